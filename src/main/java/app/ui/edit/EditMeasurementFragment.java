/*
 * Edit page for a measurement entry with three values: weight, length and head size. onCreateView
 * shows each value formatted by the shared UnitConverter and binds each row to a dialog. Weight
 * uses WeightDialog; length and head share LengthDialog, whose caption includes the current unit.
 * Confirming a dialog writes the value to the model's entry, validates the model and reformats
 * that row's label. If onEntryIdChanged has set a measurement type before the view is built, the
 * matching dialog opens right away.
 */
package app.ui.edit;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fensano.application.nursing.R;

import app.entry.Entry;
import app.entry.MeasurementEntry;
import app.format.UnitConverter;
import app.measurement.MeasurementType;
import entry.EntryManager;
import ui.ActivityEvent;
import ui.EntryFragment;
import ui2.LengthDialog;
import ui2.WeightDialog;

public class EditMeasurementFragment extends EditEntryFragment {

    /**
     * Set by onEntryIdChanged; null or None means no dialog opens when the view is created.
     */
    private MeasurementType measurementType;

    /**
     * Picks centimetres or inches for length or head, using metric when the converter's setting
     * for that type is metric; any other type, such as weight, gets the inch label.
     */
    private String getUnitLabel(MeasurementType measurementType) {
        String unit;
        boolean isMetric = (measurementType == MeasurementType.Head && UnitConverter.getInstance().isHeadMetric())
                || (measurementType == MeasurementType.Length && UnitConverter.getInstance().isLengthMetric());
        if (isMetric) {
            unit = getResources().getString(R.string.label_length_cm);
        } else {
            unit = getResources().getString(R.string.label_length_in);
        }
        return unit;
    }

    public static EntryFragment newInstance(Entry entry) {
        EntryFragment fragment = new EditMeasurementFragment();
        fragment.setArguments(EntryFragment.createArguments(entry));
        return fragment;
    }

    private void showLengthOrHeadDialog(MeasurementEntry entry, MeasurementType measurementType, TextView labelView) {
        // A missing stored value shows as 0 in the dialog.
        double constValue = 0.0;
        if (entry.getValueFor(measurementType) != null) {
            constValue = entry.getValueFor(measurementType);
        }

        // The stored value is converted for display with the converter method for the chosen type.
        // Only head and length are handled; any other type returns without opening a dialog.
        double number2;
        if (measurementType == MeasurementType.Head) {
            number2 = UnitConverter.getInstance().toHeadUnitOrNull(constValue);
        } else if (measurementType == MeasurementType.Length) {
            number2 = UnitConverter.getInstance().toLengthUnitOrNull(constValue);
        } else {
            return;
        }

        // The caption uses the long name plus the unit, for example the height label followed by "
        // (cm)" when length is metric.
        LengthDialog dialog = new LengthDialog(getContext(), getTypeLabel(measurementType, false, true), number2);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialog.getResult() != ActivityEvent.Ok_Pressed) {
                    return;
                }
                // The dialog's value is converted again through the converter before it is stored,
                // mirroring the conversion applied when the dialog opened.
                double number = dialog.getValue();
                double length2 = 0.0;
                if (measurementType == MeasurementType.Head) {
                    length2 = UnitConverter.getInstance().toHeadUnit(number);
                } else if (measurementType == MeasurementType.Length) {
                    length2 = UnitConverter.getInstance().toLengthUnit(number);
                } else {
                    return;
                }

                // Stores the value, validates the whole model, then formats the label from the
                // stored value so it shows what was actually kept.
                entry.setValueFor(measurementType, length2);
                EntryManager.validateEntry(getContext(), model);

