/*
 * Left-side nursing-time series, named by joining the breastfeeding and left labels with a space,
 * and drawn on the duration scale.
 */
package app.chart;

import app.entry.EntryType;
import fensano.application.nursing.R;

/**
 * Nursing time of the left side.
 */
public class NursingLeft extends ChartItem {
    public NursingLeft(String key) {
        super(key, label(R.string.label_breastfeeding) + " " + label(R.string.label_left), GROUP_DURATION, EntryType.Nursing_Left);
    }
}
