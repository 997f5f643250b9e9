/*
 * Formula feeding-time series: the formula label in the duration format, on the duration scale, in
 * the formula theme colour.
 */
package app.chart;

import app.entry.EntryType;
import fensano.application.nursing.R;

/**
 * Feeding time of formula.
 */
public class FormulaDuration extends ChartItem {
    public FormulaDuration(String key) {
        super(key, duration(label(R.string.label_formula)), GROUP_DURATION, EntryType.Feeding_Formula);
    }
}
