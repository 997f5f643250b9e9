package app.alarm;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import fensano.application.nursing.ApplicationInititalizeActivity;
import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;
import fensano.application.nursing.services.ReminderAlarmReceiver;
import fensano.application.nursing.services.ReminderEventAlarmReceiver;
import fensano.application.nursing.widget.event.EventWidget;
import fensano.application.nursing.widget.event.HandleEventActions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.widget.IntentActions;
import app.widget.NotificationChannels;

import app.notification.NotificationIds;

import app.data.tracking.CommentEventTable;
import app.data.tracking.EventTableBase;
import app.data.tracking.MainDatabase;
import app.data.tracking.RowCursor;

import app.entry.Entry;
import app.entry.EntryCategory;
import app.entry.EntryStore;
import app.entry.EventType;
import app.entry.EventType2;
import app.entry.Picture;
import app.entry.TrackingEntry;

import data.DatabaseRegistry;

import app.format.DateHelper;
import app.format.SyncLogger;
import app.format.WidgetUtils;

import app.ui.ThemeColors;

/**
 * Shared through getInstance, but the constructor is public, so callers may create further
 * instances; each reads the database and event table from the same registries.
 */
public class AlarmScheduler {
    private static AlarmScheduler instance;

    /**
     * Supplies the alarm channel whose id is passed to the notification builder in
     * showNotification.
     */
    private final app.widget.NotificationChannels notificationChannels = new app.widget.NotificationChannels();

    private final MainDatabase database;
    private final EventTableBase eventTypeRepository;

    public AlarmScheduler()
    {
        database = DatabaseRegistry.getInstance().getDatabase();
        eventTypeRepository = CommentEventTable.getInstance();
    }

    /**
     * Lazily creates the shared instance; synchronized so that concurrent first calls cannot
     * create two.
     */
    public static synchronized AlarmScheduler getInstance()
    {
        if (instance == null)
            instance = new AlarmScheduler();

        return instance;
    }

    /**
     * The request code is the row id plus 1000, e.g. id 5 gives 1005; the cast keeps only the low
     * 32 bits of the id. Both intent builders use it, so rebuilding the intent later for the same
     * row yields a PendingIntent that matches the registered one.
     */
    private int requestCodeFor(TrackingEntry entry)
    {
        return (int)entry.getEntryId() + 1000;
    }

    /**
     * Returns null when no row has this id, which makes cancelAlarm a no-op for rows already
     * deleted.
     */
    private PendingIntent pendingIntentForId(long alarmId) // used to cancel a pending alarm
    {
        TrackingEntry alarm = findAlarm(alarmId);
        if (alarm == null)
            return null;
        return pendingIntentFor(alarm);
    }

    private PendingIntent pendingIntentFor(TrackingEntry alarm)
    {
        if (alarm.getType().isEvent())
            return eventBroadcastIntent(alarm);
        return alarmBroadcastIntent(alarm);
    }

