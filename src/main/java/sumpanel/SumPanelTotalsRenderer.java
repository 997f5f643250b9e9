/*
 * Picks totals from a SummationResult and keeps those that pass the panel's tag filter and have a
 * positive total. It sorts them by key and writes them as TextViews into the panel. accepts
 * decides which tracked items qualify. render formats each value with
 * StatisticValueView.formatValue and hides the panel when nothing qualified.
 */
package sumpanel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.chart.ChartItem;
import app.entry.EntryCategory;
import app.summary.SummationResult;

import fensano.application.nursing.activities.tabcontrol.fragments.statistic.view.StatisticValueView;

import tracking.stats.EventKeys;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Fills a day card's totals panel with the day's amounts and counts, one line each. A panel tagged
 * with EntryCategory.Food or Event lists only the feedings or only the events.
 */
public class SumPanelTotalsRenderer {

    private static boolean accepts(ChartItem item, Object kind) {
        String key = item.getKey();
        // Only amount and count keys qualify, and pumping keys never do, whatever the tag.
        if (!(key.endsWith(EventKeys.amountSuffix) || key.endsWith(EventKeys.countSuffix)) || key.startsWith("Pumping")) {
            return false;
        }
        boolean event = key.startsWith(EventKeys.eventPrefix + "_");
        // A tag of Event keeps only keys with the event prefix, Food keeps only the others, and
        // any other tag, null included, keeps both. For example, an event count under a Food tag
        // gives false.
        return kind == EntryCategory.Event ? event : kind != EntryCategory.Food || !event;
    }

    /**
     * Returns whether anything was listed; singleLine puts all totals on one line.
     */
    public boolean render(ViewGroup panel, SummationResult summary, boolean singleLine) {
        List<ChartItem> items = new ArrayList<ChartItem>();
        for (ChartItem item : summary.getTrackedItems()) {
            if (accepts(item, panel.getTag()) && summary.getTotal(item) > 0) {
                items.add(item);
            }
        }
        // Sorting by key makes the order of lines independent of the order in which the summary
        // tracks its items.
        Collections.sort(items, new Comparator<ChartItem>() {
            @Override
            public int compare(ChartItem lhs, ChartItem rhs) {
                return lhs.getKey().compareTo(rhs.getKey());
            }
        });
        StringBuilder line = new StringBuilder();
        for (ChartItem item : items) {
            String text = item.getName() + ": " + StatisticValueView.formatValue(item, summary.getTotal(item));
            if (singleLine) {
                line.append(line.length() > 0 ? "  " : "").append(text);
            } else {
                TextView row = new TextView(panel.getContext());
                row.setText(text);
                panel.addView(row);
            }
        }
        if (singleLine && line.length() > 0) {
            TextView row = new TextView(panel.getContext());
            row.setText(line);
            panel.addView(row);
        }
        panel.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        return !items.isEmpty();
    }
}
