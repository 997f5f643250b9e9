/*
 * Shows the about page with the app version and hosts two maintenance tools: a long press on the
 * title opens DebugDialog, and a validation button scans the entries of every profile. Both come
 * back through onActivityResult. Debug results are mapped to share, log send and copy calls on the
 * main database, and a positive answer to the Delete dialog removes the entries found by the last
 * scan. invalidEntries is the state shared between that scan and the deletion.
 */
package fensano.application.nursing.navigation;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;
import fensano.application.nursing.layout.DebugDialog;
import fensano.library.utilities.dialog.CustomAlertDialog;

import java.util.ArrayList;
import java.util.List;

import data.DatabaseRegistry;
import app.entry.Entry;
import app.entry.EntryCategory;
import app.entry.Picture;
import app.icon.ThemeManager;
import ui.ActivityEvent;
import ui.SubActivity;
import ui.UiAction;

/**
 * The activity shows a short description of the application and the version number.
 */
public class AboutActivity extends SubActivity {

    /**
     * Filled by the validation click and read by the Delete result. It is cleared at the start of
     * each scan, so a confirmation deletes the entries from the most recent scan.
     */
    private final List<Entry> invalidEntries = new ArrayList<>();

    /**
     * Called when an activity returns.
     *  @param requestCode 	Requested action
     * @param resultCode 	Result of activity
     * @param data 			Attached data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);


        // Request codes are UiAction ordinals. DebugDialog comes from the long press on the title,
        // and Delete comes from the alert shown when the scan found invalid entries.
        if (requestCode == UiAction.DebugDialog.ordinal()) {
            if (resultCode == ActivityEvent.Cancel_Pressed.ordinal()) {
                // Cancel from the debug dialog also closes this page.
                finish();
            }
            else if (resultCode == ActivityEvent.Dump_Pressed.ordinal()) {
                DatabaseRegistry.getInstance().getDatabase().shareDatabase(this);
            }
            else if (resultCode == ActivityEvent.SendLogfile_Pressed.ordinal()) {
                DatabaseRegistry.getInstance().getDatabase().sendDebugLog(this, "Log");
            }
            else if (resultCode == ActivityEvent.SendSyncLogfile_Pressed.ordinal()) {
                DatabaseRegistry.getInstance().getDatabase().sendDebugLog(this, "SyncLog");
            }
            else if (resultCode == ActivityEvent.CopyDatabase_Pressed.ordinal()) {
                DatabaseRegistry.getInstance().getDatabase().exportToPublicFolder(this);
            }
        }
        else if (requestCode == UiAction.Delete.ordinal()) {
            if (resultCode == ActivityEvent.Positive_Pressed.ordinal()) {
                for (Entry entry : invalidEntries) {
                    // Each entry is deleted from the database that serves its type's category,
                    // using its id and type.
                    DatabaseRegistry.getInstance().getEntryDatabase(entry.getType().getCategory()).deleteEntry(entry.getId(), entry.getType());
                }
            }
        }
    }

    /**
     * Create and tune all content views of the derived activity.
     *
     * @param content view as content
     * @param title   the title view
     */
    @Override
    protected void initContent(FrameLayout content, TextView title) {
        title.setText(R.string.label_about);

        ThemeManager.getInstance().inflateLayout(R.layout.dialog_about, content, true);


        PackageInfo packageInfo = null;
        try {
            // If the package lookup fails, the error is only printed and the headline appears
            // without a version. Otherwise the version reads as versionName followed by
            // versionCode in parentheses.
            packageInfo = MyApplication.getAppContext().getPackageManager().getPackageInfo(MyApplication.getAppContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionText = "";
        if (packageInfo != null) {
            versionText = packageInfo.versionName + " ("+packageInfo.versionCode+")";
        }

        String about = getResources().getString(R.string.label_about_headline) + " " + versionText;
        ((TextView) findViewById(R.id.AboutHeadline)).setText(about);


        // Returning true consumes the long press, so no further long-click handling runs for the
        // title.
        title.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                  DebugDialog.launch(AboutActivity.this, UiAction.DebugDialog);

                return true;
            }
        });


        findViewById(R.id.ValdiationCheck).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View viewArg) {
                invalidEntries.clear();

                List<Picture> profiles = DatabaseRegistry.getInstance().getDatabase().listProfiles();
                for (Picture profile : profiles) {
                    // Measurement is scanned here along with the four session categories. An entry
                    // counts as invalid when its validate() result is not the default.
                    List<Entry> entries = DatabaseRegistry.getInstance().getAggregator().getEntries(profile.getEntryId(), new EntryCategory[] {EntryCategory.Food, EntryCategory.Sleeping, EntryCategory.Pumping, EntryCategory.Event, EntryCategory.Measurement});
                    for (Entry entry : entries) {
                        if (!entry.validate().isDefault()) {
                            invalidEntries.add(entry);
                        }
                    }
                }

                if (invalidEntries.size() == 0) {
                    // When nothing is found, a plain info dialog opens with UiAction.Undefined,
                    // and onActivityResult ignores its result.
                    CustomAlertDialog.showByResources(AboutActivity.this, R.string.label_info, R.string.label_entries_ok, UiAction.Undefined, true, false, false);
                }
                else {
                    // The message starts with the headline and a blank line, then one summary per
                    // invalid entry. The dialog uses UiAction.Delete, so its Positive_Pressed
                    // result triggers the deletion in onActivityResult.
                    String message = getResources().getString(R.string.label_invalid_entry) + "\n";
                    for (Entry entry : invalidEntries) {
                        message += "\n" + entry.getSummary();
                    }

                    CustomAlertDialog.showWithDescription(AboutActivity.this, R.string.label_info, message, UiAction.Delete, false, true, true);
                }
            }

        });

        findViewById(R.id.ExportLogfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aViewArg) {
                // Runs the same log export as the debug dialog's Send Logfile, without opening
                // that dialog.
                DatabaseRegistry.getInstance().getDatabase().sendDebugLog(AboutActivity.this, "Log");
            }
        });

    }

}
