/*
 * Duration series for one food: its name is wrapped in the duration format and drawn on the shared
 * duration scale.
 */
package app.chart;

import app.entry.EntryType;

/**
 * Feeding time of one food, keyed by its unit.
 */
public class FoodDurationItem extends ChartItem {
    public FoodDurationItem(String key, String name) {
        super(key, duration(name), GROUP_DURATION, EntryType.Feeding_Food);
    }
}
