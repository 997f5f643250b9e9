/*
 * A view used as a button. Binding makes it visible, and a click opens the delete activity: by
 * composite id and category when there is a composite, otherwise by entry id and type for a
 * measurement entry. Any other case only logs an error.
 */
package fensano.application.nursing.activities.edit.controls;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import fensano.application.nursing.R;
import fensano.application.nursing.actions.DeleteEntriesActivity;

import app.icon.BackgroundDrawables;
import app.entry.Entry;
import app.entry.EntryType;
import entry.EntryManager;
import ui.UiAction;

import app.format.ExceptionHelper;
import app.format.SyncLogger;

public class DeleteButton extends View {

    public DeleteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(final Activity activity, final EntryManager.EntryInfo info) {
        this.setVisibility(View.VISIBLE);
        BackgroundDrawables.setImageBackground(this, R.drawable.ic_action_delete_light, false);

        this.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View sender)
            {
                // The composite is preferred, so the whole composite is deleted rather than its
                // single entry.
                if (info != null && info.composite != null) {
                    Entry e = info.composite;
                    DeleteEntriesActivity.startForComposite(activity, e.getId(), e.getType().getCategory(), UiAction.Delete);
                } else if (info.entry != null && info.entry.getType() == EntryType.Measurement) {
                    Entry e = info.entry;
                    DeleteEntriesActivity.startForEntry(activity, e.getId(), e.getType(), UiAction.Delete);
                } else {
                    // The exception is only created to capture the current stack trace for the
                    // log; it is never thrown.
                    SyncLogger.logErrorMessage("DeleteButton", "EntryInfo/CompositeEntry is null: " + ExceptionHelper.getStackTraceString(new Exception()));
                }
            }
        });
    }
}
