/*
 * Pumping-time series for the given side, on the duration scale. trim drops the trailing space
 * when the side label is empty.
 */
package app.chart;

import app.entry.EntryType;
import fensano.application.nursing.R;

/**
 * Pumping time of one side or of both.
 */
public class PumpingDuration extends ChartItem {
    public PumpingDuration(String key, EntryType side) {
        super(key, duration((label(R.string.label_pumping) + " " + side.getSideLabel()).trim()), GROUP_DURATION, side);
    }
}
