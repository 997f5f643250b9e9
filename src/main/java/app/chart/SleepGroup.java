/*
 * Sleeping-time series in the sleeping theme colour, on the shared duration scale.
 */
package app.chart;

import app.entry.EntryType;
import fensano.application.nursing.R;

/**
 * Sleeping time.
 */
public class SleepGroup extends ChartItem {
    public SleepGroup(String key) {
        super(key, label(R.string.label_sleeping), GROUP_DURATION, EntryType.Sleeping);
    }
}
