/*
 * Shows a ValueSelectionDialog for the SelectionType whose ordinal is in the "Type" extra. When
 * the dialog closes, it answers the dialog's selected id as an int "Value" with Ok_Pressed, or
 * Cancel_Pressed for any other close. The request code is the ordinal of the caller's UiAction.
 */
package fensano.application.nursing.activities.edit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import app.activity.BaseActivity;
import ui.ActivityEvent;
import ui.UiAction;
import ui2.ValueSelectionDialog;

/**
 * Offers the choices of one ValueSelectionDialog.SelectionType (given by its ordinal) and answers
 * the chosen position (an event type's id for Event) as the "Value" extra.
 */
public class ValueSelectionActivity extends BaseActivity {

    public static void start(Activity owner, int selectionType, UiAction action) {
        Intent intent = new Intent(owner, ValueSelectionActivity.class);
        intent.putExtra("Type", selectionType);
        owner.startActivityForResult(intent, action.ordinal());
    }

    @Override
    public boolean isDialog() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a "Type" extra the first SelectionType is used.
        int type = getIntent().getIntExtra("Type", 0);
        // The extra must be a valid ordinal of SelectionType, since it indexes values() directly.
        final ValueSelectionDialog dialog = new ValueSelectionDialog(this, ValueSelectionDialog.SelectionType.values()[type]);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialog.getResult() == ActivityEvent.Ok_Pressed) {
                    Intent result = new Intent();
                    // The id is narrowed to int, so callers read it with getIntExtra.
                    result.putExtra("Value", (int) dialog.getSelectedId());
                    finishWithResultIntent(ActivityEvent.Ok_Pressed, result);
                } else {
                    // Any result other than Ok_Pressed is answered as a cancel.
                    finishWithResult(ActivityEvent.Cancel_Pressed);
                }
                // Finishes on every close, after the result is set.
                finish();
            }
        });
        dialog.show();
    }
}
