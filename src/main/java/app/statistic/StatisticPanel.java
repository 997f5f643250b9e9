/*
 * Common base for the statistic panels: it holds the root view and finds the list and panel
 * containers in it by id on each call. show clears both containers, so subclasses call super.show
 * before adding content; setData keeps the data for show, so it must come first.
 */
package app.statistic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.summary.SummationResult;
import fensano.application.nursing.R;

import java.util.List;

public abstract class StatisticPanel {
    protected SummationResult statistic = null;
    protected List<SummationResult> statistics = null;
    protected final View view;

    public StatisticPanel(View view) {
        this.view = view;
    }

    public void clear() {
        getListView().setAdapter(null);
        getPanelView().removeAllViews();
    }

    public ListView getListView() {
        return (ListView) view.findViewById(R.id.StatisticListView);
    }

    public ViewGroup getPanelView() {
        return (ViewGroup) view.findViewById(R.id.StatisticPanelView);
    }

    public void show() {
        clear();
    }

    public void setData(SummationResult value, List<SummationResult> values) {
        statistic = value;
        statistics = values;
    }
}
