/*
 * Water feeding-time series, labelled in the duration format, on the shared duration scale.
 */
package app.chart;

import app.entry.EntryType;
import fensano.application.nursing.R;

/**
 * Feeding time of water.
 */
public class WaterDuration extends ChartItem {
    public WaterDuration(String key) {
        super(key, duration(label(R.string.label_water)), GROUP_DURATION, EntryType.Feeding_Water);
    }
}