    private PendingIntent alarmBroadcastIntent(TrackingEntry alarm)
    {
        Context context = MyApplication.getAppContext();
        Intent broadcastIntent = new Intent("fensano.application.nursing.services.alarm.action.trigger");
        broadcastIntent.setClass(context, ReminderAlarmReceiver.class);

        broadcastIntent.putExtra( "AlarmId", alarm.getEntryId() );
        // FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent but replaces its extras;
        // FLAG_IMMUTABLE stops the holder from changing the intent.
        return PendingIntent.getBroadcast(context, requestCodeFor(alarm), broadcastIntent, PendingIntent.FLAG_IMMUTABLE  | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent eventBroadcastIntent(TrackingEntry alarm)
    {
        Context context = MyApplication.getAppContext();
        Intent broadcastIntent = new Intent("fensano.application.nursing.services.alarm.action.trigger");
        broadcastIntent.setClass(context, ReminderEventAlarmReceiver.class);
        broadcastIntent.putExtra( "TodoId", alarm.getEntryId() );
        // getStartRef is the value nextTriggerTime and showNotification look up as the event type
        // id.
        broadcastIntent.putExtra( "EventTypeId", alarm.getStartRef());
        return PendingIntent.getBroadcast(context, requestCodeFor(alarm), broadcastIntent, PendingIntent.FLAG_IMMUTABLE  | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The where text is appended unchanged; null or empty selects every row. Each cursor row
     * becomes one TrackingEntry, with Info passed as the minutes value and AlarmEntryType decoded
     * into a subtype.
     */
    private List<TrackingEntry> queryAlarms(String where)
    {
        String query = "Select Id, Time, Type, Info, EventRef, ProfileRef, AlarmEntryType FROM Todo";
        if (where != null && !where.isEmpty())
            query += " WHERE " + where;

        RowCursor cursor = database.query(query);
        List<TrackingEntry> result = new ArrayList<>();
        while (cursor.moveToNext())
        {
            long id = cursor.getLong("Id");
            Date reminderTime = new Date(cursor.getLong("Time"));
            EventType type = EventType.fromCode(cursor.getInt("Type"));
            int minutesBefore = cursor.getInt("Info");
            long eventRef = cursor.getLong("EventRef");
            long profileRef = cursor.getLong("ProfileRef");
            int alarmEntryType = cursor.getInt("AlarmEntryType");
            EventType.EventSubtype alarmEntrySubtype = EventType.EventSubtype.fromCode(alarmEntryType);

            TrackingEntry entry = new TrackingEntry(id, reminderTime, type, minutesBefore, eventRef, profileRef, alarmEntrySubtype );
            result.add(entry);
        }

        return result;
    }

    /**
     * Only the interval type code of each category is selected, so daily, weekly or monthly rows
     * of the same category are not returned here.
     */
    private List<TrackingEntry> alarmsOfCategory(EntryCategory category)
    {
        // Categories without reminders (temperature, measurement) have no alarms to reschedule.
        String mainTypeCode = "";
        if (category == EntryCategory.Food)
            mainTypeCode += EventType.Nursing_Interval.getCode();
        else if (category == EntryCategory.Pumping)
            mainTypeCode += EventType.Pumping_Interval.getCode();
        else if (category == EntryCategory.Sleeping)
            mainTypeCode += EventType.Sleeping_Interval.getCode();
        else if (category == EntryCategory.Event)
            mainTypeCode += EventType.Event_Interval.getCode();
        // Any category other than the four above leaves the code empty, so no query runs and an
        // empty list is returned.
        if (mainTypeCode.isEmpty())
            return new ArrayList<>();

        return queryAlarms("Type=" + mainTypeCode);
    }

    /**
     * Starts from today at the stored hour and minute with seconds zeroed, then moves forward by
     * type; the first matching check wins. Daily example: stored 07:30, now 08:00, so today 07:30
     * is not after now and tomorrow 07:30 is used. A type matching no branch returns today's time
     * as is, even if it has passed. Returns null when an interval has no event type or no last
     * entry.
     */
    private Date nextTriggerTime(TrackingEntry entry)
    {
        Date now = new Date();
        Calendar alarmTime = Calendar.getInstance();
        setCalendarToMinute(alarmTime, entry.getDate());

        Calendar then = Calendar.getInstance();
        setCalendarToMinute(then, now);
        then.set(Calendar.HOUR_OF_DAY, alarmTime.get(Calendar.HOUR_OF_DAY));
        then.set(Calendar.MINUTE, alarmTime.get(Calendar.MINUTE));

        if (entry.getType().isDaily())
        {
            if (!then.getTime().after(now))
                then.add(Calendar.DAY_OF_YEAR, 1);
        }
        else if (entry.getType().isMonthly())
        {
            // The month length is read before the day is set, so it belongs to the current month;
            // position 30 in a 28-day February gives the 28th.
            int maxDays = then.getActualMaximum( Calendar.DAY_OF_MONTH);
            then.set(Calendar.DAY_OF_MONTH, Math.min(entry.getPosition() + 1, maxDays));
            if (!then.getTime().after(now))
            {
                // Adding a month can itself clamp the day (31 January becomes the end of
                // February), so the length is read again and the day set again for the new month.
                then.add(Calendar.MONTH, 1);
                maxDays = then.getActualMaximum( Calendar.DAY_OF_MONTH);
                then.set(Calendar.DAY_OF_MONTH, Math.min(entry.getPosition() + 1, maxDays));
            }
        }
        else if (entry.getType().isWeekly())
        {
            // Moves forward to the stored weekday, staying on today when it already matches; if
            // that time has passed, the same weekday next week is used.
            advanceToWeekday(then, entry.getPosition());
            if (!then.getTime().after(now))
                then.add(Calendar.DAY_OF_YEAR, 7);
        }
        else if (entry.getType().isInterval())
        {
            // Interval alarms fire a given number of minutes after the last matching entry
            EntryStore store = DatabaseRegistry.getInstance().getEntryDatabase(entry.getType().getCategory());
            // The entry store is chosen by the type's category and is used only for non-event
            // rows.
            long valueRef = entry.getEndRef();

            Entry last;
            if (entry.getType().isEvent())
            {
                EventType2 eventType = eventTypeRepository.getEventTypeById(entry.getStartRef());
                if (eventType == null)
                    return null;
                // The event type's getCreatedAt value is the reference id for the lookup;
                // showNotification uses the same value as the profile reference.
                long referenceId = eventType.getCreatedAt();
                last = eventTypeRepository.findFirstEventOfType(referenceId, eventType);
            }
            else
            {
                last = store.loadEntry(valueRef, entry.getSubtype());
            }

            if (last == null)
                return null;

            int offsetInMinutes = entry.getPosition();
            // setTime replaces the whole date, so the hour and minute set above play no part here.
            // Example: last entry at 10:15 with position 180 gives 13:15, which may already be
            // past.
            then.setTime(last.getEffectiveTime());
            then.add(Calendar.MINUTE, offsetInMinutes);
        }

        return then.getTime();
    }

    /**
     * A null entry, meaning no such row, is ignored. The old registration is cancelled first, so a
     * row whose next time is null or past ends up with no pending alarm. A time equal to now is
     * still scheduled; only earlier times are dropped. setExact with RTC_WAKEUP fires once at
     * wall-clock time and wakes the device, so a repeat needs another call.
     */
    @SuppressLint("NewApi")
    private void scheduleAlarm(TrackingEntry entry)
    {
        if (entry == null)
            return;
        cancelAlarm(entry.getEntryId());

        Date triggerDate = nextTriggerTime(entry);
        SyncLogger.logWithClass(this, "time for next check: " + triggerDate );
        if (triggerDate == null)
            return;

        if (triggerDate.before(new Date()))
        {
            SyncLogger.logWithClass(this, "time is in past -> nothing to do" );
            return;
        }

        Calendar then = Calendar.getInstance();
        then.setTime(triggerDate);

        PendingIntent alarmIntent = pendingIntentFor(entry);
        AlarmManager alarmManager = (AlarmManager) MyApplication.getAppContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarmIntent);
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, then.getTimeInMillis(), alarmIntent);

        SyncLogger.logWithClass(this, "setNextAlarm::setting alarm to: " + DateHelper.getInstance().formatFullDateTime( then.getTime()) + " for todo: " + entry.getEntryId() + " with event type id: " + entry.getStartRef());
    }

    /**
     * Converts the stored position to a Calendar weekday code and adds one day at a time until it
     * matches, so at most six steps are taken. The converted code must lie in Calendar's SUNDAY to
     * SATURDAY range, or the loop cannot end.
     */
    private void advanceToWeekday(Calendar calendar, int weekday)
    {
        weekday = TrackingEntry.toWeekdayCode(weekday);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        for ( ; day != weekday; day = calendar.get(Calendar.DAY_OF_WEEK))
            calendar.add(Calendar.DAY_OF_YEAR, 1);
    }

    /**
     * Zeroing seconds and milliseconds keeps computed times on whole minutes, so comparisons with
     * now depend only on the minute.
     */
    private void setCalendarToMinute(Calendar cal, Date date)
    {
        cal.setTime(date);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    /**
     * For events the profile comes from the event type's getCreatedAt instead of the row's
     * getEndRef. A missing event type or profile is logged and nothing is shown. Food and any
     * unmatched category use the nursing text, icon and click action.
     */
    public void showNotification(long alarmId)
    {
        TrackingEntry alarm = getInstance().findAlarm(alarmId);
        if (alarm == null)
            return;

        EntryCategory category = alarm.getType().getCategory();
        long profileRef = alarm.getEndRef();
        EventType2 eventType = null;

        if (category == EntryCategory.Event)
        {
            eventType = CommentEventTable.getInstance().getEventTypeById(alarm.getStartRef());
            if (eventType == null)
            {
                SyncLogger.logErrorMessage("AlarmHandler", "invalid alarm: mainType is event but no eventType is set");
                return;
            }
            profileRef = eventType.getCreatedAt();
        }

        MainDatabase database = DatabaseRegistry.getInstance().getDatabase();

        SyncLogger.logDebug("Add Notification for mainType: " + category + " and profileRef: " + profileRef);
        // Create Intent for the notification bar (when user clicks on alarm).
        Context context = MyApplication.getAppContext();
        Resources resources = context.getResources();
        int layoutId = R.layout.notifications_alarm;
        if (category == EntryCategory.Event)
            layoutId = R.layout.notifications_event;

        RemoteViews view = new RemoteViews(context.getPackageName(), layoutId);

        Picture profile = database.getProfile(profileRef);
        if (profile == null)
        {
            SyncLogger.logErrorMessage("AlarmHandler", "invalid alarm: profileData = null");
            return;
        }
        WidgetUtils.bindProfile(view, profile, true);

        String contentText = resources.getString(R.string.label_addon_nursing_feeding);
        String clickAction = "OpenAppNursing";
        int iconId = R.drawable.icon_nursing_white;
        long eventTypeReferenceId = 0;

        if (category == EntryCategory.Pumping)
        {
            contentText = resources.getString(R.string.label_pumping);
            clickAction = "OpenAppPumping";
            iconId = R.drawable.icon_pumping_white;
        }
        else if (category == EntryCategory.Sleeping)
        {
            contentText = resources.getString(R.string.label_sleeping);
            clickAction = "OpenAppSleeping";
            iconId = R.drawable.icon_sleeping_white;
        }
        else if (category == EntryCategory.Event)
        {
            contentText = eventType.getName();
            clickAction = "OpenAppEvent";
            eventTypeReferenceId = eventType.getId();
            iconId = R.drawable.icon_event_white;
        }

        WidgetUtils.applyTextColor(view, R.id.Widget_TODO);
        WidgetUtils.setText2(view, R.id.Widget_Date, DateHelper.getInstance().formatDateTime(new Date()));
        WidgetUtils.setText2( view, R.id.Widget_Text, contentText);

        // The panel click opens HandleEventActions above ApplicationInititalizeActivity's parent
        // stack; the action encodes the click name, profile and event type id, which stays 0 for
        // non-event rows.
        Intent clickIntent= new Intent(context, HandleEventActions.class);
        String action = IntentActions.encode(clickAction, profileRef, eventTypeReferenceId);
        clickIntent.setAction(action);
        TaskStackBuilder clickBuilder = TaskStackBuilder.create(context);
        clickBuilder.addParentStack( ApplicationInititalizeActivity.class );
        clickBuilder.addNextIntent(clickIntent);
        PendingIntent clickPendingIntent = clickBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT  | PendingIntent.FLAG_IMMUTABLE);
        view.setOnClickPendingIntent(R.id.MainPanel, clickPendingIntent);

        if (category == EntryCategory.Event)
        {
            // Add Event Button
            if (eventType.getLevel() == 0)
            {
                Intent addIntent = new Intent(context, EventWidget.class);
                IntentActions.setActionWithIds(addIntent, "AddEvent", eventType.getCreatedAt(), eventType.getId());
                view.setOnClickPendingIntent(R.id.AddButton, PendingIntent.getBroadcast(context, 0, addIntent, PendingIntent.FLAG_IMMUTABLE));
            }
            else
            {
                Intent addIntent = new Intent(context, HandleEventActions.class);
                action = IntentActions.encode("AddEvent", eventType.getCreatedAt(), eventType.getId());
                addIntent.setAction(action);

                TaskStackBuilder addBuilder = TaskStackBuilder.create(context);
                addBuilder.addParentStack( ApplicationInititalizeActivity.class );
                addBuilder.addNextIntent(addIntent);
                view.setOnClickPendingIntent(R.id.AddButton, addBuilder.getPendingIntent(1, PendingIntent.FLAG_UPDATE_CURRENT  | PendingIntent.FLAG_IMMUTABLE));
            }

            // Add button background in the accent color
            int color = ThemeColors.getInstance().getAccentColor();
            view.setInt(R.id.AddButton, "setBackgroundColor", color);
        }

        // Priority 1 is NotificationCompat's high priority, and setOngoing(false) lets the user
        // dismiss the notification. The id from NotificationIds.forAlarm lets a later firing
        // replace it and cancelNotifications remove it. Any exception from notify is logged and
        // not rethrown.
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel defaultChannel = notificationChannels.getAlarmChannel();
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder( MyApplication.getAppContext(), defaultChannel.getId());
        mBuilder.setSmallIcon(iconId);
        mBuilder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        mBuilder.setPriority(1);
        mBuilder.setCategory("alarm");
        mBuilder.setOngoing(false);
        mBuilder.setCustomBigContentView(view);
        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        try
        {
            mNotificationManager.notify(NotificationIds.forAlarm(alarm), mBuilder.build());
        }
        catch (Exception e)
        {
            SyncLogger.logErrorMessage("AlarmHandler", "notify exception: " + e + ":" + e.getMessage());
        }
    }

    /**
     * Needs the row to still exist, because the PendingIntent is rebuilt from it; an unknown id
     * does nothing.
     */
    public void cancelAlarm(long alarmId)
    {
        PendingIntent alarmIntent = pendingIntentForId(alarmId);
        if (alarmIntent == null)
            return;
        AlarmManager alarmManager = (AlarmManager) MyApplication.getAppContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarmIntent);
    }

    public void cancelAllAlarms()
    {
        List<EventType2> allEvents = eventTypeRepository.getAllEventTypes();
        List<EventType2> allCopy = new ArrayList<>(allEvents);
        for (EventType2 event : allCopy)
        {
            List<TrackingEntry> entries = event.getEntries();
            for (TrackingEntry entry : entries)
                cancelAlarm(entry.getEntryId());
        }
        for (TrackingEntry alarm : queryAlarms(""))
            cancelAlarm(alarm.getEntryId());
    }

    /**
     * Cancelling has to come first: once the row is deleted, pendingIntentForId finds nothing to
     * cancel.
     */
    public void deleteAlarm( long alarmId )
    {
        cancelAlarm(alarmId);
        database.deleteRow("Todo", alarmId);
    }

    /**
     * Each row of the event is cancelled while it still exists, then all of them are removed with
     * a single delete.
     */
    public void deleteAlarmsForEvent(long eventRef)
    {
        String sql = "Select Id FROM Todo WHERE EventRef = "  + eventRef;
        RowCursor cursor = database.query(sql);
        while (cursor.moveToNext())
        {
            long alarmId = cursor.getLong("Id");
            cancelAlarm(alarmId);
        }
        sql = "DELETE FROM Todo WHERE EventRef=" + eventRef;
        database.execSql(sql);
    }

    /**
     * Returns null both when no row matches and when more than one does.
     */
    public TrackingEntry findAlarm(long id)
    {
        String whereClause = "Id=" + id;
        List<TrackingEntry> list = queryAlarms(whereClause);
        if (list.size() != 1)
            return null;
        return list.get(0);
    }

    public List<TrackingEntry> alarmsForEvent(long eventId)
    {
        return queryAlarms("EventRef = " + eventId );
    }

    /**
     * Builds a comma-separated list of the codes of every type in the category and selects only
     * that profile's rows with one of those codes.
     */
    public List<TrackingEntry> alarmsForProfileOfType(EntryCategory category, long profileId)
    {
        EventType[] values = EventType.values();
        String mainTypes = "";
        for (int i = 0; i < values.length; ++i)
        {
            if (values[i].getCategory() != category)
                continue;
            if (!mainTypes.isEmpty())
                mainTypes += ",";
            mainTypes += values[i].getCode();
        }

        return queryAlarms("ProfileRef=" + profileId + " AND TYPE IN (" + mainTypes + ")");
    }

    /**
     * Matches rows tied to the profile directly and rows whose event belongs to an event type of
     * that profile.
     */
    public List<TrackingEntry> alarmsForProfile(long profileId)
    {
        return queryAlarms("ProfileRef=" + profileId + " OR EventRef IN (SELECT Id FROM EventType WHERE ProfileRef=" + profileId + ")");
    }

    /**
     * Removes posted notifications using the same ids showNotification used; the scheduled alarms
     * stay registered.
     */
    public void cancelNotifications(EntryCategory category, long profileId)
    {
        List<TrackingEntry> alarms = AlarmScheduler.getInstance().alarmsForProfileOfType(category, profileId);
        for (TrackingEntry alarm : alarms)
        {
            NotificationManager notificationManager = (NotificationManager) MyApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(NotificationIds.forAlarm(alarm));
        }
    }

    /**
     * Every row passes through scheduleAlarm, which recomputes its time and replaces any earlier
     * registration; rows without a future time end up cancelled.
     */
    public void rescheduleAll()
    {
        List<TrackingEntry> alarms = queryAlarms("");
        for (TrackingEntry entry : alarms)
            scheduleAlarm(entry);
    }

    public void rescheduleAlarm( long entryId)
    {
        scheduleAlarm(findAlarm(entryId));
    }

    public void rescheduleAlarmsOfCategory( EntryCategory category)
    {
        List<TrackingEntry> alarms = alarmsOfCategory(category);
        for (TrackingEntry alarm : alarms)
            scheduleAlarm(alarm);
    }

    /**
     * A null subtype is stored as Unknown, and LastCheck is set to the current time. A negative id
     * inserts a new row, otherwise the row with that id is updated. Either way the row is read
     * back before scheduling, so the stored values are used, and its id is returned.
     */
    public long saveAlarm( long id, EventType mainType, Date reminderTime, int repeatIn, long valueRef, long profileRef, EventType.EventSubtype subtype )
    {
        if (subtype == null)
            subtype = EventType.EventSubtype.Unknown;
        int entryType = subtype.getCode();
        ContentValues values = new ContentValues();
        values.put("Type", mainType.getCode());
        values.put("Time", reminderTime.getTime());
        values.put("Info", repeatIn);
        values.put("EventRef", valueRef);
        values.put("ProfileRef", profileRef);
        values.put("AlarmEntryType", entryType);
        long lastCheck = new Date().getTime();
        values.put("LastCheck", lastCheck);

        if (id < 0)
        {
            // Insert or update the todo
            long newId = database.insertRow("Todo", values);
            SyncLogger.logDebug("insert new alarm: type: " + mainType + ", time: " + DateHelper.getInstance().formatDateTime(reminderTime) + ", info: " + repeatIn + ", eventRef: " + valueRef + " => newId=" + newId);
            scheduleAlarm(findAlarm(newId));
            return newId;
        }
        else
        {
            database.updateById("Todo", values, id);
            SyncLogger.logDebug("update alarm: type: " + mainType + ", time: " + DateHelper.getInstance().formatDateTime(reminderTime) + ", info: " + repeatIn + ", eventRef: " + valueRef + " => id=" + id);
            scheduleAlarm(findAlarm(id));
            return id;
        }
    }
}
