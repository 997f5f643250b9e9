/*
 * Crying duration series, named from a resource and drawn in the crying colour on the shared
 * duration scale.
 */
package app.chart;

import app.entry.EntryType;
import fensano.application.nursing.R;

/**
 * Crying time.
 */
public class CryingGroup extends ChartItem {
    public CryingGroup(String key) {
        super(key, label(R.string.label_crying), GROUP_DURATION, EntryType.Crying);
    }
}
