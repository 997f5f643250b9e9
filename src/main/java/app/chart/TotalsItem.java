/*
 * Count item whose group key equals its key, so each type's total gets its own scale.
 */
package app.chart;

/**
 * Sum of the values of one value-bearing event type, on its own scale, in that type's colour.
 */
public class TotalsItem extends CountItem {
    public TotalsItem(String key, String name, int color) {
        super(key, name, key, color);
    }
}
