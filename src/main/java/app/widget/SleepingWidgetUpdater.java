/*
 * Renders the sleeping and crying timer into widgets and notifications by filling the hooks of
 * SessionWidgetUpdater: the stopped, running and paused view sets and the finished-entry title and
 * details. Each button click is a broadcast PendingIntent to SleepingWidget carrying an action and
 * the profile id through IntentActions. The handler's per-profile result map supplies the last
 * entry and the counts on the start buttons, with the left count for sleeping and the right count
 * for crying. updateHomeWidget and updateProfileNotification pass three layouts (stopped, running,
 * pause) each for widgets and notifications.
 */
package app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.RemoteViews;

import app.entry.EntryType;
import app.entry.EntryCategory;
import app.entry.Entry;
import app.entry.Picture;
import app.entry.SleepingEntry;
import app.entry.TimeEntry;
import app.format.DateHelper;
import app.format.ElapsedTimeFormatter;
import app.format.FormatUtils;
import app.format.WidgetUtils;
import app.settings.AppSettings;
import app.tracking.SleepingHandler;
import app.tracking.DataHub;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;
import fensano.application.nursing.SessionListener.SessionType;
import fensano.application.nursing.widget.SleepingWidget;
import fensano.application.nursing.widget.SleepingWidgetBig;

import java.util.Set;

import app.data.SessionEntry;

public class SleepingWidgetUpdater extends SessionWidgetUpdater {
    /**
     * Its getResultMap(profile id) provides the last entry and the counts shown on the start
     * buttons.
     */
    private final SleepingHandler repository;

    public SleepingWidgetUpdater() {
        super(EntryCategory.Sleeping);
        repository = (SleepingHandler) DataHub.getInstance().getHandler(EntryCategory.Sleeping);
    }

    @Override
    protected void  fillPausedViews(RemoteViews remoteViews, int titleSize, Picture picture, boolean forceDark) {
        Context context = MyApplication.getAppContext();
        Resources res = context.getResources();

        // This last entry of the result map is the input for both pause texts below.
        Entry lastEntry = repository.getResultMap(picture.getEntryId()).getLeftPumping();

        WidgetUtils.setTextAndColor(remoteViews, R.id.Widget_PauseDuration, ElapsedTimeFormatter.getInstance().getPauseText(lastEntry, false), forceDark);
        WidgetUtils.setTextAndColor(remoteViews, R.id.Widget_Info_Pause, ElapsedTimeFormatter.getInstance().getElapsedText(lastEntry, false, false), forceDark);

        // set start buttons for sleeping and crying
        FormatUtils.setDetailText(remoteViews, res, R.string.label_sleeping, repository.getResultMap(picture.getEntryId()).getLeftCount(), -1, R.id.Widget_StartSleepingPauseButton, false, titleSize);
        FormatUtils.setDetailText(remoteViews, res, R.string.label_crying, repository.getResultMap(picture.getEntryId()).getRightCount(), -1, R.id.Widget_StartCryingPauseButton, false, titleSize);

        // set intents for two start buttons
        Intent startSleepingButtonIntent = new Intent(context, SleepingWidget.class);
        // Each button builds its own Intent, so the action and profile id set for one button are
        // not carried over to another.
        IntentActions.putProfileAction(startSleepingButtonIntent, "StartSleeping", picture.getEntryId());
        remoteViews.setOnClickPendingIntent(R.id.Widget_StartSleepingPauseButton, PendingIntent.getBroadcast(context, 0, startSleepingButtonIntent, PendingIntent.FLAG_IMMUTABLE));
        setBackgroundColor(remoteViews, R.id.Widget_StartSleepingPauseButton, EntryType.Sleeping);

        Intent startCryingButtonIntent = new Intent(context, SleepingWidget.class);
        IntentActions.putProfileAction(startCryingButtonIntent, "StartCrying", picture.getEntryId());
        remoteViews.setOnClickPendingIntent(R.id.Widget_StartCryingPauseButton, PendingIntent.getBroadcast(context, 0, startCryingButtonIntent, PendingIntent.FLAG_IMMUTABLE));
        setBackgroundColor(remoteViews, R.id.Widget_StartCryingPauseButton, EntryType.Crying);

        // set stop button interactions
        Intent stopButtonIntent = new Intent(context, SleepingWidget.class);
        IntentActions.putProfileAction(stopButtonIntent, "StopSleepingCrying", picture.getEntryId());
        remoteViews.setOnClickPendingIntent(R.id.Widget_StopPauseButton, PendingIntent.getBroadcast(context, 0, stopButtonIntent, PendingIntent.FLAG_IMMUTABLE));
        remoteViews.setTextViewText(R.id.Widget_StopPauseButton, res.getString(R.string.label_stop));
        setBackgroundColor(remoteViews, R.id.Widget_StopPauseButton, EntryType.Undefined);

    }

