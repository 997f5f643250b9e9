/*
 * Builds the RemoteViews for the nursing and feeding home-screen widgets and per-profile
 * notifications, as a SessionWidgetUpdater bound to EntryCategory.Food. Its fill hooks write
 * labels and daily totals into paused, running and stopped layouts, reading per-profile DailyStats
 * from the inherited profileStates map. Each widget button gets a broadcast PendingIntent aimed at
 * NursingWidget that carries an action string and the profile id through
 * IntentActions.putProfileAction. updateHomeWidget pushes views to the small and big widget
 * providers, while updateProfileNotification builds big and small notification views with an extra
 * food action. Notification ids come from WidgetUtils.buildId(1, profileId), so the id returned by
 * getNotificationId and the literal 1 used here must stay equal.
 */
package app.widget;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.RemoteViews;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;
import fensano.application.nursing.SessionListener;
import fensano.application.nursing.activities.edit.activities.NewEntryActivity;
import fensano.application.nursing.widget.NursingWidget;
import fensano.application.nursing.widget.NursingWidgetBig;

import java.util.Set;

import app.entry.Entry;
import app.entry.EntryCategory;
import app.entry.EntryType;
import app.entry.FeedingEntry;
import app.entry.NursingEntry;
import app.entry.Picture;
import app.format.DateHelper;
import app.format.ElapsedTimeFormatter;
import app.format.FormatUtils;
import app.format.SyncLogger;
import app.format.WidgetUtils;
import app.license.LicenseManager;
import app.data.SessionEntry;
import app.settings.AppSettings;
import app.tracking.DailyStats;

/**
 * Specialises the shared session widget logic with nursing layouts, the NursingWidget receiver and
 * the nursing notification keys and icon.
 */
public class FeedingWidgetUpdater extends SessionWidgetUpdater {

    public FeedingWidgetUpdater() {
        // Fixes the category the superclass works with to EntryCategory.Food.
        super(EntryCategory.Food);
    }

    @Override
    protected void fillPausedViews(RemoteViews remoteViews, int titleSize, Picture profile, boolean showProfileInfo) {

        Context context = MyApplication.getAppContext();
        Resources r = context.getResources();
        // The cast assumes the result stored for this profile id is a DailyStats; any other stored
        // type throws ClassCastException here.
        DailyStats stats = (DailyStats) profileStates.getResultMap(profile.getEntryId());
        Entry p = stats.getLastEntry();

        // Both texts come from the last entry of the day, once as the pause duration and once as
        // the elapsed text.
        WidgetUtils.setTextAndColor(remoteViews, R.id.Widget_PauseDuration, ElapsedTimeFormatter.getInstance()
                .getPauseText(p, false), showProfileInfo);
        WidgetUtils.setTextAndColor(remoteViews, R.id.Widget_Info_Pause, ElapsedTimeFormatter.getInstance()
                                    .getElapsedText(p, false, false), showProfileInfo);

        // Flags index 0 belongs to the left side and index 1 to the right, so the array needs at
        // least two elements; the -1 argument is passed through unchanged to
        // FormatUtils.setDetailText.
        FormatUtils.setDetailText(remoteViews, r, R.string.label_left, stats.getAmountLeft(), -1, R.id.Widget_StartLeftPauseButton, stats.getFlags()[0], titleSize);
        FormatUtils.setDetailText(remoteViews, r, R.string.label_right, stats.getAmountRight(), -1, R.id.Widget_StartRightPauseButton, stats.getFlags()[1], titleSize);

        Intent startLeftPauseIntent = new Intent(context, NursingWidget.class);
        IntentActions.putProfileAction(startLeftPauseIntent, "StartLeftNursing", profile.getEntryId());
        // Each PendingIntent here uses request code 0 and FLAG_IMMUTABLE, so the receiving side
        // cannot alter the intent.
        PendingIntent startLeftPause = PendingIntent.getBroadcast(context, 0, startLeftPauseIntent, PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.Widget_StartLeftPauseButton, startLeftPause);
        // The background colour is chosen by entry type, tying the left button to Nursing_Left.
        setBackgroundColor(remoteViews, R.id.Widget_StartLeftPauseButton, EntryType.Nursing_Left);

        Intent startRightPauseIntent = new Intent(context, NursingWidget.class);
        IntentActions.putProfileAction(startRightPauseIntent, "StartRightNursing", profile.getEntryId());
        PendingIntent startRightPause = PendingIntent.getBroadcast(context, 0, startRightPauseIntent, PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.Widget_StartRightPauseButton, startRightPause);
        setBackgroundColor(remoteViews, R.id.Widget_StartRightPauseButton, EntryType.Nursing_Right);

        Intent stopIntent = new Intent(context, NursingWidget.class);
        IntentActions.putProfileAction(stopIntent, "StopNursing", profile.getEntryId());
        PendingIntent stopIntentPending = PendingIntent.getBroadcast(context, 0, stopIntent, PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.Widget_StopPauseButton, stopIntentPending);
        remoteViews.setTextViewText(R.id.Widget_StopPauseButton, r.getString(R.string.label_stop));
        // The stop button uses EntryType.Undefined for its background instead of a side or feeding
        // type.
        setBackgroundColor(remoteViews, R.id.Widget_StopPauseButton, EntryType.Undefined);

        Intent startPausePadIntent = new Intent(context, NursingWidget.class);
        // In the paused layout the food button sends "AddFeedingPause", whereas the stopped layout
        // sends "AddFeeding".
        IntentActions.putProfileAction(startPausePadIntent, "AddFeedingPause", profile.getEntryId());
        PendingIntent startFoodIntent = PendingIntent.getBroadcast(context, 0, startPausePadIntent, PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.Widget_StartFeedingPause, startFoodIntent);
        remoteViews.setTextViewText(R.id.Widget_StartFeedingPause, r.getString(R.string.label_food));
        setBackgroundColor(remoteViews, R.id.Widget_StartFeedingPause, EntryType.Feeding_Food);

    }

