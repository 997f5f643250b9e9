/*
 * Pumped amount series whose name and colour come from the given side type. trim drops the
 * trailing space when the side label is empty.
 */
package app.chart;

import app.entry.EntryType;
import fensano.application.nursing.R;

/**
 * Pumped amount of one side or of both.
 */
public class PumpingAmount extends ChartItem {
    public PumpingAmount(String key, EntryType side) {
        super(key, amount((label(R.string.label_pumping) + " " + side.getSideLabel()).trim()), GROUP_VOLUME, side);
    }
}
