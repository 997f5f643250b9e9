/*
 * Builds one list row for a measurement entry. createView inflates the row and binds the date,
 * then fills the weight, length and head cells through bindValue. It then fills each diff cell
 * through bindDiff against the earlier entry passed for that type. Each value cell that has a
 * value opens the edit screen for the entry when clicked.
 */
package app.diary.list;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import fensano.application.nursing.R;
import fensano.application.nursing.activities.edit.activities.EditEntryActivity;

import app.entry.MeasurementEntry;
import app.entry.Picture;
import app.format.UnitConverter;
import app.format.WidgetUtils;
import app.icon.ThemeManager;
import app.measurement.MeasurementType;
import app.ui.Plurals;

public class MeasurementRowBuilder {
    /**
     * Held for its resources and, when a cell is clicked, its activity.
     */
    private Fragment fragment;

    public MeasurementRowBuilder(Fragment fragment) {
        this.fragment = fragment;
    }

    private void bindValue(Resources resources, TextView dateView, MeasurementEntry e, MeasurementType type, int backgroundColor, boolean useTransculant) {
        // A null value means this entry has no reading for the type; INVISIBLE hides the text but
        // keeps its space in the row, unlike GONE, and no click listener is attached.
        Double value = e.getValueFor(type);
        if (value == null) {
            dateView.setVisibility(View.INVISIBLE);
        } else {
            dateView.setText(UnitConverter.getInstance().format(value, type));
            setEditClickListener(dateView, e, type);
        }
    }

    private void bindDiff(TextView view, MeasurementType type, MeasurementEntry e, MeasurementEntry e2, boolean useTransculant) {
        Resources resources = fragment.getResources();
        // The diff is this entry's value minus the earlier entry's value for the same type,
        // formatted in that type's unit.
        double diff = e.getValueFor(type) - e2.getValueFor(type);
        // Milliseconds between the two first times are divided down to whole days; integer
        // division drops the remainder, so 36 hours gives 1 day and 23 hours gives 0.
        int days = (int) ((e.getFirstTime().getTime() - e2.getFirstTime().getTime()) / 1000 / 60 / 60 / 24);
        view.setText(UnitConverter.getInstance().format(diff, type) + " | " + Plurals.formatDays(days, false));
    }

    private void setEditClickListener(TextView dateView, MeasurementEntry e, MeasurementType type) {
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fragment.getActivity() is read when the click happens, not when the listener is
                // set.
                EditEntryActivity.launch(fragment.getActivity(), e);
            }
        });
    }

    public View createView(ViewGroup parent, MeasurementEntry e, MeasurementEntry e2, MeasurementEntry e3, MeasurementEntry e4, Picture picture) {
        Resources resources = fragment.getResources();
        ThemeManager tm = ThemeManager.getInstance();

        View ret = tm.inflateLayout(R.layout.listitem_measurement, parent, false);
        boolean includeYear = true;
        WidgetUtils.bindDateView(e, e.getDate(), ret, includeYear);

        boolean useTransculantBG = true;
        TextView dateView = (TextView) ret.findViewById(R.id.WeightView);
        bindValue(resources, dateView, e, MeasurementType.Weight, R.color.Background_ListItem_Weight, useTransculantBG);

        dateView = (TextView) ret.findViewById(R.id.LengthView);
        bindValue(resources, dateView, e, MeasurementType.Length, R.color.Background_ListItem_Length, !useTransculantBG);

        dateView = (TextView) ret.findViewById(R.id.HeadView);
        bindValue(resources, dateView, e, MeasurementType.Head, R.color.Background_ListItem_Head, !useTransculantBG);

        TextView weightDiffView = (TextView) ret.findViewById(R.id.WeightDiffView);
        TextView lengthDiffView = (TextView) ret.findViewById(R.id.LengthDiffView);
        TextView headDiffView = (TextView) ret.findViewById(R.id.HeadDiffView);

        // With no earlier entry of any type, all three diff cells are removed from the layout and
        // the row is returned at once.
        if (e2 == null && e3 == null && e4 == null) {
            weightDiffView.setVisibility(View.GONE);
            lengthDiffView.setVisibility(View.GONE);
            headDiffView.setVisibility(View.GONE);
            return ret;
        }
        // Each type is diffed against its own earlier entry (e2 for weight, e3 for length, e4 for
        // head), and only when this entry has that value.
        if (e2 != null && (e.getWeightValue() != null)) {
            bindDiff(weightDiffView, MeasurementType.Weight, e, e2, useTransculantBG);
        }
        if (e3 != null && (e.getLengthValue() != null)) {
            bindDiff(lengthDiffView, MeasurementType.Length, e, e3, !useTransculantBG);
        }
        if (e4 != null && (e.getHeadValue() != null)) {
            bindDiff(headDiffView, MeasurementType.Head, e, e4, !useTransculantBG);
        }

        return ret;
    }
}
