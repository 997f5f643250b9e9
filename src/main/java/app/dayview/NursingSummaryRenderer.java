/*
 * Renders a feeding row: the meal count, the combined left and right duration, each side's
 * duration, the totals panel and the entry list. With no records it returns false before any view
 * is set. Otherwise it returns true.
 */
package app.dayview;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import fensano.application.nursing.R;

import app.entry.CompositeEntry;
import app.format.DateHelper;
import app.summary.SummationResult;
import app.ui.Plurals;

import sumpanel.SumPanelTotalsRenderer;

import java.util.List;

public class NursingSummaryRenderer {
    public boolean render(Fragment fragment, View rootView, SummationResult summary, List<CompositeEntry> records, boolean isSelected, CompositeEntry firstRecord, ToggleCallback toggleCallback) {
        boolean visible = true;
        Resources res = rootView.getResources();

        int count = records.size();
        // An empty day returns false right here, and none of the views below are touched.
        if (visible = visible && (count != 0)) {
            String countString = Plurals.formatMeals(count);
            TextView countView = (TextView)rootView.findViewById(R.id.CountView);
            countView.setText(countString);
        } else {
            return visible = false;
        }

        // Both totals are read by name and treated as seconds. For example, 600 left and 300 right
        // give a sum of 900, formatted as the row's total time.
        long left = (long)summary.getTotalByName("NursingLeft");
        long right = (long)summary.getTotalByName("NursingRight");
        long sum = left + right;
        String timeString = DateHelper.formatDurationSeconds(sum, true, false);
        TextView timeView = (TextView)rootView.findViewById(R.id.SumTimeView);
        timeView.setText(timeString);

        boolean visibilityLeft = left > 0;
        if (visibilityLeft) {
            String duration = DateHelper.formatDurationSeconds(left, true, false);
            TextView sumLeftView = (TextView)rootView.findViewById(R.id.Sum_1);
            sumLeftView.setText(res.getString(R.string.label_left) + "\n" + duration);
            rootView.findViewById(R.id.Sum_1).setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the side's slot, so the other side stays in place.
            rootView.findViewById(R.id.Sum_1).setVisibility(View.INVISIBLE);
        }

        boolean visibilityRight = right > 0;
        if (visibilityRight) {
            String duration = DateHelper.formatDurationSeconds(right, true, false);
            TextView sumRightView = (TextView)rootView.findViewById(R.id.Sum_2);
            sumRightView.setText(res.getString(R.string.label_right) + "\n" + duration);
            rootView.findViewById(R.id.Sum_2).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.Sum_2).setVisibility(View.INVISIBLE);
        }
        SumPanelTotalsRenderer sumRenderer = new SumPanelTotalsRenderer();
        ViewGroup sumViewGroup = (ViewGroup)rootView.findViewById(R.id.SumPanel4);
        // Emptied first because item views are reused.
        sumViewGroup.removeAllViews();
        // The visibility result is ignored here, unlike in the event renderer.
        sumRenderer.render(sumViewGroup, summary, false);

        SummaryRenderer renderer = new SummaryRenderer();
        renderer.render(records, fragment, rootView, firstRecord, toggleCallback, isSelected, true);
        return visible;
    }
}
