/*
 * Builds the summary panel in a fixed order of steps. It filters the result's tracked items
 * through accepts, which subclasses override, drops zero totals and sorts the rest by name. It
 * then appends one text row per item to a newly inflated panel, which it adds to ContentView. In
 * graph mode each total is divided by the number of days in the range.
 */
package app.graph;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.chart.ChartItem;
import app.icon.ThemeManager;
import app.summary.SummationResult;

import fensano.application.nursing.R;
import fensano.application.nursing.activities.tabcontrol.fragments.statistic.view.StatisticValueView;

/**
 * The day graph's summary panel for all kinds: one line per group with its total over the range,
 * or its average per day. The kind-specific graphs show only their own groups.
 */
public class SummationGraph {

	/**
	 * Subclasses narrow the items shown by key; here every item passes.
	 */
	protected boolean accepts(ChartItem item) {
		return true;
	}

	public void render(View rootView, SummationResult result) {
		render(rootView, result, false);
	}

	public void render(View rootView, SummationResult result, boolean graphMode) {
		ViewGroup content = (ViewGroup) rootView.findViewById(R.id.ContentView);
		if (content == null || result == null) {
			return;
		}
		List<ChartItem> items = new ArrayList<ChartItem>();
		for (ChartItem item : result.getTrackedItems()) {
			if (accepts(item) && result.getTotal(item) > 0) {
				items.add(item);
			}
		}
		// String.compareTo is case-sensitive, so uppercase names sort before lowercase ones.
		Collections.sort(items, new Comparator<ChartItem>() {
			@Override
			public int compare(ChartItem lhs, ChartItem rhs) {
				return lhs.getName().compareTo(rhs.getName());
			}
		});
		double days = 1;
		if (result.getStartDate() != null && result.getEndDate() != null) {
			// Days are rounded from the span in milliseconds with a minimum of 1: a 36-hour span
			// gives 2, and equal dates give 1.
			days = Math.max(1, Math.round((result.getEndDate().getTime() - result.getStartDate().getTime()) / 86400000.0));
		}

		View panel = ThemeManager.getInstance().inflateLayout(R.layout.part_graph_summary, content, false);
		TextView title = (TextView) panel.findViewById(R.id.Title);
		title.setText(items.isEmpty() ? R.string.label_no_data : graphMode ? R.string.label_daygraph_average : R.string.label_daygraph_total);
		ViewGroup rows = (ViewGroup) panel.findViewById(R.id.SummaryRows);
		for (ChartItem item : items) {
			double value = result.getTotal(item);
			TextView row = new TextView(rootView.getContext());
			row.setText(item.getName() + ": " + StatisticValueView.formatValue(item, graphMode ? value / days : value));
			rows.addView(row);
		}
		// Each call appends another panel; panels already in ContentView are not removed here.
		content.addView(panel);
	}
}