                UnitConverter unitConverter = UnitConverter.getInstance();
                labelView.setText(unitConverter.format(entry.getValueFor(measurementType), measurementType));
            }
        });
        dialog.show();
    }

    private void showWeightDialog(MeasurementEntry entry, TextView weightTextView) {
        // Defaults to 0 when no weight is stored.
        double previousWeight = 0;
        if (entry.getValueFor(MeasurementType.Weight) != null) {
            previousWeight = entry.getValueFor(MeasurementType.Weight).doubleValue();
        }

        WeightDialog dialog = new WeightDialog(getContext(), previousWeight);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialog.getResult() != ActivityEvent.Ok_Pressed) {
                    return;
                }
                // Weight is stored exactly as the dialog returns it; unlike length and head, no
                // unit conversion is done here.
                double newWeight = dialog.getWeight();
                entry.setValueFor(MeasurementType.Weight, newWeight);
                EntryManager.validateEntry(getContext(), model);

                UnitConverter unitConverter = UnitConverter.getInstance();
                weightTextView.setText(unitConverter.format(entry.getValueFor(MeasurementType.Weight), MeasurementType.Weight));
            }
        });
        dialog.show();
    }

    @Override
    public void onEntryIdChanged(long entryId) {
        // The id is reused as a measurement type code: the long is cast to int and looked up, so
        // passing the code of Weight makes the weight dialog open on creation.
        this.measurementType = MeasurementType.fromCode((int) entryId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.page_edit_measurement;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Every handler below shares this single entry object, so all three dialogs edit the same
        // entry.
        MeasurementEntry entry = (MeasurementEntry) model.entry;

        TextView labelView = rootView.findViewById(R.id.WeightTextView);
        UnitConverter unitConverter = UnitConverter.getInstance();
        labelView.setText(unitConverter.format(entry.getValueFor(MeasurementType.Weight), MeasurementType.Weight));
        // A separate reference is kept because labelView is reassigned below, and an anonymous
        // class can only capture variables that are effectively final.
        TextView weightTextView = labelView;

        View weightPickerLayout = rootView.findViewById(R.id.WeightLayout);
        weightPickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWeightDialog(entry, weightTextView);
            }
        });

        labelView = rootView.findViewById(R.id.LengthTextView);
        unitConverter = UnitConverter.getInstance();
        labelView.setText(unitConverter.format(entry.getValueFor(MeasurementType.Length), MeasurementType.Length));
        TextView lengthTextView = labelView;

        View lengthPickerLayout = rootView.findViewById(R.id.LengthLayout);
        lengthPickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLengthOrHeadDialog(entry, MeasurementType.Length, lengthTextView);
            }
        });

        labelView = rootView.findViewById(R.id.HeadTextView);
        unitConverter = UnitConverter.getInstance();
        labelView.setText(unitConverter.format(entry.getValueFor(MeasurementType.Head), MeasurementType.Head));
        TextView headTextView = labelView;

        View headPickerLayout = rootView.findViewById(R.id.HeadLayout);
        headPickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLengthOrHeadDialog(entry, MeasurementType.Head, headTextView);
            }
        });

        // Opens the dialog for a preselected type as soon as the view is built; a type other than
        // weight, length or head selects no view and opens nothing.
        if (measurementType != null && measurementType != MeasurementType.None) {
            TextView selectedView = null;
            if (measurementType == MeasurementType.Weight) {
                selectedView = weightTextView;
            } else if (measurementType == MeasurementType.Length) {
                selectedView = lengthTextView;
            } else if (measurementType == MeasurementType.Head) {
                selectedView = headTextView;
            }

            if (selectedView != null) {
                if (measurementType == MeasurementType.Weight) {
                    showWeightDialog(entry, selectedView);
                } else {
                    showLengthOrHeadDialog(entry, measurementType, selectedView);
                }
            }
        }
        return rootView;
    }

    /**
     * shortName only affects the head label, and addUnit only affects length and head. Weight
     * never gets a unit suffix, and any other type yields an empty string.
     */
    String getTypeLabel(MeasurementType measurementType, boolean shortName, boolean addUnit) {
        Resources res = this.getResources();
        String label = "";
        if (measurementType == MeasurementType.Weight) {
            label = res.getString(R.string.label_weight);
        } else if (measurementType == MeasurementType.Length) {
            label = res.getString(R.string.label_height);
            if (addUnit) {
                label += " (" + getUnitLabel(MeasurementType.Length) + ")";
            }
        } else if (measurementType == MeasurementType.Head) {
            label = res.getString(shortName ? R.string.label_head_short : R.string.label_head);
            if (addUnit) {
                label += " (" + getUnitLabel(MeasurementType.Head) + ")";
            }
        }
        return label;
    }

}