    @Override
    protected void fillRunningViews(RemoteViews remoteViews, SessionEntry r, Picture profile, boolean showProfileInfo) {

        Context context = MyApplication.getAppContext();
        Resources resources = context.getResources();

        // Maps the session's side to a label; any type other than the three handled leaves it
        // empty, so the start text becomes ": 10:30" with only the separator before the time.
        EntryType breastEntryType = r.getBreastType();
        String breast = "";
        if (breastEntryType == EntryType.Nursing_Left) {
            breast = resources.getString(R.string.label_left);
        }
        else if (breastEntryType == EntryType.Nursing_Right) {
            breast = resources.getString(R.string.label_right);
        }
        else if (breastEntryType == EntryType.Feeding_Food) {
            breast = resources.getString(R.string.label_feeding);
        }

        // In one-line mode fillRunningTime below overwrites Widget_Start with a longer header, so
        // this text is only what remains in two-line mode; calling it after fillRunningTime would
        // undo the one-line header.
        WidgetUtils.setTextAndColor(remoteViews, R.id.Widget_Start, breast + ": " +
                                    DateHelper.getInstance().formatTime(r.getTime()), showProfileInfo);

        fillRunningTime(remoteViews, r, showProfileInfo);

        // A running session offers stop and pause only; both broadcast to NursingWidget with the
        // profile id.
        Intent stopIntent = new Intent(context, NursingWidget.class);
        IntentActions.putProfileAction(stopIntent, "StopNursing", profile.getEntryId());
        PendingIntent stopIntentPending = PendingIntent.getBroadcast(context, 0, stopIntent, PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.Widget_StopButton, stopIntentPending);
        remoteViews.setTextViewText(R.id.Widget_StopButton, resources.getString(R.string.label_stop));
        setBackgroundColor(remoteViews, R.id.Widget_StopButton, EntryType.Undefined);

        Intent pauseIntent = new Intent(context, NursingWidget.class);
        IntentActions.putProfileAction(pauseIntent, "PauseNursing", profile.getEntryId());
        PendingIntent pauseIntentPending = PendingIntent.getBroadcast(context, 0, pauseIntent, PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.Widget_PauseButton, pauseIntentPending);
        remoteViews.setTextViewText(R.id.Widget_PauseButton, resources.getString(R.string.label_pause));
        setBackgroundColor(remoteViews, R.id.Widget_PauseButton, EntryType.Undefined);

    }

