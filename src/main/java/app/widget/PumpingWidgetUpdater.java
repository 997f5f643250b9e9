/*
 * Keeps the pumping home-screen widgets and the per-profile pumping notifications in step with
 * each profile's current pumping session. buildViews is the shared renderer. It reads one
 * profile's session and shows either the last finished entry or the running layout. For each of
 * left, right and both, it then picks a start button, labelled with the previous totals, or a stop
 * button. updateProfileSets moves each enabled profile into the running, left-only, right-only or
 * stopped list, and getState and the two refresh methods read those lists. In notifications the
 * stop buttons are rewired to open the amount dialog.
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

import app.entry.CompositeEntry;
import app.entry.EntryType;
import app.entry.EntryCategory;
import app.entry.Picture;
import app.entry.PumpingEntry;
import app.format.DateHelper;
import app.format.ElapsedTimeFormatter;
import app.format.FormatUtils;
import app.format.SyncLogger;
import app.format.WidgetUtils;
import app.settings.AppSettings;
import app.tracking.DataHub;
import app.tracking.PumpingHandler;
import app.ui.ThemeColors;

import app.data.SessionEntry;
import app.data.PumpingSession;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;
import fensano.application.nursing.SessionManager;
import fensano.application.nursing.SessionListener.SessionType;
import fensano.application.nursing.activities.dialogs.PumpingAmountDialog;
import fensano.application.nursing.widget.PumpingWidget;
import fensano.application.nursing.widget.PumpingWidgetBig;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class PumpingWidgetUpdater extends BaseWidget {

    /**
     * Profiles whose session has only the left side started. updateProfileSets keeps this list
     * apart from the running, right and stopped lists, and getState and the refresh loops read it.
     */
    protected List<Picture> leftProfiles = new ArrayList<>();
    /**
     * Profiles whose session has only the right side started, maintained the same way as
     * leftProfiles.
     */
    protected List<Picture> rightProfiles = new ArrayList<>();

    /**
     * Its per-profile getResultMap supplies the last finished entry and the totals shown on the
     * start buttons.
     */
    private final PumpingHandler pumpingRepository;

    public PumpingWidgetUpdater() {
        super(EntryCategory.Pumping);
        // The cast requires DataHub to hold a PumpingHandler for EntryCategory.Pumping; any other
        // handler type makes construction fail with a ClassCastException.
        pumpingRepository = (PumpingHandler) DataHub.getInstance().getHandler(EntryCategory.Pumping);
    }

    /**
     * Builds "<title>: <start time>  <elapsed>" and writes it into view id. For example, title
     * Left and a start at 10:15 give "Left: 10:15  " followed by the duration text. When both
     * sides run, formatDurationSince is used with true; otherwise getDurationLabel is used. Both
     * calls pass Pumping_Both whichever side is shown.
     */
    private void setTimeText(RemoteViews remoteViews, int id, Date startTime, int title, boolean bothSides, boolean forceDark) {
        String text = MyApplication.getAppContext().getResources().getString(title) + ": " +
                DateHelper.getInstance().formatTime(startTime) + "  ";

        if (bothSides) {
            text += ElapsedTimeFormatter.getInstance().formatDurationSince(EntryType.Pumping_Both, startTime, true);
        } else {
            text += ElapsedTimeFormatter.getInstance().getDurationLabel(EntryType.Pumping_Both, startTime);
        }

        WidgetUtils.setTextAndColor(remoteViews, id, text, forceDark);
    }

    /**
     * Creates a PendingIntent that opens PumpingAmountDialog with the entry type code and profile
     * id as extras, with the parent stack synthesized by TaskStackBuilder. Callers must give each
     * button its own requestCode. PendingIntents that differ only in extras are treated as the
     * same one, so with FLAG_UPDATE_CURRENT the last call's extras would replace the others'.
     */
    private void setStopIntent(Context context, RemoteViews views, EntryType type, int buttonId, int requestCode, long profileID) {
        Intent dialogIntent = new Intent(MyApplication.getAppContext(), PumpingAmountDialog.class);  // dialog
        dialogIntent.putExtra("EntryType", type.getCode());
        dialogIntent.putExtra("ProfileId", profileID);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(PumpingAmountDialog.class);
        stackBuilder.addNextIntent(dialogIntent);
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(requestCode, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(buttonId, pendingIntent);
    }

    /**
     * Renders one profile into the given layout and returns null when no profile is given. The
     * steps run in order: colour all six buttons, fill the stopped summary or switch to the
     * running layout, choose start or stop per side, fill the time lines, then bind the profile
     * switcher and the open-app click. showButtonSymbols only changes the title size and the
     * switcher binding; userInitiated only reaches the formatter texts of the finished entry.
     */
    private RemoteViews buildViews(Context context, int layout, boolean showButtonSymbols, Picture component, boolean userInitiated, boolean forceDark) {
        if (component == null) {
            return null;
        }

        long profileID = component.getEntryId();

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layout);

        // Colours are set on all buttons up front, so whichever of each start/stop pair is made
        // visible later already carries its colour. Start buttons get their side's colour, stop
        // buttons the Undefined colour.
        setButtonColor(remoteViews, R.id.Pumping_StartLeftButton, EntryType.Pumping_Left);
        setButtonColor(remoteViews, R.id.Pumping_StartRightButton, EntryType.Pumping_Right);
        setButtonColor(remoteViews, R.id.Pumping_StartBothButton, EntryType.Pumping_Both);
        setButtonColor(remoteViews, R.id.Pumping_StopLeftButton, EntryType.Undefined);
        setButtonColor(remoteViews, R.id.Pumping_StopRightButton, EntryType.Undefined);
        setButtonColor(remoteViews, R.id.Pumping_StopBothButton, EntryType.Undefined);

        // A non-null entry means a session is running for this profile. It is cast to
        // PumpingSession further down, so the handler must return that type.
        SessionEntry e = DataHub.getInstance().getHandler(EntryCategory.Pumping).getEntry(profileID);

        Resources res = context.getResources();

        // If no timer is running, the last finished entry is shown
        if (e == null) {
            // The finished-entry summary needs both the last left pumping entry and the next
            // composite entry; if either is missing, the start prompt is shown and the four detail
            // fields are blanked.
            PumpingEntry last_component = (PumpingEntry) pumpingRepository.getResultMap(profileID).getLeftPumping();
            CompositeEntry composite = pumpingRepository.getResultMap(profileID).getNextEntry();
            if (last_component != null && composite != null) {
                FormatUtils.setHeadlineWithInfo(remoteViews, ElapsedTimeFormatter.getInstance().getAddInfoText(last_component, userInitiated),
                        ElapsedTimeFormatter.getInstance().getRunningTimerText(last_component, userInitiated, false), forceDark);
                WidgetUtils.setTextAndColor(remoteViews, R.id.Widget_Title, DateHelper.getInstance().formatTime(last_component.getFirstTime()) + " - " + DateHelper.getInstance().formatTime(last_component.getLastTime()), forceDark);
                WidgetUtils.setTextAndColor(remoteViews, R.id.Widget_Duration, last_component.formatTimeRange(true, true), forceDark);
                WidgetUtils.setTextAndColor(remoteViews, R.id.Widget_Amount, last_component.getFormattedAmount(), forceDark);
                WidgetUtils.setTextAndColor(remoteViews, R.id.Widget_Type, last_component.getSideLabel(), forceDark);
            } else {
                FormatUtils.setHeadlineWithInfo(remoteViews, res.getString(R.string.label_ok_startTimer), "", forceDark);
                WidgetUtils.setTextAndColor(remoteViews, R.id.Widget_Title, "", forceDark);
                WidgetUtils.setTextAndColor(remoteViews, R.id.Widget_Duration, "", forceDark);
                WidgetUtils.setTextAndColor(remoteViews, R.id.Widget_Amount, "", forceDark);
                WidgetUtils.setTextAndColor(remoteViews, R.id.Widget_Type, "", forceDark);
            }
        }

        // if e is not null a timer is running
        if (e != null) {
            // Both lines are blanked here so that setTextLines, called later, leaves text only for
            // the sides that have a start time.
            remoteViews.setViewVisibility(R.id.StoppedLayout, View.GONE);
            remoteViews.setViewVisibility(R.id.RunningLayout, View.VISIBLE);
            WidgetUtils.setTextAndColor(remoteViews, R.id.Widget_Firstline, "", forceDark);
            WidgetUtils.setTextAndColor(remoteViews, R.id.Widget_Secondline, "", forceDark);
        } else {
            remoteViews.setViewVisibility(R.id.StoppedLayout, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.RunningLayout, View.GONE);
        }

        // Font size in dp for the titles of the start and stop labels; the layout with button
        // symbols gets 16 instead of 12.
        int titleSize = (showButtonSymbols) ? 16 : 12;

        // oc is null when no session runs. Every side check below treats null the same as a side
        // that has not started.
        PumpingSession oc = (PumpingSession) e;
        if (oc != null && oc.getLeftStartTime() != null) {
            oc.getRightStartTime();
        }

        // left button
        if (oc == null || oc.getLeftStartTime() == null) {
            showStartButton(remoteViews, R.id.Pumping_StartLeftButton, "StartPumpingLeft", pumpingRepository.getResultMap(profileID).getFeedCount(), pumpingRepository.getResultMap(profileID).getAmount(), R.string.label_left, titleSize, profileID);
            hideView(remoteViews, R.id.Pumping_StopLeftButton);
        } else {
            hideView(remoteViews, R.id.Pumping_StartLeftButton);
            showStopButton(remoteViews, R.id.Pumping_StopLeftButton, "StopPumpingLeft", R.string.label_pumping_stop_left, titleSize, profileID);
        }

        // right button
        if (oc == null || oc.getRightStartTime() == null) {
            // The right start label uses getFeedIndex and getWeight from the same result map.
            showStartButton(remoteViews, R.id.Pumping_StartRightButton, "StartPumpingRight", pumpingRepository.getResultMap(profileID).getFeedIndex(), pumpingRepository.getResultMap(profileID).getWeight(), R.string.label_right, titleSize, profileID);
            hideView(remoteViews, R.id.Pumping_StopRightButton);
        } else {
            hideView(remoteViews, R.id.Pumping_StartRightButton);
            showStopButton(remoteViews, R.id.Pumping_StopRightButton, "StopPumpingRight", R.string.label_pumping_stop_right, titleSize, profileID);
        }

        // both button
        if (oc == null || oc.getLeftStartTime() == null || oc.getRightStartTime() == null) {
            long newDuration = pumpingRepository.getResultMap(profileID).getFeedCount() + pumpingRepository.getResultMap(profileID).getFeedIndex();
            double newAmount = pumpingRepository.getResultMap(profileID).getAmount() + pumpingRepository.getResultMap(profileID).getWeight();
            showStartButton(remoteViews, R.id.Pumping_StartBothButton, "StartPumpingBoth", newDuration, newAmount, R.string.label_pumping_start_both, titleSize, profileID);
            hideView(remoteViews, R.id.Pumping_StopBothButton);
        } else {
            hideView(remoteViews, R.id.Pumping_StartBothButton);
            showStopButton(remoteViews, R.id.Pumping_StopBothButton, "StopPumpingBoth", R.string.label_pumping_stop_both, titleSize, profileID);
        }

        // start times text view
        setTextLines(remoteViews, oc, forceDark);

        // The switcher and the main click each get a fresh base intent addressed to PumpingWidget,
        // so they do not share one Intent object.
        bindProfileSwitcher(remoteViews, showButtonSymbols, createBaseIntent(), profileID, false);

        // set general onClick to open main interface
        setClickAction(remoteViews, createBaseIntent(), R.id.Widget_Main, "OpenAppPumping", profileID);

        return remoteViews;
    }

    private void hideView(RemoteViews remoteViews, int id) {
        remoteViews.setViewVisibility(id, View.GONE);
    }

    private void setButtonColor(RemoteViews remoteViews, int id, EntryType eo) {
        remoteViews.setInt(id, "setBackgroundColor", ThemeColors.getInstance().getColor(eo));
    }

    /**
     * The label is drawn from title alone, with -1 passed for both duration and amount. The click
     * goes through setClickAction with intentAction and the profile id on an intent addressed to
     * PumpingWidget.
     */
    private void showStopButton(RemoteViews remoteViews, int id, String intentAction, int title, int titleSize, long profileID) {
        Resources res = MyApplication.getAppContext().getResources();

        // update label
        FormatUtils.setDetailText(remoteViews, res, title, -1, -1, id, false, titleSize);

        // add intent
        Intent intent = new Intent(MyApplication.getAppContext(), PumpingWidget.class);
        setClickAction(remoteViews, intent, id, intentAction, profileID);

        // make visible
        remoteViews.setViewVisibility(id, View.VISIBLE);
    }

    /**
     * Shows a start button whose label carries the side's last duration and amount, with the
     * title drawn at titleSize dp.
     */
    private void showStartButton(RemoteViews remoteViews, int id, String intentAction, long duration, double amount, int title, int titleSize, long profileID) {
        Resources res = MyApplication.getAppContext().getResources();

        // update amount
        FormatUtils.setDetailText(remoteViews, res, title, duration, amount, id, false, titleSize);

        // add intent
        Intent intent = new Intent(MyApplication.getAppContext(), PumpingWidget.class);
        setClickAction(remoteViews, intent, id, intentAction, profileID);

        // make visible
        remoteViews.setViewVisibility(id, View.VISIBLE);
    }

    /**
     * Fills the start-time lines from e, which may be null. With the one-line setting, it joins
     * "L:10:15  <dur>" and "R:10:20  <dur>" with " - " into the first line and hides the second.
     * It uses the first character of each side label; the left part passes false and the right
     * part true to formatDurationSince. Otherwise the left time fills the first line, and the
     * right time goes to the second line if left is present, or to the first line if not.
     */
    protected void setTextLines(RemoteViews remoteViews, SessionEntry e, boolean forceDark) {
        PumpingSession pe = (PumpingSession) e;
        if (AppSettings.getInstance().getBoolean("Key_HomeScreenWidgetOneLine")) {
            String text = "";
            if (pe != null && pe.getLeftStartTime() != null) {
                String startLeft = MyApplication.getAppContext().getResources().getString(R.string.label_left).charAt(0) + ":" + DateHelper.getInstance().formatTime(pe.getLeftStartTime()) + "  ";
                startLeft += ElapsedTimeFormatter.getInstance().formatDurationSince(EntryType.Pumping_Both, pe.getLeftStartTime(), false);

                text += startLeft;
            }

            if (pe != null && pe.getRightStartTime() != null) {
                // The separator is added only when left text exists, so a right-only session shows
                // no leading dash.
                if (!text.isEmpty()) {
                    text += " - ";
                }

                String startRight = MyApplication.getAppContext().getResources().getString(R.string.label_right).charAt(0) + ":" + DateHelper.getInstance().formatTime(pe.getRightStartTime()) + "  ";
                startRight += ElapsedTimeFormatter.getInstance().formatDurationSince(EntryType.Pumping_Both, pe.getRightStartTime(), true);

                text += startRight;
            }
            WidgetUtils.setTextAndColor(remoteViews, R.id.Widget_Firstline, text, forceDark);
            remoteViews.setViewVisibility(R.id.Widget_Secondline, View.GONE);
        } else {
            // Decides which duration style setTimeText uses for both lines.
            boolean bothSides = (pe != null && pe.getLeftStartTime() != null && pe.getRightStartTime() != null);
            int currentId = R.id.Widget_Firstline;

            if (pe != null && pe.getLeftStartTime() != null) {
                setTimeText(remoteViews, R.id.Widget_Firstline, pe.getLeftStartTime(), R.string.label_left, bothSides, forceDark);
                currentId = R.id.Widget_Secondline;
            }

            if (pe != null && pe.getRightStartTime() != null) {

                setTimeText(remoteViews, currentId, pe.getRightStartTime(), R.string.label_right, bothSides, forceDark);
            }
        }
    }

    @Override
    protected Intent createBaseIntent() {
        return new Intent(MyApplication.getAppContext(), PumpingWidget.class);
    }

    /**
     * Ignores the entry, the running and pause layouts and the notification flag. It always
     * renders stoppedViewLayout through buildViews with symbols off, userInitiated true and
     * forceDark true.
     */
    @Override
    protected RemoteViews buildStateViews(SessionEntry entry, Context context, int stoppedViewLayout, int runningViewLayout, int pauseViewLayout, Picture profile, boolean isNotification) {
        return buildViews(context, stoppedViewLayout, false, profile, true, true);
    }

    @Override
    protected int getNotificationId() {
        // The same value is the first argument to WidgetUtils.buildId in this class's notification
        // methods.
        return 2;
    }

    @Override
    protected String getRunningKeyPrefix() {
        return "NotificationPumpingRunning";
    }

    @Override
    protected String getStoppedKeyPrefix() {
        return "NotificationPumpingStopped";
    }

    @Override
    protected ProfileState getState(Picture pr) {
        // Checks run in order: running (both sides), then left, then right, and otherwise Stopped.
        // The order only matters if the lists overlap.
        ProfileState pState = ProfileState.Stopped;
        if (runningProfiles.contains(pr)) {
            pState = ProfileState.Running;
        } else if (leftProfiles.contains(pr)) {
            pState = ProfileState.Running_Left;
        } else if (rightProfiles.contains(pr)) {
            pState = ProfileState.Running_Right;
        }
        return pState;
    }

    @Override
    protected int getIconResource() {
        return R.drawable.icon_pumping_white;
    }

    @Override
    protected String getVisibilityKey() {
        return "ShowPumping";
    }

    @Override
    public void updateNotifications(Set<Picture> profilesToUpdate) {
        // Only cancels each profile's notification, using the id that updateProfileNotification
        // builds; nothing is rebuilt here.
        for (Picture p : profilesToUpdate) {
            int notificationID = WidgetUtils.buildId(2, p.getEntryId());
            notificationUpdater.cancelNotification(notificationID);
        }
    }

    @Override
    protected void updateHomeWidget(Context context) {
        // Both widget classes render the current profile with userInitiated and forceDark off. The
        // big widget uses its own layout with button symbols, which gives 16dp titles.
        ComponentName thisWidget = new ComponentName(context, PumpingWidget.class);
        ComponentName thisBigWidget = new ComponentName(context, PumpingWidgetBig.class);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        appWidgetManager.updateAppWidget(thisWidget, buildViews(context, R.layout.widget_pumping, false, DataHub.getInstance().getCurrentProfile(), false, false));
        appWidgetManager.updateAppWidget(thisBigWidget, buildViews(context, R.layout.widget_pumping_big, true, DataHub.getInstance().getCurrentProfile(), false, false));
    }

    @Override
    protected void updateProfileNotification(Context context, Picture profile, boolean logEvent) {
        // Builds the expanded notification through createViews and stops if that returns null. It
        // then points the three stop buttons at the amount dialog, using request codes buildId(0,
        // 1 or 2, profile id) so each keeps its own extras. Last, it shows and binds the profile
        // and builds the collapsed view from the small layout; both views go to
        // bindNotificationViews.
        int notificationID = WidgetUtils.buildId(2, profile.getEntryId());
        RemoteViews remoteViews = createViews(context, R.layout.notifications_pumping, R.layout.notifications_pumping, R.layout.notifications_pumping, notificationID, profile, logEvent);
        if (remoteViews == null) {
            return;
        }

        {
            // the stop buttons open the amount dialog for this profile
            setStopIntent(context, remoteViews, EntryType.Pumping_Left, R.id.Pumping_StopLeftButton, WidgetUtils.buildId(0, profile.getEntryId()), profile.getEntryId());
            setStopIntent(context, remoteViews, EntryType.Pumping_Right, R.id.Pumping_StopRightButton, WidgetUtils.buildId(1, profile.getEntryId()), profile.getEntryId());
            setStopIntent(context, remoteViews, EntryType.Pumping_Both, R.id.Pumping_StopBothButton, WidgetUtils.buildId(2, profile.getEntryId()), profile.getEntryId());

            // show the profile info and fill it
            remoteViews.setViewVisibility(R.id.ProfileName, View.VISIBLE);
            WidgetUtils.bindProfile(remoteViews, profile, true);

            // same for small notification
            RemoteViews collapsedView = buildEnabledViews(context, R.layout.notifications_pumping_small, R.layout.notifications_pumping_small, R.layout.notifications_pumping_small, notificationID, profile, logEvent);
            WidgetUtils.bindProfile(collapsedView, profile, true);

            bindNotificationViews(collapsedView, remoteViews, context, notificationID, profile, SessionType.Pumping);
        }
    }

    @Override
    protected void updateProfileSets() {
        // Logs and returns with all lists unchanged.
        if (enabledProfiles == null) {
            SyncLogger.logErrorMessage(getClass().getName(), "updateProfiles was called with allEnabledProfiles==null");
            return;
        }

        // Sorts each enabled profile by its session: no session goes to stopped, both sides to
        // running, left only to left, right only to right. A profile already in its target list is
        // left alone; otherwise it is removed from the other three lists before being added. A
        // session with neither side started leaves the profile's membership as it was.
        for (Picture profile : enabledProfiles) {
            SessionEntry e = DataHub.getInstance().getHandler(dataModel).getEntry(profile.getEntryId());

            if (e == null) {
                if (!stoppedProfiles.contains(profile)) {
                    runningProfiles.remove(profile);
                    leftProfiles.remove(profile);
                    rightProfiles.remove(profile);

                    stoppedProfiles.add(profile);
                }
            } else {
                PumpingSession pe = (PumpingSession) e;
                if (pe.getLeftStartTime() != null && pe.getRightStartTime() != null) {
                    if (!runningProfiles.contains(profile)) {
                        leftProfiles.remove(profile);
                        rightProfiles.remove(profile);
                        stoppedProfiles.remove(profile);

                        runningProfiles.add(profile);
                    }
                } else {
                    if (pe.getLeftStartTime() != null) {
                        if (!leftProfiles.contains(profile)) {
                            runningProfiles.remove(profile);
                            rightProfiles.remove(profile);
                            stoppedProfiles.remove(profile);

                            leftProfiles.add(profile);
                        }
                    } else {
                        if (pe.getRightStartTime() != null) {
                            if (!rightProfiles.contains(profile)) {
                                leftProfiles.remove(profile);
                                runningProfiles.remove(profile);
                                stoppedProfiles.remove(profile);

                                rightProfiles.add(profile);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean updateRunningNotifications() {
        // No work is done while SessionManager reports busy; false is returned.
        if (SessionManager.getInstance().isBusy()) {
            return false;
        }

        if (enabledProfiles == null) {
            // Without enabled profiles, all widgets are reset and false is returned.
            resetAllWidgets();
            return false;
        }

        Context context = MyApplication.getAppContext();
        // The base update runs first; the two loops below then rebuild the notification of each
        // left-only and right-only profile.
        boolean needsUpdate = super.updateRunningNotifications();

        for (Picture picture : leftProfiles) {
            if (getNotificationId() > -1) {
                SyncLogger.logWithClass(this, "update running notification widget for: " + picture.getName());
                updateProfileNotification(context, picture, false);
            }
        }

        for (Picture picture : rightProfiles) {
            if (getNotificationId() > -1) {
                SyncLogger.logWithClass(this, "update running notification widget for: " + picture.getName());
                updateProfileNotification(context, picture, false);
            }
        }

        // The result is true if the base call returned true or any enabled profile is in
        // leftProfiles or rightProfiles; once true, the else branch keeps it true. For example,
        // base false with one left-only profile gives true.
        for (Picture p : enabledProfiles) {
            if (!needsUpdate && !leftProfiles.contains(p) && !rightProfiles.contains(p)) {
                needsUpdate = false;
            } else {
                needsUpdate = true;
            }
        }
        return needsUpdate;
    }

    @Override
    public boolean refreshWidgets() {
        if (SessionManager.getInstance().isBusy()) {
            return false;
        }

        if (enabledProfiles == null) {
            resetAllWidgets();
            return false;
        }

        // Same guards as updateRunningNotifications. No notifications are rebuilt here; the same
        // rule makes single-side profiles keep the refresh going.
        boolean needsUpdate = super.refreshWidgets();

        for (Picture p : enabledProfiles) {
            if (!needsUpdate && !leftProfiles.contains(p) && !rightProfiles.contains(p)) {
                needsUpdate = false;
            } else {
                needsUpdate = true;
            }
        }
        return needsUpdate;

    }
}
