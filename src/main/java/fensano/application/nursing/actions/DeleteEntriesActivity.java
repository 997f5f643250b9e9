/*
 * Shows a confirmation dialog and deletes one of three sets of entries, chosen by the "Mode" extra
 * that the three start methods write. Those sets are every entry of one session, a single entry,
 * or the current selection. Each entry is removed through the entry database of its type's
 * category. The caller gets Ok_Pressed after a deletion and Cancel_Pressed for any other way of
 * closing. The request code is the ordinal of the caller's UiAction, so the caller can tell which
 * action the result answers.
 */
package fensano.application.nursing.actions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import app.data.tracking.CompositeCommentRepository;
import app.entry.CompositeEntry;
import app.entry.Entry;
import app.entry.EntryCategory;
import app.entry.EntryType;
import app.selection.SelectionManager;
import data.DatabaseRegistry;
import fensano.application.nursing.R;
import ui.ActivityEvent;
import ui.DatabaseActivity;
import ui.UiAction;

/**
 * Asks before deleting a session, one entry, or the selected entries; answers Ok_Pressed once
 * they are deleted.
 */
public class DeleteEntriesActivity extends DatabaseActivity {

    /**
     * The values stored in the "Mode" extra. deleteEntries treats a missing extra as
     * MODE_SELECTION.
     */
    private static final int MODE_COMPOSITE = 0;
    private static final int MODE_ENTRY = 1;
    private static final int MODE_SELECTION = 2;

    public static void startForComposite(Activity owner, long compositeId, EntryCategory category, UiAction action) {
        Intent intent = new Intent(owner, DeleteEntriesActivity.class);
        intent.putExtra("Mode", MODE_COMPOSITE);
        intent.putExtra("Id", compositeId);
        // The session's category is sent as its code and turned back into an EntryCategory in
        // deleteEntries.
        intent.putExtra("MainType", category.getCode());
        owner.startActivityForResult(intent, action.ordinal());
    }

    public static void startForEntry(Activity owner, long entryId, EntryType type, UiAction action) {
        Intent intent = new Intent(owner, DeleteEntriesActivity.class);
        intent.putExtra("Mode", MODE_ENTRY);
        intent.putExtra("Id", entryId);
        intent.putExtra("EntryType", type.getCode());
        owner.startActivityForResult(intent, action.ordinal());
    }

    public static void startForSelection(Activity owner) {
        Intent intent = new Intent(owner, DeleteEntriesActivity.class);
        intent.putExtra("Mode", MODE_SELECTION);
        // Selection deletes always answer under the ordinal of UiAction.Delete.
        owner.startActivityForResult(intent, UiAction.Delete.ordinal());
    }

    @Override
    public boolean isDialog() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setMessage(R.string.label_delete_question)
                .setPositiveButton(R.string.label_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The entries are deleted before the result is set, so the caller reloads
                        // only after the data has changed.
                        deleteEntries();
                        finishWithResult(ActivityEvent.Ok_Pressed);
                        // finish runs before the dialog closes, so the dismiss listener that
                        // follows finds isFinishing true and does not replace Ok_Pressed with
                        // Cancel_Pressed.
                        finish();
                    }
                })
                .setNegativeButton(R.string.label_cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Runs on every way the dialog closes: the Cancel button, back, an outside
                        // touch, and also after Delete.
                        finishCancelled();
                    }
                })
                .show();
    }

    private void finishCancelled() {
        // Only the first result counts, so a dismissal after Delete has no effect here.
        if (!isFinishing()) {
            finishWithResult(ActivityEvent.Cancel_Pressed);
            finish();
        }
    }

    void deleteEntries() {
        Intent intent = getIntent();
        int mode = intent.getIntExtra("Mode", MODE_SELECTION);
        // With no "Id" extra the id is -1. That happens only in selection mode, which does not use
        // it.
        long id = intent.getLongExtra("Id", -1);
        if (mode == MODE_COMPOSITE) {
            EntryCategory category = EntryCategory.fromCode(intent.getIntExtra("MainType", EntryCategory.Undefined.getCode()));
            CompositeCommentRepository repository = DatabaseRegistry.getInstance().getBaseDatabase(category);
            // An unknown category gives no repository and so no composite, and then nothing is
            // deleted.
            CompositeEntry composite = repository == null ? null : repository.loadComposite(id);
            if (composite != null) {
                for (Entry entry : composite.getEntries()) {
                    // Each entry of the session is deleted through the database of its own
                    // category.
                    deleteEntry(entry.getId(), entry.getType());
                }
            }
        } else if (mode == MODE_ENTRY) {
            deleteEntry(id, EntryType.fromCode(intent.getIntExtra("EntryType", EntryType.Undefined.getCode())));
        } else {
            SelectionManager selection = SelectionManager.getInstance();
            // Iterates over a copy of the selected entries, so the loop never reads the live list
            // while entries are being deleted.
            for (Entry entry : new ArrayList<>(selection.getSelectedEntries())) {
                deleteEntry(entry.getId(), entry.getType());
            }
            // The selection is cleared only after every selected entry has been deleted.
            selection.clearSelection();
        }
    }

    private static void deleteEntry(long id, EntryType type) {
        // The database is looked up by the type's category for every entry, so a mixed selection
        // reaches each of its databases.
        DatabaseRegistry.getInstance().getEntryDatabase(type.getCategory()).deleteEntry(id, type);
    }
}
