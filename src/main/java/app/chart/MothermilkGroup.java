/*
 * Mother milk amount series, labelled in the amount format and placed on the shared volume scale.
 */
package app.chart;

import app.entry.EntryType;
import fensano.application.nursing.R;

/**
 * Amount of expressed mother milk.
 */
public class MothermilkGroup extends ChartItem {
    public MothermilkGroup(String key) {
        super(key, amount(label(R.string.label_mothermilk)), GROUP_VOLUME, EntryType.Feeding_Mothermilk);
    }
}
