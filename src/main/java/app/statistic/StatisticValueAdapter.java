/*
 * Feeds the statistic list one row per visible chart group, sorted by ItemOrderComparator. Each
 * row shows the group's name and a StatisticValueView that gets the whole data set plus its group.
 * setData rebuilds the rows and notifies the list.
 */
package app.statistic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.chart.ChartItem;
import app.icon.ThemeManager;
import app.summary.SummationResult;
import fensano.application.nursing.R;
import fensano.application.nursing.activities.tabcontrol.fragments.statistic.view.DayGraphState;
import fensano.application.nursing.activities.tabcontrol.fragments.statistic.view.StatisticValueView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatisticValueAdapter extends BaseAdapter {

    private final List<ChartItem> values = new ArrayList<ChartItem>();
    private SummationResult statistic = null;
    private List<SummationResult> statistics = new ArrayList<SummationResult>();

    public void setData(SummationResult value, List<SummationResult> values) {
        // value must not be null, because its registry decides which groups are kept and how they
        // are sorted.
        List<ChartItem> records = DayGraphState.getInstance().getGroups();
        // Clearing first stops groups from earlier calls from being listed twice.
        this.values.clear();
        for (ChartItem record : records) {
            if (value.getRegistry().isVisible(record.getKey()))
                this.values.add(record);
        }
        Collections.sort(this.values, new ItemOrderComparator(value.getRegistry()));
        statistic = value;
        statistics = values;
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup layout = (ViewGroup) ThemeManager.getInstance().inflateLayout(R.layout.listitem_statistic_value_view, parent, false);

        ChartItem index = values.get(position);
        TextView text = (TextView) layout.findViewById(R.id.TextView);
        // The name view may be missing from the row layout, but the StatisticValueView below is
        // used without a check.
        if (text != null) text.setText(index.getName());
        StatisticValueView statistic = (StatisticValueView) layout.findViewById(R.id.StatisticView);
        // this.statistic is the adapter's field; the local variable of the same name is the row's
        // view.
        statistic.setData(this.statistic, statistics);
        statistic.setGroup(index);

        return layout;
    }

}
