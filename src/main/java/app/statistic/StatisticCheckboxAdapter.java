/*
 * Lists the chart groups with one checkbox each, so the user can choose which groups are visible.
 * reload must run before the list is shown, or the adapter stays empty. Every toggle is written
 * straight to the SummaryRegistry that the chart and the value list read visibility from.
 */
package app.statistic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.chart.ChartItem;
import app.icon.ThemeManager;
import app.summary.SummaryRegistry;
import fensano.application.nursing.R;
import fensano.application.nursing.activities.tabcontrol.fragments.statistic.view.DayGraphState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter whose source is the list of chart groups. It builds checkbox views
 * at runtime.
 */
public class StatisticCheckboxAdapter extends BaseAdapter {

    public StatisticCheckboxAdapter(SummaryRegistry settings) {
        this.settings = settings;
    }

    private final SummaryRegistry settings;
    private List<ChartItem> items = new ArrayList<ChartItem>();

    /**
     * Reloads the groups and sorts them.
     */
    public void reload() {
        items = DayGraphState.getInstance().getGroups();
        // Sorts the list returned by getGroups itself, in the order given by ItemOrderComparator.
        Collections.sort(items, new ItemOrderComparator(settings));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so they change when reload reorders the items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ChartItem item = items.get(position);

        // A new row is inflated on every call; convertView is not reused.
        View layout = ThemeManager.getInstance().inflateLayout(R.layout.settings_item_checkbox, parent, false);

        TextView name = (TextView) layout.findViewById(R.id.TextView);
        name.setText(item.getName());

        CheckBox box = (CheckBox) layout.findViewById(R.id.Checkbox);
        // The state is set before the listener is attached, so filling in the row does not write
        // to the registry.
        box.setChecked(settings.isVisible(item.getKey()));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                settings.setVisible(item, isChecked);
            }
        });

        return layout;
    }
}
