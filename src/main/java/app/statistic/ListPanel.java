/*
 * Shows statistics as a list: show clears the panel and attaches a StatisticValueAdapter, and
 * setData hands the data to that adapter instead of keeping it in the panel.
 */
package app.statistic;

import android.view.View;

import app.summary.SummationResult;

import java.util.ArrayList;
import java.util.List;

public class ListPanel extends StatisticPanel {
    private final SummationResult statistic = null;
    private final List<SummationResult> statistics = new ArrayList<SummationResult>();
    private StatisticValueAdapter adapter = null;

    public ListPanel(View view) {
        super(view);
        adapter = new StatisticValueAdapter();
    }

    @Override
    public void show() {
        super.show();
        getListView().setAdapter(adapter);
        // Invalidating makes the list rebuild its rows from the adapter's current data.
        adapter.notifyDataSetInvalidated();
    }

    @Override
    public void setData(SummationResult value, List<SummationResult> values) {
        StatisticValueAdapter adapter = this.adapter;
        if (adapter != null) adapter.setData(value, values);
    }
}