    @Override
    protected void fillStoppedViews(RemoteViews remoteViews, int titleSize, Picture profile, boolean showProfileInfo) {

        Context context = MyApplication.getAppContext();
        Resources r = context.getResources();

        DailyStats stats = (DailyStats)profileStates.getResultMap(profile.getEntryId());

        FormatUtils.setDetailText(remoteViews, r, R.string.label_left, stats.getAmountLeft(), -1, R.id.Widget_StartLeftButton, stats.getFlags()[0], titleSize);
        FormatUtils.setDetailText(remoteViews, r, R.string.label_right, stats.getAmountRight(), -1, R.id.Widget_StartRightButton, stats.getFlags()[1], titleSize);

        Intent startLeftIntent = new Intent(context, NursingWidget.class);
        IntentActions.putProfileAction(startLeftIntent, "StartLeftNursing", profile.getEntryId());
        PendingIntent startLeftIntentPending = PendingIntent.getBroadcast(context, 0, startLeftIntent, PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.Widget_StartLeftButton, startLeftIntentPending);
        setBackgroundColor(remoteViews, R.id.Widget_StartLeftButton, EntryType.Nursing_Left);

        Intent startRightIntent = new Intent(context, NursingWidget.class);
        IntentActions.putProfileAction(startRightIntent, "StartRightNursing", profile.getEntryId());
        PendingIntent startRightIntentPending = PendingIntent.getBroadcast(context, 0, startRightIntent, PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.Widget_StartRightButton, startRightIntentPending);
        setBackgroundColor(remoteViews, R.id.Widget_StartRightButton, EntryType.Nursing_Right);

        Intent startFeedingIntent = new Intent(context, NursingWidget.class);
        IntentActions.putProfileAction(startFeedingIntent, "AddFeeding", profile.getEntryId());
        PendingIntent startFeedingIntentPending = PendingIntent.getBroadcast(context, 0, startFeedingIntent, PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.Widget_StartFeeding, startFeedingIntentPending);
        remoteViews.setTextViewText(R.id.Widget_StartFeeding, r.getString(R.string.label_food));
        setBackgroundColor(remoteViews, R.id.Widget_StartFeeding, EntryType.Feeding_Food);
    }

    @Override
    protected void fillTimerTitle(RemoteViews remoteViews, Entry e, boolean showProfileInfo) {
        MyApplication.getAppContext().getResources();

        // Nursing entries show NursingLayout and feeding entries show FeedingLayout; for any other
        // entry type, including null, neither branch runs and the layouts keep their earlier
        // visibility and texts.
        if (e instanceof NursingEntry) {
            NursingEntry entry = (NursingEntry) e;
            remoteViews.setViewVisibility(R.id.NursingLayout, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.FeedingLayout, View.GONE);

            // Joins start and end times of the nursing entry, e.g. "08:10 - 08:25".
            String time = DateHelper.getInstance().formatTime(entry.getFirstTime());
            time = time + " - " + DateHelper.getInstance().formatTime(entry.getLastTime());
            String duration = entry.formatTimeRange(true, true);
            String type = entry.getSideLabel();
            WidgetUtils.setTextAndColor(remoteViews, R.id.Widget_Title, time, showProfileInfo);
            WidgetUtils.setTextAndColor(remoteViews, R.id.Widget_Duration, duration, showProfileInfo);
            WidgetUtils.setTextAndColor(remoteViews, R.id.Widget_Type, type, showProfileInfo);
        }
        else if (e instanceof FeedingEntry) {
            FeedingEntry feedingEntry = (FeedingEntry) e;
            remoteViews.setViewVisibility(R.id.NursingLayout, View.GONE);
            remoteViews.setViewVisibility(R.id.FeedingLayout, View.VISIBLE);

            String startTime = DateHelper.getInstance().formatTime(feedingEntry.getFirstTime());
            String item = feedingEntry.getItemName();
            // The amount is formatted with the full decimal format and followed by the unit name,
            // e.g. 120 and unit "ml" give "120 ml".
            String amount = FormatUtils.getFullDecimalFormat().format(feedingEntry.getAmount());
            amount = amount + " " + feedingEntry.getUnitName();

            WidgetUtils.setTextAndColor(remoteViews, R.id.Widget_Date, startTime, showProfileInfo);
            WidgetUtils.setTextAndColor(remoteViews, R.id.Widget_Item, item, showProfileInfo);
            WidgetUtils.setTextAndColor(remoteViews, R.id.Widget_AmountAndUnit, amount, showProfileInfo);
        }
    }

