/*
 * Count series with an explicit colour in place of the entry-type theme colour. The public
 * constructor puts it on the shared count scale; the protected one lets a subclass choose the
 * group.
 */
package app.chart;

import app.entry.EntryType;

/**
 * Number of events of one event type, drawn in that type's colour.
 */
public class CountItem extends ChartItem {
    private final int color;

    public CountItem(String key, String name, int color) {
        this(key, name, GROUP_COUNT, color);
    }

    protected CountItem(String key, String name, String groupKey, int color) {
        // EntryType.Event only satisfies the base constructor, because getColor below ignores it.
        super(key, name, groupKey, EntryType.Event);
        this.color = color;
    }

    @Override
    public int getColor() {
        return color;
    }
}
