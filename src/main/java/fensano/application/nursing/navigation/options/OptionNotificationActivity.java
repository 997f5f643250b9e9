/*
 * Lets the user choose, per profile, how notifications appear for the feeding, pumping and
 * sleeping categories, separately for the running and the stopped state. setupViews loads the
 * session profile, wires a profile-cycling button and three bulk buttons, then calls
 * refreshContent, which rebuilds one status panel per category from AppSettings. Tapping a panel
 * records the category in type and the state in running, then opens ValueSelectionActivity.
 * onActivityResult reads the chosen value and stores it under the key for that category, state and
 * profile. Status codes are 2, 1 and 0, labelled by getStatusLabel, and widgets are refreshed when
 * the window detaches.
 */
package fensano.application.nursing.navigation.options;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import fensano.application.nursing.R;
import fensano.application.nursing.SessionManager;
import fensano.application.nursing.activities.edit.ValueSelectionActivity;

import app.activity.BaseActivity;
import app.data.tracking.MainDatabase;
import app.entry.EntryCategory;
import app.entry.Picture;
import app.format.WidgetUtils;
import app.icon.BackgroundDrawables;
import app.icon.ThemeManager;
import permission.PermissionRequester;
import app.settings.AppSettings;
import app.refresh.WidgetRefresher;
import data.DatabaseRegistry;
import ui.ActivityEvent;
import ui.UiAction;

public class OptionNotificationActivity extends OptionsBaseActivity {

    /**
     * Database handle taken from the registry once, at construction; used to load the session
     * profile and to step to the next one.
     */
    private final MainDatabase profileManager;

    /**
     * Profile whose settings are shown and written; every settings key built here includes its
     * entry id.
     */
    private Picture profile;
    /**
     * State the pending selection applies to: true for running, false for stopped. Set by the
     * panel clicks before the selection screen opens.
     */
    private boolean running;
    /**
     * Category of the pending selection. It stays Undefined until a panel is tapped, which lets
     * onActivityResult ignore results that did not start from a panel.
     */
    private EntryCategory type;

    public OptionNotificationActivity() {
        super();
        profile = null;
        running = false;
        type = EntryCategory.Undefined;
        profileManager = DatabaseRegistry.getInstance().getDatabase();
    }

