/*
 * Opens a TextDialog with comment suggestions for the given entry type. When the user confirms a
 * non-blank text, it adds that text as a comment to the session (key) of each selected entry. The
 * comment is written through the repository of the entry's category, and the activity finishes
 * however the dialog closes.
 */
package fensano.application.nursing.actions;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

import app.activity.BaseActivity;
import app.data.tracking.CompositeCommentRepository;
import app.entry.Entry;
import app.entry.EntryType;
import app.selection.SelectionManager;
import data.DatabaseRegistry;
import fensano.application.nursing.R;
import ui.ActivityEvent;
import ui2.TextDialog;

/**
 * Asks for a comment and adds it to the session of every selected entry.
 */
public class NewCommentActivity extends BaseActivity {

    public static void startForEntry(Activity owner, EntryType type) {
        Intent intent = new Intent(owner, NewCommentActivity.class);
        intent.putExtra("EntryType", type.getCode());
        owner.startActivity(intent);
    }

    @Override
    public boolean isDialog() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an "EntryType" extra the type is Undefined. It only steers the dialog's
        // suggestions.
        final EntryType type = EntryType.fromCode(getIntent().getIntExtra("EntryType", EntryType.Undefined.getCode()));
        final TextDialog dialog = new TextDialog(this, TextDialog.SuggestionMode.Comment, type, getString(R.string.label_comment), "");
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Blank text is ignored, but the text is stored untrimmed.
                if (dialog.getResult() == ActivityEvent.Ok_Pressed && !dialog.getText().trim().isEmpty()) {
                    addComment(dialog.getText());
                }
                // Runs on every way of closing, so the activity never stays open behind a closed
                // dialog.
                finish();
            }
        });
        dialog.show();
    }

    /**
     * One link per session, even when several of its entries are selected.
     */
    void addComment(String text) {
        // Holds "category:key" strings already handled. Two selected entries with the same
        // category and key give the same string, so add returns false for the second one and it is
        // skipped.
        Set<String> done = new HashSet<>();
        for (Entry entry : SelectionManager.getInstance().getSelectedEntries()) {
            CompositeCommentRepository repository = DatabaseRegistry.getInstance().getBaseDatabase(entry.getType().getCategory());
            // The repository check comes first, so an entry without a repository is neither
            // commented nor recorded in done.
            if (repository != null && done.add(entry.getType().getCategory() + ":" + entry.getKey())) {
                repository.addComment(entry.getKey(), text, true, true);
            }
        }
    }
}
