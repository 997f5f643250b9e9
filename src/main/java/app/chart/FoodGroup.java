/*
 * Amount series of one food. Using the key as the group key gives each food its own scale, and the
 * passed colour replaces the theme colour.
 */
package app.chart;

import app.entry.EntryType;

/**
 * Amount of one food, keyed by its unit; each food has its own scale and colour.
 */
public class FoodGroup extends ChartItem {
    private final int color;

    public FoodGroup(String key, String name, int color) {
        super(key, name, key, EntryType.Feeding_Food);
        this.color = color;
    }

    @Override
    public int getColor() {
        return color;
    }
}