    /**
     * Opens this screen through startActivityFor with UiAction.Undefined as the action.
     */
    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, OptionNotificationActivity.class);
        activity.startActivityFor(intent, UiAction.Undefined);
    }

    @Override
    protected void initContent(final FrameLayout contentContainer, final TextView labelView) {
        // The page layout must be inflated into the container before setupViews looks up its
        // views.
        super.inflateContent(contentContainer, labelView, R.layout.page_option_notifications, R.string.label_notification_status);

        setupViews();
    }

    private void refreshContent() {
        if (profile != null) {
            ((TextView)findViewById(R.id.ProfileButton)).setText(profile.getName());
        }

        // The panel is cleared first because refreshContent runs again after every change and
        // every profile switch; without this the panels would pile up.
        final LinearLayout layout = findViewById(R.id.ContentPanel);
        layout.removeAllViews();

        profile.getEntryId();

        // Panels are added in this order: feeding, pumping, sleeping.
        addStatusPanel(layout, R.string.label_addon_nursing_feeding, EntryCategory.Food);
        addStatusPanel(layout, R.string.label_pumping, EntryCategory.Pumping);
        addStatusPanel(layout, R.string.label_addon_sleeping, EntryCategory.Sleeping);
    }

    private void setupViews() {
        profile = profileManager.getProfile(SessionManager.getInstance().getProfileId());
        // With fewer than two profiles there is nothing to switch to, so the profile panel is
        // hidden and no click handler is set.
        if (DatabaseRegistry.getInstance().getDatabase().countProfiles() < 2) {
            findViewById(R.id.ProfilePanel).setVisibility(View.GONE);
        } else {
            final View layout = findViewById(R.id.ProfileButton);
            BackgroundDrawables.setThemedBackground(layout);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Steps to the next profile and redraws, so the panels show that profile's
                    // stored values.
                    profile = profileManager.nextProfile(profile);
                    refreshContent();
                }
            });
        }

        Resources res = getResources();
        // Each bulk button label is this shared prefix, a line break and the status name, so it
        // shows on two lines.
        String preString = res.getString(R.string.label_all) + "\n";

        TextView button = findViewById(R.id.Button_All_Off);
        button.setText(preString + res.getString(R.string.label_options_never));
        BackgroundDrawables.setThemedBackground(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets every state of every category to 2, which getStatusLabel shows as never.
                applyToAllTypes(2);
            }
        });

        button = findViewById(R.id.Button_All_Status);
        button.setText(preString + res.getString(R.string.label_notification_status));
        BackgroundDrawables.setThemedBackground(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 1 is the status-only choice.
                applyToAllTypes(1);
            }
        });

        button = findViewById(R.id.Button_All_StatusLockScreen);
        button.setText(preString + res.getString(R.string.label_notification_status_lockscreen));
        BackgroundDrawables.setThemedBackground(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 0 is the status-on-lock-screen choice.
                applyToAllTypes(0);
            }
        });

        // Content is drawn before the notification permission is requested.
        refreshContent();

        final PermissionRequester requester = new PermissionRequester();
        requester.request(this, UiAction.RequestNotifications, getString(R.string.text_permission_notification));
    }

    private void addStatusPanel(LinearLayout layout, int caption, final EntryCategory key) {

        // Inflated with attachToRoot false and then added explicitly, so the view is placed once.
        final View dataView = ThemeManager.getInstance().inflateLayout(R.layout.part_notification_status, layout, false);
        layout.addView(dataView);
        ((TextView)dataView.findViewById(R.id.HeadLine)).setText(caption);

        // Both panels launch the same selection screen. Only the running flag differs, and it
        // decides which key onActivityResult writes.
        dataView.findViewById(R.id.RunningPanel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = key;
                running = true;
                ValueSelectionActivity.start(OptionNotificationActivity.this, 5, UiAction.Undefined);
            }
        });

        dataView.findViewById(R.id.StoppedPanel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = key;
                running = false;
                ValueSelectionActivity.start(OptionNotificationActivity.this, 5, UiAction.Undefined);
            }
        });

        // Values are read with notificationKey(category, running flag, profile id). When nothing
        // is stored, the WidgetUtils defaults are shown, with separate defaults for stopped and
        // running.
        int status = AppSettings.getInstance().getIntOrDefault(
                AppSettings.getInstance().notificationKey(key, false, profile.getEntryId()), WidgetUtils.getDefaultStoppedChannelType());
        ((TextView)dataView.findViewById(R.id.StoppedStatus)).setText(getStatusLabel(status));

        status = AppSettings.getInstance().getIntOrDefault(
                AppSettings.getInstance().notificationKey(key, true, profile.getEntryId()), WidgetUtils.getDefaultRunningChannelType());
        ((TextView)dataView.findViewById(R.id.RunningStatus)).setText(getStatusLabel(status));
    }

    /**
     * Maps a stored status to its label; any value other than 0, 1 or 2 gives an empty label.
     */
    private String getStatusLabel(final int value) {
        Resources res = getResources();
        switch (value) {
            case 2:
                return res.getString(R.string.label_options_never);

            case 1:
                return res.getString(R.string.label_notification_status);

            case 0:
                return res.getString(R.string.label_notification_status_lockscreen);

            default:
                return "";
        }
    }

    private void applyToAllTypes(final int status) {
        // Without widget support only 2 (never) may be applied; any other code returns with
        // nothing changed.
        if (!WidgetUtils.isSupported() && status != 2) return;

        final long profileId = profile.getEntryId();

        // Writes six keys, one per category and state, by appending the profile id. For profile id
        // 7 and status 1 the first write is NotificationNursingRunning7 = 1. Each write is
        // followed by markNotificationShown for that category and state.
        AppSettings.getInstance().setInt("NotificationNursingRunning" + profileId, status);
        AppSettings.getInstance().markNotificationShown(EntryCategory.Food, true, profileId);

        AppSettings.getInstance().setInt("NotificationPumpingRunning" + profileId, status);
        AppSettings.getInstance().markNotificationShown(EntryCategory.Pumping, true, profileId);

        AppSettings.getInstance().setInt("NotificationSleepingRunning" + profileId, status);
        AppSettings.getInstance().markNotificationShown(EntryCategory.Sleeping, true, profileId);

        AppSettings.getInstance().setInt("NotificationNursingStopped" + profileId, status);
        AppSettings.getInstance().markNotificationShown(EntryCategory.Food, false, profileId);

        AppSettings.getInstance().setInt("NotificationPumpingStopped" + profileId, status);
        AppSettings.getInstance().markNotificationShown(EntryCategory.Pumping, false, profileId);

        AppSettings.getInstance().setInt("NotificationSleepingStopped" + profileId, status);
        AppSettings.getInstance().markNotificationShown(EntryCategory.Sleeping, false, profileId);

        // Redraws so the panels show the new values.
        refreshContent();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results while type is Undefined are ignored; only the panel clicks set type.
        if (type == EntryCategory.Undefined) return;

        // Only a result code equal to the ordinal of ActivityEvent.Ok_Pressed is applied; any
        // other result leaves the settings unchanged.
        if (resultCode != ActivityEvent.Ok_Pressed.ordinal()) return;

        // A missing Value extra reads as -1 and fails the 0 to 2 range check below.
        final int status = data.getIntExtra("Value", -1);
        if (status > -1 && status < 3) {
            // Same rule as applyToAllTypes: without widget support only 2 is stored. The content
            // is still redrawn for any value in range.
            if (WidgetUtils.isSupported() || status == 2) {
                AppSettings.getInstance().setInt(AppSettings.getInstance().notificationKey(type, running, profile.getEntryId()), status);
                AppSettings.getInstance().markNotificationShown(type, running, profile.getEntryId());
            }
            refreshContent();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Widgets are refreshed as the screen leaves, so they pick up the changed notification
        // settings.
        WidgetRefresher.getInstance().refresh();

        super.onDetachedFromWindow();
    }


}
