/*
 * Right-side nursing-time series, named by joining the breastfeeding and right labels with a
 * space, and drawn on the duration scale.
 */
package app.chart;

import app.entry.EntryType;
import fensano.application.nursing.R;

/**
 * Nursing time of the right side.
 */
public class NursingRight extends ChartItem {
    public NursingRight(String key) {
        super(key, label(R.string.label_breastfeeding) + " " + label(R.string.label_right), GROUP_DURATION, EntryType.Nursing_Right);
    }
}