    @Override
    protected void fillTimerDetails(RemoteViews remoteViews, Resources r, Entry session,
                                  boolean playWasUsed, boolean showProfileInfo, boolean reset) {
        // A reset clears headline and info text to empty strings and returns before the session is
        // read.
        if (reset) {
            FormatUtils.setHeadlineWithInfo(remoteViews, "", "", showProfileInfo);
            SyncLogger.logChannel(this, "updateTimeLast - reset Text");
            return;
        }
        // The long text goes to the headline info and the short running-timer text alongside it;
        // both also land in the sync log.
        String text = ElapsedTimeFormatter.getInstance().getAddInfoText(session, playWasUsed);
        String shortText = ElapsedTimeFormatter.getInstance().getRunningTimerText(session, playWasUsed, false);
        FormatUtils.setHeadlineWithInfo(remoteViews, text, shortText, showProfileInfo);

        SyncLogger.logChannel(this, "updateTimeLast - shortText: " + shortText + ", text: " + text);
    }

    /**
     * The one-line setting merges side label, start time and running duration into Widget_Start
     * and hides Widget_RunningDuration, e.g. "Left: 10:30 - " followed by the duration text;
     * otherwise duration and formatted info go to their own views and Widget_Start is left as
     * written by the caller.
     */
    protected void fillRunningTime(RemoteViews remoteViews, SessionEntry r, boolean showProfileInfo) {
        String runningText = ElapsedTimeFormatter.getInstance().getDurationText(r);
        Resources resources = MyApplication.getAppContext().getResources();
        if (AppSettings.getInstance().getBoolean("Key_HomeScreenWidgetOneLine")) {

            EntryType breastEntryType = r.getBreastType();
            String breast = "";
            // Uses the same side mapping as fillRunningViews, so both header forms show the same
            // label.
            if (breastEntryType == EntryType.Nursing_Left) {
                breast = resources.getString(R.string.label_left);
            } else if (breastEntryType == EntryType.Nursing_Right) {
                breast = resources.getString(R.string.label_right);
            } else if (breastEntryType == EntryType.Feeding_Food) {
                breast = resources.getString(R.string.label_feeding);
            }

            String headerText = breast + ": " + DateHelper.getInstance().formatTime(r.getTime());
            headerText = headerText + " - " + runningText;
            WidgetUtils.setTextAndColor(remoteViews, R.id.Widget_Start, headerText, showProfileInfo);
            remoteViews.setViewVisibility(R.id.Widget_RunningDuration, View.GONE);
        } else {
            WidgetUtils.setTextAndColor(remoteViews, R.id.Widget_RunningDuration, runningText, showProfileInfo);
            WidgetUtils.setTextAndColor(remoteViews, R.id.Widget_Info_Running, ElapsedTimeFormatter.getInstance()
                    .getFormattedDuration(r, false), showProfileInfo);
        }
    }

    @Override
    protected Intent createBaseIntent(){
        // Used as the target of the quick feeding action in updateProfileNotification.
        return new Intent(MyApplication.getAppContext(), NursingWidget.class);
    }

    @Override
    protected int getNotificationId(){ return 1; }

    @Override
    protected String getRunningKeyPrefix() {
        // Key prefixes returned to the superclass for the running and stopped states of nursing
        // notifications.
        return "NotificationNursingRunning";
    }

    @Override
    protected String getStoppedKeyPrefix() {
        return "NotificationNursingStopped";
    }

    @Override
    protected int getIconResource() {
        return R.drawable.icon_nursing_white;
    }

    @Override
    protected String getVisibilityKey(){ return "ShowNursing"; }

    @Override
    public void updateNotifications(Set<Picture> profiles) {
        // Only cancels notifications and never posts one; an empty set does nothing.
        for (Picture p : profiles) {
            // Rebuilds the same per-profile id as updateProfileNotification, so exactly that
            // profile's nursing notification is cancelled.
            int notificationId = WidgetUtils.buildId(1, p.getEntryId());
            notificationUpdater.cancelNotification(notificationId);
        }
    }

