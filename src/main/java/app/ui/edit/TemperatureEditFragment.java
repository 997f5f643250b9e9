/*
 * Edit screen for a temperature entry. It shows the value with one decimal in the user's
 * temperature unit, tints the header icon and describes the reading according to the value.
 * Tapping the headline opens an AmountDialog. After a confirmed edit the value is converted back,
 * the entry validated and the display refreshed. A zero value on first display opens the dialog at
 * once.
 */
package app.ui.edit;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fensano.application.nursing.R;

import app.entry.Entry;
import app.entry.TemperatureEntry;
import app.format.FormatUtils;
import app.format.UnitConverter;
import app.icon.IconRenderer;
import app.temperature.TemperatureFormatter;
import entry.EntryManager;
import ui.ActivityEvent;
import ui2.AmountDialog;

public class TemperatureEditFragment extends EditEntryFragment {

    public static TemperatureEditFragment newInstance(Entry entry) {
        TemperatureEditFragment fragment = new TemperatureEditFragment();

        Bundle fragmentArguments = createArguments(entry);
        fragment.setArguments(fragmentArguments);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.page_edit_temperature;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        rootView.findViewById(R.id.HeadlineLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTemperatureDialog();
            }
        });

        updateValue(true);

        return rootView;
    }

    /**
     * Replaces the type icon with a temperature icon tinted by the colour TemperatureFormatter
     * gives for the value, and the label with its description. The parent calls it during loading,
     * and updateValue calls it again.
     */
    @Override
    public void refreshHeader() {
        TemperatureEntry temperature = ((TemperatureEntry) model.anchor);

        // set background icon
        ImageView backgroundIcon = rootView.findViewById(R.id.IconView);
        if (backgroundIcon != null) {
            IconRenderer.setStateBackground(backgroundIcon, R.drawable.menu_temperature_white, TemperatureFormatter.getTemperatureColor(temperature.getValue()), 21, true);
        }

        // set value text
        TextView valueText = rootView.findViewById(R.id.ValueTextLabel);
        if (valueText != null) {
            valueText.setText(TemperatureFormatter.getTemperatureDescription(temperature.getValue()));
        }
    }

    private void showTemperatureDialog() {
        final TemperatureEntry temperature = ((TemperatureEntry) model.anchor);

        final AmountDialog dialog = new AmountDialog(getContext(), getResources().getString(R.string.label_temperature), UnitConverter.getInstance().toTemperatureUnitOrNull(temperature.getValue()));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Only OK applies the new value; cancelling keeps the old one.
                if (dialog.getResult() != ActivityEvent.Ok_Pressed)
                    return;

                // The dialog's number is converted to the stored unit, and validateEntry then
                // checks the whole tracked entry.
                temperature.setValue(UnitConverter.getInstance().toTemperatureUnit(dialog.readValue()));
                EntryManager.validateEntry(getContext(), model);

                // Passing false keeps the dialog from reopening even if the new value is 0.
                updateValue(false);
            }
        });
        dialog.show();
    }

    private void updateValue(boolean initial) {
        TemperatureEntry temperature = (TemperatureEntry) model.anchor;

        TextView valueText = rootView.findViewById(R.id.ValueTextView);
        // The value is converted to the display unit and formatted with one decimal.
        valueText.setText(FormatUtils.getOneDecimalFormat().format(UnitConverter.getInstance().toTemperatureUnitOrNull(Double.valueOf(temperature.getValue()))));

        // Header colour and description depend on the value, so they are redrawn with it.
        refreshHeader();

        // no value yet: ask for it right away
        if (initial && temperature.getValue() == 0)
            showTemperatureDialog();
    }
}
