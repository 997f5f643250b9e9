/*
 * Lists the reminders of one profile and lets the user add more. initContent loads the session
 * profile, wires a profile-cycling button when there are at least two profiles, fills the list,
 * and sets the add button to open ChooseAlarmTypeDialog with UiAction.AddTodo. onActivityResult
 * reloads the list when a result arrives for that action. A notification permission request runs
 * at the end of setup.
 */
package fensano.application.nursing.navigation.options;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import fensano.application.nursing.R;
import fensano.application.nursing.SessionManager;
import fensano.application.nursing.alarms.ChooseAlarmTypeDialog;

import app.activity.BaseActivity;
import app.alarm.AlarmScheduler;
import app.alarm.EventTypeAdapter;
import app.data.tracking.MainDatabase;
import app.entry.Picture;
import app.icon.BackgroundDrawables;
import app.icon.IconRenderer;
import permission.PermissionRequester;
import data.DatabaseRegistry;
import ui.UiAction;

public class OptionReminderActivity extends OptionsBaseActivity {

    /**
     * Database handle from the registry, used to load and cycle profiles.
     */
    private final MainDatabase profileManager;

    /**
     * Profile whose reminders are listed; refreshList does nothing while it is null.
     */
    private Picture profile;

    public OptionReminderActivity() {
        super();
        profileManager = DatabaseRegistry.getInstance().getDatabase();
    }

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, OptionReminderActivity.class);
        // Started with plain startActivity, so this screen returns no result to its caller.
        activity.startActivity(intent);
    }

    private void refreshList() {
        if (profile == null) return;

        ((TextView)findViewById(R.id.ProfileButton)).setText(profile.getName());

        ListView listView = findViewById(R.id.ReminderListView);
        // A new adapter is built on each refresh from the scheduler's alarms for the current
        // profile, so the list shows current data after an add or a profile switch.
        final EventTypeAdapter adapter = new EventTypeAdapter(this,
                AlarmScheduler.getInstance().alarmsForProfile(profile.getEntryId()), -1L, profile.getEntryId());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Item clicks are handed to the adapter by position.
                adapter.onItemClicked(position);
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results whose request code matches UiAction.AddTodo, the action passed when adding,
        // trigger a reload.
        if (requestCode == UiAction.AddTodo.ordinal()) {
            refreshList();
        }
    }

    @Override
    protected void initContent(final FrameLayout contentContainer, final TextView labelView) {
        super.inflateContent(contentContainer, labelView, R.layout.page_option_reminder, R.string.label_options_reminder);

        profile = profileManager.getProfile(SessionManager.getInstance().getProfileId());
        // With fewer than two profiles the profile switcher is hidden.
        if (DatabaseRegistry.getInstance().getDatabase().countProfiles() < 2) {
            findViewById(R.id.ProfilePanel).setVisibility(View.GONE);
        } else {
            final View layout = findViewById(R.id.ProfileButton);
            BackgroundDrawables.setThemedBackground(layout);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    profile = profileManager.nextProfile(profile);
                    refreshList();
                }
            });
        }

        refreshList();

        ImageView img = findViewById(R.id.AddAlarmButton);
        // Draws the plus icon as the add button's themed background.
        IconRenderer.setThemedBackground(img, R.drawable.icon_plus_white, false, 28);

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChooseAlarmTypeDialog.launch(OptionReminderActivity.this, profile.getEntryId(), UiAction.AddTodo);
            }
        });

        final PermissionRequester requester = new PermissionRequester();
        requester.request(this, UiAction.PermissionPostNotifications, getString(R.string.text_permission_alarm));
    }
}
