/*
 * Mother milk feeding-time series: its label in the duration format, on the duration scale, in the
 * mother milk theme colour.
 */
package app.chart;

import app.entry.EntryType;
import fensano.application.nursing.R;

/**
 * Feeding time of expressed mother milk.
 */
public class MothermilkDuration extends ChartItem {
    public MothermilkDuration(String key) {
        super(key, duration(label(R.string.label_mothermilk)), GROUP_DURATION, EntryType.Feeding_Mothermilk);
    }
}