    @Override
    protected void fillRunningViews(RemoteViews remoteViews, SessionEntry entry, Picture picture, boolean forceDark) {

        Context context = MyApplication.getAppContext();
        Resources res = context.getResources();

        WidgetUtils.setTextAndColor(remoteViews, R.id.Widget_Start, (entry.getBreastType() == EntryType.Sleeping ? res.getString(R.string.label_sleeping) : res.getString(R.string.label_crying)) + ": " + DateHelper.getInstance().formatTime(entry.getTime()), forceDark);

        // set running time text views
        setRunningLines(remoteViews, entry, forceDark);

        // set stop button interactions
        Intent stopButtonIntent = new Intent(context, SleepingWidget.class);
        IntentActions.putProfileAction(stopButtonIntent, "StopSleepingCrying", picture.getEntryId());
        remoteViews.setOnClickPendingIntent(R.id.Widget_StopButton, PendingIntent.getBroadcast(context, 0, stopButtonIntent, PendingIntent.FLAG_IMMUTABLE));
        remoteViews.setTextViewText(R.id.Widget_StopButton, res.getString(R.string.label_stop));
        setBackgroundColor(remoteViews, R.id.Widget_StopButton, EntryType.Undefined);

        // set pause button interactions
        Intent pauseButtonIntent = new Intent(context, SleepingWidget.class);
        IntentActions.putProfileAction(pauseButtonIntent, "PauseSleepingCrying", picture.getEntryId());
        remoteViews.setOnClickPendingIntent(R.id.Widget_PauseButton, PendingIntent.getBroadcast(context, 0, pauseButtonIntent, PendingIntent.FLAG_IMMUTABLE));
        remoteViews.setTextViewText(R.id.Widget_PauseButton, res.getString(R.string.label_pause));
        setBackgroundColor(remoteViews, R.id.Widget_PauseButton, EntryType.Undefined);
    }

    @Override
    protected void fillStoppedViews(RemoteViews remoteViews, int titleSize, Picture profile, boolean forceDark) {
        Context context = MyApplication.getAppContext();
        Resources res = context.getResources();

        // set start buttons for sleeping and crying
        FormatUtils.setDetailText(remoteViews, res, R.string.label_sleeping, repository.getResultMap(profile.getEntryId()).getLeftCount(), -1, R.id.Widget_StartSleepingButton, false, titleSize);
        FormatUtils.setDetailText(remoteViews, res, R.string.label_crying, repository.getResultMap(profile.getEntryId()).getRightCount(), -1, R.id.Widget_StartCryingButton, false, titleSize);

        // set intents for two start buttons
        Intent startSleepingButtonIntent = new Intent(context, SleepingWidget.class);
        IntentActions.putProfileAction(startSleepingButtonIntent, "StartSleeping", profile.getEntryId());
        remoteViews.setOnClickPendingIntent(R.id.Widget_StartSleepingButton, PendingIntent.getBroadcast(context, 0, startSleepingButtonIntent, PendingIntent.FLAG_IMMUTABLE));
        setBackgroundColor(remoteViews, R.id.Widget_StartSleepingButton, EntryType.Sleeping);

        Intent startCryingButtonIntent = new Intent(context, SleepingWidget.class);
        IntentActions.putProfileAction(startCryingButtonIntent, "StartCrying", profile.getEntryId());
        remoteViews.setOnClickPendingIntent(R.id.Widget_StartCryingButton, PendingIntent.getBroadcast(context, 0, startCryingButtonIntent, PendingIntent.FLAG_IMMUTABLE));
        setBackgroundColor(remoteViews, R.id.Widget_StartCryingButton, EntryType.Crying);
    }

    @Override
    protected void fillTimerTitle(RemoteViews remoteViews, Entry entry, boolean forceDark) {
        if (entry instanceof SleepingEntry) {
            TimeEntry op = (SleepingEntry) entry;
            WidgetUtils.setTextAndColor(remoteViews, R.id.Widget_Title, DateHelper.getInstance().formatTime(op.getFirstTime()) + " - " + DateHelper.getInstance().formatTime(op.getLastTime()), forceDark);
            WidgetUtils.setTextAndColor(remoteViews, R.id.Widget_Duration, op.formatTimeRange(true, true), forceDark);
            WidgetUtils.setTextAndColor(remoteViews, R.id.Widget_Type, MyApplication.getAppContext().getResources().getString(R.string.label_sleeping), forceDark);
        }
    }

