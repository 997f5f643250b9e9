/*
 * Fills a day card's temperature row. It gathers every TemperatureEntry from the day's composites,
 * shows their count and highest value, hides the third summary panel and fills the fourth with a
 * graph of the readings. It then lists the records without durations.
 */
package app.dayview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.entry.CompositeEntry;
import app.entry.Entry;
import app.entry.TemperatureEntry;
import app.format.FormatUtils;
import app.format.UnitConverter;
import app.format.WidgetUtils;

import fensano.application.nursing.R;
import fensano.application.nursing.activities.tabcontrol.fragments.temperature.view.TemperatureDayView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Temperature row of a day card: number of readings, the highest one, and the day's graph.
 */
public class TemperatureSummaryRenderer {

    public boolean render(Fragment fragment, Date date, ViewGroup rootView, List<CompositeEntry> records, boolean isSelected, CompositeEntry firstRecord, ToggleCallback toggleCallback) {
        List<Entry> readings = new ArrayList<Entry>();
        // Starts below any possible reading, so the first reading always becomes the maximum.
        double max = Double.NEGATIVE_INFINITY;
        for (CompositeEntry record : records) {
            for (Entry entry : record.getEntries()) {
                if (entry instanceof TemperatureEntry) {
                    readings.add(entry);
                    max = Math.max(max, ((TemperatureEntry) entry).getValue());
                }
            }
        }
        // Composites without any temperature reading count as an empty day, and false is returned
        // before any view is changed.
        if (readings.isEmpty()) {
            return false;
        }
        ((TextView) rootView.findViewById(R.id.CountView)).setText(
                rootView.getResources().getQuantityString(R.plurals.temperature_readings, readings.size(), readings.size()));
        ((TextView) rootView.findViewById(R.id.SumTimeView)).setText(
                FormatUtils.getOneDecimalFormat().format(UnitConverter.getInstance().toTemperatureUnitOrNull(max)) + "\u00b0");
        rootView.findViewById(R.id.SumPanel3).setVisibility(View.GONE);

        ViewGroup panel = (ViewGroup) rootView.findViewById(R.id.SumPanel4);
        // Removes a graph left from an earlier render, so repeated renders don't stack graphs.
        panel.removeAllViews();
        TemperatureDayView graph = new TemperatureDayView(rootView.getContext(), null);
        graph.setEntries(readings);
        // The graph fills the width at a fixed height of 120 dp, converted to pixels.
        panel.addView(graph, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, WidgetUtils.dpToPx(120)));
        panel.setVisibility(View.VISIBLE);

        // false turns off durations in the listed rows.
        new SummaryRenderer().render(records, fragment, rootView, firstRecord, toggleCallback, isSelected, false);
        return true;
    }
}
