/*
 * Edit screen for a pumping entry. On top of the shared time controls, it binds a two-way switch
 * and lets the user change the amount through an AmountDialog. Amounts are converted between the
 * stored value and the user's volume unit. It casts model.anchor to PumpingEntry, so it must only
 * be created for pumping entries. It uses model right after super.onCreateView, which has already
 * set it.
 */
package app.ui.edit;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fensano.application.nursing.R;
import fensano.application.nursing.activities.edit.controls.SwitchControl;

import app.entry.Entry;
import app.entry.EntryType;
import app.entry.PumpingEntry;
import app.format.UnitConverter;
import entry.EntryManager;
import ui.ActivityEvent;
import ui2.AmountDialog;

public class PumpingEditFragment extends EditEntryFragment {

    public static PumpingEditFragment newInstance(Entry entry) {
        PumpingEditFragment fragment = new PumpingEditFragment();

        Bundle fragmentArguments = createArguments(entry);
        fragment.setArguments(fragmentArguments);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.page_edit_pumping;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After the parent has loaded model, the SwitchControl is bound to it with Pumping_Left
        // and Pumping_Right as its two choices.
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        ((SwitchControl) rootView.findViewById(R.id.SwitchControl)).bindSwitch(this, model, EntryType.Pumping_Left, EntryType.Pumping_Right);

        rootView.findViewById(R.id.ValueLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bind to dialog
                final PumpingEntry pumping = ((PumpingEntry) model.anchor);

                // The current amount is converted into the display unit to give the dialog its
                // starting value.
                final AmountDialog dialog = new AmountDialog(getContext(), getResources().getString(R.string.label_amount), UnitConverter.getInstance().toVolumeUnitOrNull(pumping.getAmount()));
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface d) {
                            // Any dismissal other than OK, such as cancel or back, leaves the
                            // amount unchanged.
                            if (dialog.getResult() != ActivityEvent.Ok_Pressed)
                                return;

                            // The entered value is converted back to the stored unit, and the
                            // whole entry is validated before the text is redrawn.
                            pumping.setAmount(UnitConverter.getInstance().toVolumeUnit(dialog.readValue()));
                            EntryManager.validateEntry(getContext(), model);
                            updateAmountText();
                        }
                });
                dialog.show();
            }
        });

        updateAmountText();

        return rootView;
    }

    /**
     * Expects R.id.AmountTextView in the pumping layout; this view is not null-checked.
     */
    private void updateAmountText() {
        PumpingEntry pumping = ((PumpingEntry) model.anchor);
        // display change
        TextView valueText = rootView.findViewById(R.id.AmountTextView);
        valueText.setText(pumping.getFormattedAmount());
    }
}
