/*
 * Water amount series, labelled in the amount format, on the shared volume scale.
 */
package app.chart;

import app.entry.EntryType;
import fensano.application.nursing.R;

/**
 * Amount of water.
 */
public class WaterGroup extends ChartItem {
    public WaterGroup(String key) {
        super(key, amount(label(R.string.label_water)), GROUP_VOLUME, EntryType.Feeding_Water);
    }
}
