/*
 * Creates a new entry. Static starters build an intent with the entry type, profile id and pause
 * flag, plus an optional event type id or measurement code, and the base class reads these to load
 * the entry. Every load inflates the new-entry layout, hides delete and wires the save buttons.
 * Saving validates the entry, commits pending changes through EntryManager and finishes. For time
 * entries, a timer button instead starts tracking through DataHub. Back and canClose ask for
 * confirmation before the activity is left.
 */
package fensano.application.nursing.activities.edit.activities;

import app.ui.ListItem;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import fensano.application.nursing.R;
import fensano.application.nursing.SessionManager;
import fensano.application.nursing.activities.edit.controls.EditTimeControl;
import fensano.library.utilities.dialog.CustomAlertDialog;

import java.util.Date;

import app.license.LicenseManager;
import app.billing.ui.UpgradeBaseActivity;
import app.measurement.MeasurementType;
import app.tracking.DataHub;
import app.tracking.FoodDataHandler;
import app.entry.EntryType;
import app.entry.EntryCategory;
import app.entry.EventType2;
import app.entry.FeedingEntry;
import app.entry.OptionalValue;
import app.entry.TimeEntry;
import entry.EntryManager;
import data.BackgroundTask;

/*
 * Activity for creating a new entry.
 */
public class NewEntryActivity extends EntryEditActivity {

    public static Intent createIntent(Context context, EntryType type, long profileId, boolean isPause)
    {
        Intent intent = new Intent(context, NewEntryActivity.class);

        // The type is stored as its ordinal under the "EntryType" key that EntryEditActivity reads
        // with getIntExtra.
        intent.putExtra("EntryType", type.ordinal());
        intent.putExtra("ProfileId", profileId);
        intent.putExtra("IsPause", isPause);
        return intent;
    }

    /**
     * timer is passed on to EntryManager.commitPending. A non-default validation result carries a
     * string resource shown as an error, and in that case nothing is committed and the activity
     * stays open.
     */
    private void save(boolean timer)
    {
        OptionalValue message = entryInfo.entry.validate();

        if (!message.isDefault()) {
            CustomAlertDialog.showErrorRes(this, message.getValue());
            return;
        }

        new BackgroundTask() {
            @Override
            public void runTask() {
                EntryManager.commitPending(timer);
            }
        }.runTask();
        // finish is called as soon as runTask returns, without waiting on any result.
        finish();
    }

    public static void start(Context context, EntryType type, long profileId, boolean isPause)
    {
        Intent intent = createIntent(context, type, profileId, isPause);

        // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    public static void startForEvent(FragmentActivity context, EntryType type, EventType2 eventType)
    {
        Intent intent = createIntent(context, type, eventType.getCreatedAt(), false);

        // Read by the base class as eventTypeId and passed to loadEntryInfoFor.
        intent.putExtra("EventTypeId", eventType.getId());

        context.startActivity(intent);
    }

    public static void startForMeasurement(FragmentActivity context, MeasurementType measurementType)
    {
        // The profile comes from the current session instead of a parameter.
        Intent intent = createIntent(context, EntryType.Measurement, SessionManager.getInstance().getProfileId(), false);

        // This code becomes additionalInfo when the loaded entry's tabs are built.
        intent.putExtra("MeasurementType", measurementType.getCode());

        context.startActivity(intent);
    }

    @Override
    protected boolean canClose()
    {
        // Returns false in every case; the activity only closes from the dialog's OK button, and
        // Cancel just dismisses the dialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(this.getResources().getString(R.string.label_cancel_new_question));
        dialog.setPositiveButton(this.getString(R.string.label_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        dialog.setNegativeButton(this.getString(R.string.label_cancel), null);
        dialog.setCancelable(true);
        dialog.show();
        return false;
    }

    @Override
    protected int addItems()
    {
        // The only tab renders the entry itself; returning 0 selects pager index 0 when loaded
        // through the input button.
        ListItem item = new ListItem(entryInfo.entry.getType().getLabel(), EntryManager.createRenderer(entryInfo.entry));
        tabs.add(item);

        return 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // The editor is the last tab (a comments tab may come first).
        EditTimeControl.handleActivityResult(tabs.get(tabs.size() - 1), requestCode, resultCode, intent);
        // Passed on after the editor tab has seen the result, so the base class still forwards it
        // to its tabs.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed()
    {
        // Back never closes directly; it only shows the confirmation dialog.
        canClose();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Runs before super.onCreate because the base class starts loading the entry there.
        EntryManager.reset();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadEntry(int currentItem, boolean inputButton, long additionalId) {
        // The layout must be set before super.loadEntry, which looks up the delete and add-comment
        // buttons by id.
        setContentView(R.layout.page_new_entry);
        super.loadEntry(currentItem, inputButton, additionalId);

        TextView textView = findViewById(R.id.TextView_Title);
        textView.setText(this.getResources().getText(R.string.label_ok_newMeal));

        // Hidden after the base class bound it, because DeleteButton.bind makes it visible again.
        View deleteButton = findViewById(R.id.DeleteButton);
        deleteButton.setVisibility(View.GONE);

        boolean isPause = getIntent().getBooleanExtra("IsPause", false);

        // A pause hides the save-new button, so only the time-entry buttons below can remain.
        if (isPause) {
            View saveCompositeButton = findViewById(R.id.Button_Save_New_Composite);
            saveCompositeButton.setVisibility(View.GONE);
        } else {
            View saveCompositeButton = findViewById(R.id.Button_Save_New_Composite);

            saveCompositeButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) { save(false); }
            });
        }

        // Only time entries get the save-last and timer buttons; other entries hide both.
        if (entryInfo.entry instanceof TimeEntry) {
            View saveCompositeButton = findViewById(R.id.Button_Save_Last_Composite);
            saveCompositeButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) { save(true); }
            });

            View startTimerButton = findViewById(R.id.Button_Save_Timer);
            startTimerButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Without a license for this type, the upgrade screen opens instead and this
                    // activity stays open.
                    if (!LicenseManager.getInstance().isEntryEnabled(entryInfo.entry.getType())) {
                        UpgradeBaseActivity.startUpgrade(NewEntryActivity.this, entryInfo.entry.getType());
                        return;
                    }

                    // Feeding entries pass amount, item and unit to the food handler; other types
                    // start with only the start time, type and profile.
                    if (entryInfo.entry instanceof FeedingEntry) {
                        FeedingEntry entry = (FeedingEntry)entryInfo.entry;
                        ((FoodDataHandler) DataHub.getInstance().getHandler(EntryCategory.Food)).startFood(
                                new Date(),
                                entry.getType(),
                                entry.getAmount(),
                                entry.getItemName(),
                                entry.getUnitName(),
                                entry.getProfileRef());
                    } else {
                        Date start = new Date();

                        DataHub.getInstance().getHandler(entryInfo.entry.getType().getCategory())
                                .start(start, entryInfo.entry.getType(), entryInfo.entry.getProfileRef());
                    }
                    finish();
                }
            });
        } else {
            View saveCompositeButton = findViewById(R.id.Button_Save_Last_Composite);
            // INVISIBLE keeps the buttons' space in the layout, unlike GONE.
            saveCompositeButton.setVisibility(View.INVISIBLE);

            View startTimerButton = findViewById(R.id.Button_Save_Timer);
            startTimerButton.setVisibility(View.INVISIBLE);
        }
    }

}
