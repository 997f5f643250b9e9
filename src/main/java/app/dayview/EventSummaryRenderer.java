/*
 * Renders an event row, which shows only the totals panel and, when that panel has content, the
 * day's entry list. It returns whether the row should be shown.
 */
package app.dayview;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import fensano.application.nursing.R;

import app.entry.CompositeEntry;
import app.summary.SummationResult;

import sumpanel.SumPanelTotalsRenderer;

import java.util.List;

public class EventSummaryRenderer {
    public boolean render(Fragment fragment, View rootView, SummationResult summary, List<CompositeEntry> records, boolean isSelected, CompositeEntry firstRecord, ToggleCallback toggleCallback) {
        boolean visible = true;

        SumPanelTotalsRenderer sumPanelRenderer = new SumPanelTotalsRenderer();
        View sumPanel1 = rootView.findViewById(R.id.CountView);
        sumPanel1.setVisibility(View.GONE);
        View sumPanel2 = rootView.findViewById(R.id.SumTimeView);
        sumPanel2.setVisibility(View.GONE);
        View sumPanel3 = rootView.findViewById(R.id.SumPanel3);
        sumPanel3.setVisibility(View.GONE);

        ViewGroup sumPanel4 = (ViewGroup)rootView.findViewById(R.id.SumPanel4);
        // Cleared first because item views are reused. Otherwise totals from an earlier day would
        // pile up.
        sumPanel4.removeAllViews();

        boolean showSummationPanel4 = sumPanelRenderer.render(sumPanel4, summary, false);
        // visible starts true, so this assignment leaves it equal to showSummationPanel4. The
        // entry list is only drawn when the totals panel has content.
        if (visible = visible && showSummationPanel4) {
            SummaryRenderer renderer = new SummaryRenderer();
            renderer.render(records, fragment, rootView, firstRecord, toggleCallback, isSelected, false);
        }
        return visible;
    }
}
