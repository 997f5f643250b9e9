/*
 * A view used as a button. Once bound to a composite entry, a click opens a text dialog and saves
 * the confirmed text through EntryManager.saveComment. Before the dialog opens, the license is
 * checked. For nursing types the check is done against Feeding_Food, and when access is missing
 * they go to the comment upgrade screen. Other types go to the general upgrade screen for their
 * type.
 */
package fensano.application.nursing.activities.edit.controls;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;

import fensano.application.nursing.R;
import fensano.application.nursing.billing.activities.UpgradeCommentActivity;

import app.license.LicenseManager;
import app.billing.ui.UpgradeBaseActivity;
import app.icon.BackgroundDrawables;
import app.entry.CompositeEntry;
import app.entry.EntryType;
import entry.EntryManager;
import ui.ActivityEvent;
import ui2.TextDialog;

public class AddCommentButton extends View {
    public AddCommentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(final Activity activity, final CompositeEntry entry)
    {
        BackgroundDrawables.setImageBackground(this, R.drawable.ic_action_message_light, false);

        this.setOnClickListener(new View.OnClickListener() {
            // Captured once at bind time and used for the nursing check, the dialog and the
            // upgrade screen.
            final EntryType type;
            {
                type = entry.getType();
            }

            @Override
            public void onClick(View v) {
                // This local hides the field and is only used for the license check, after being
                // swapped to Feeding_Food for nursing types.
                EntryType type = entry.getType();

                if (this.type.isNursing()) {
                    type = EntryType.Feeding_Food;
                }

                if (LicenseManager.getInstance().isEntryEnabled(type)) {
                    final TextDialog dialog = new TextDialog(activity, TextDialog.SuggestionMode.Comment, this.type, getResources().getString(R.string.label_comment), "");

                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // Any result other than OK discards the typed text.
                            if (dialog.getResult() != ActivityEvent.Ok_Pressed) return;

                            String comment = dialog.getText();
                            EntryManager.saveComment(entry, comment);
                        }
                    });
                    dialog.show();
                } else if (this.type.isNursing()) {
                    UpgradeCommentActivity.launch(activity);
                } else {
                    UpgradeBaseActivity.startUpgrade(activity, this.type);
                }
            }
        });
    }
}