    @Override
    public void updateHomeWidget(Context context) {
        ComponentName nursingWidget = new ComponentName(context, NursingWidget.class);
        ComponentName nursingWidgetBig = new ComponentName(context, NursingWidgetBig.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // The small widget gets false and the big widget true, each with its own running, stopped
        // and pause layouts in that order, and both share the "OpenAppNursing" action.
        appWidgetManager.updateAppWidget(nursingWidget, buildWidgetViews(context, false, "OpenAppNursing", R.layout.widget_nursing_running, R.layout.widget_nursing_stopped, R.layout.widget_nursing_pause));
        appWidgetManager.updateAppWidget(nursingWidgetBig, buildWidgetViews(context, true, "OpenAppNursing", R.layout.widget_nursing_running_big, R.layout.widget_nursing_stopped_big, R.layout.widget_nursing_pause_big));
    }

    @Override
    public void updateProfileNotification(Context context, Picture profile, boolean showProfileInfo) {

        int notificationId = WidgetUtils.buildId(1, profile.getEntryId());

        // createViews takes the layouts in the order stopped, running, pause, unlike
        // buildWidgetViews; a null result ends the method before any feeding action is added or
        // the small view is built.
        RemoteViews notificationBig = createViews(context, R.layout.notifications_nursing_stopped,
                R.layout.notifications_nursing_running, R.layout.notifications_nursing_pause, notificationId, profile, showProfileInfo);
        if (notificationBig == null)
            return;

        // specific code to add Feeding action

        Resources r =  MyApplication.getAppContext().getResources();
        // The quick feeding action needs both the notification setting and an enabled Feeding_Food
        // entry type in the license.
        boolean shouldShowFeedingNotification =
                AppSettings.getInstance().getBoolean(AppSettings.KeyNotificationQuickFeeding) && LicenseManager.getInstance().isEntryEnabled(EntryType.Feeding_Food);
        if (shouldShowFeedingNotification) {
            // The quick path broadcasts "AddFeeding" to NursingWidget for the profile instead of
            // opening a screen.
            Intent startFoodIntent = createBaseIntent();
            IntentActions.putProfileAction(startFoodIntent, "AddFeeding", profile.getEntryId());
            PendingIntent startFoodIntentPending = PendingIntent.getBroadcast(context, 0, startFoodIntent, PendingIntent.FLAG_IMMUTABLE);
            notificationBig.setOnClickPendingIntent(R.id.Widget_StartFeeding, startFoodIntentPending);
            notificationBig.setTextViewText(R.id.Widget_StartFeeding, r.getString(R.string.label_food));
        }
        else {
            Intent startFoodPauseIntent = new Intent(context, NewEntryActivity.class);
            startFoodPauseIntent.putExtra("EntryType", EntryType.Feeding_Food.getCode());
            startFoodPauseIntent.putExtra("IsPause", false);
            startFoodPauseIntent.putExtra("ProfileId", profile.getEntryId());
            // The fallback opens NewEntryActivity for a Feeding_Food entry, with its parent
            // activities placed on the back stack so that back navigation leads into the app.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(NewEntryActivity.class);
            Intent intent = NewEntryActivity.createIntent(context, EntryType.Feeding_Food, profile.getEntryId(), false);
            stackBuilder.addNextIntent(intent);
            // The request code is the per-profile notification id, so each profile gets its own
            // PendingIntent, and FLAG_UPDATE_CURRENT replaces the extras of an existing matching
            // one.
            PendingIntent startBottleFeeding = stackBuilder.getPendingIntent(WidgetUtils.buildId(getNotificationId(), profile.getEntryId()), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            notificationBig.setOnClickPendingIntent(R.id.Widget_StartFeeding, startBottleFeeding);
            notificationBig.setTextViewText(R.id.Widget_StartFeeding, r.getString(R.string.label_food));
        }

        // The small view uses the same notification id and profile and gets no feeding action;
        // both views are then handed to bindNotificationViews with SessionType.Nursing.
        RemoteViews notificationSmall = buildEnabledViews(context, R.layout.notifications_nursing_stopped_small,
                R.layout.notifications_nursing_running_small, R.layout.notifications_nursing_pause_small, notificationId, profile, showProfileInfo);
        bindNotificationViews(notificationSmall, notificationBig, context, notificationId, profile, SessionListener.SessionType.Nursing);
    }


}