    @Override
    protected void fillTimerDetails(RemoteViews remoteViews, Resources res, Entry entry, boolean userInitiated, boolean forceDark, boolean includeOldStartTime) {
        FormatUtils.setHeadlineWithInfo(remoteViews, ElapsedTimeFormatter.getInstance().getAddInfoText(entry, userInitiated), ElapsedTimeFormatter.getInstance().getRunningTimerText(entry, userInitiated, false), forceDark);
    }

    /**
     * One-line mode writes, for example, "Sleeping: 22:10 - 1:05" into Widget_Start through
     * setText2, which takes no forceDark, and hides the running duration. Otherwise the duration
     * and the formatted duration go into two separate views.
     */
    protected void setRunningLines(RemoteViews remoteViews, SessionEntry ot, boolean forceDark) {
        String duration = ElapsedTimeFormatter.getInstance().getDurationText(ot);
        Resources res = MyApplication.getAppContext().getResources();

        if (AppSettings.getInstance().getBoolean("Key_HomeScreenWidgetOneLine")) {
            WidgetUtils.setText2(remoteViews, R.id.Widget_Start, (ot.getBreastType() == EntryType.Sleeping ? res.getString(R.string.label_sleeping) : res.getString(R.string.label_crying)) + ": " + DateHelper.getInstance().formatTime(ot.getTime()) + " - " + duration);
            remoteViews.setViewVisibility(R.id.Widget_RunningDuration, View.GONE);
        } else {
            WidgetUtils.setTextAndColor(remoteViews, R.id.Widget_RunningDuration, duration, forceDark);
            WidgetUtils.setTextAndColor(remoteViews, R.id.Widget_Info_Running, ElapsedTimeFormatter.getInstance().getFormattedDuration(ot, false), forceDark);
        }
    }

    @Override
    protected Intent createBaseIntent() {
        return new Intent(MyApplication.getAppContext(), SleepingWidget.class);
    }

    @Override
    protected int getNotificationId() {
        // Matches the first argument given to WidgetUtils.buildId in this class's notification
        // methods.
        return 3;
    }

    @Override
    protected String getRunningKeyPrefix() {
        return "NotificationSleepingRunning";
    }

    @Override
    protected String getStoppedKeyPrefix() {
        return "NotificationSleepingStopped";
    }

    @Override
    protected int getIconResource() {
        return R.drawable.icon_sleeping_white;
    }

    @Override
    protected String getVisibilityKey() {
        return "ShowSleeping";
    }

    @Override
    public void updateNotifications(Set<Picture> profilesToUpdate) {
        // Only cancels each profile's notification; nothing is rebuilt here.
        for (Picture p : profilesToUpdate) {
            int notificationID = WidgetUtils.buildId(3, p.getEntryId());
            notificationUpdater.cancelNotification(notificationID);
        }
    }

    @Override
    protected void updateHomeWidget(Context context) {
        ComponentName thisWidget = new ComponentName(context, SleepingWidget.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        appWidgetManager.updateAppWidget(thisWidget, buildWidgetViews(context, false, "OpenAppSleeping", R.layout.widget_sleeping_running, R.layout.widget_sleeping_stopped, R.layout.widget_sleeping_pause));

        thisWidget = new ComponentName(context, SleepingWidgetBig.class);
        appWidgetManager.updateAppWidget(thisWidget, buildWidgetViews(context, true, "OpenAppSleeping", R.layout.widget_sleeping_running_big, R.layout.widget_sleeping_stopped_big, R.layout.widget_sleeping_pause_big));
    }

    @Override
    protected void updateProfileNotification(Context context, Picture profile, boolean logEvent) {
        int notificationID = WidgetUtils.buildId(3, profile.getEntryId());
        RemoteViews remoteViews = createViews(context, R.layout.notifications_sleeping_stopped, R.layout.notifications_sleeping_running, R.layout.notifications_sleeping_pause, notificationID, profile, logEvent);
        if (remoteViews == null) {
            return;
        }

        RemoteViews collapsedView = buildEnabledViews(context, R.layout.notifications_sleeping_stopped_small, R.layout.notifications_sleeping_running_small, R.layout.notifications_sleeping_pause_small, notificationID, profile, logEvent);

        bindNotificationViews(collapsedView, remoteViews, context, notificationID, profile, SessionType.Sleeping);
    }
}
