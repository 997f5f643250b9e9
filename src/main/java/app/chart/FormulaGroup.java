/*
 * Formula amount series, labelled in the amount format and sharing the volume scale with the other
 * amounts.
 */
package app.chart;

import app.entry.EntryType;
import fensano.application.nursing.R;

/**
 * Amount of formula.
 */
public class FormulaGroup extends ChartItem {
    public FormulaGroup(String key) {
        super(key, amount(label(R.string.label_formula)), GROUP_VOLUME, EntryType.Feeding_Formula);
    }
}
