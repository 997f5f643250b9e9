/*
 * Combined nursing-time series on the duration scale. It takes the left side's theme colour.
 */
package app.chart;

import app.entry.EntryType;
import fensano.application.nursing.R;

/**
 * Nursing time of both sides.
 */
public class NursingGroup extends ChartItem {
    public NursingGroup(String key) {
        super(key, label(R.string.label_breastfeeding), GROUP_DURATION, EntryType.Nursing_Left);
    }
}
