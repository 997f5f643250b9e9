/*
 * Describes one chart series by a key, a localized name, a group key and an entry type that gives
 * its colour. Subclasses only fix these values in their constructors and build names from string
 * resources with the static helpers. Identity rests on the key alone: equals, hashCode and
 * toString all use it, so a set or map holds at most one item per key, whatever its name or
 * colour. Items with the same group key share a value scale.
 */
package app.chart;

import android.content.res.Resources;

import app.entry.EntryType;
import app.ui.ThemeColors;
import fensano.application.nursing.MyApplication;
import fensano.application.nursing.R;

/**
 * One value series of the statistics: its key (also what results are summed under, so two items
 * with the same key are equal), the shown name, the colour and the group of series drawn on one
 * scale.
 */
public class ChartItem {
    public static final String GROUP_DURATION = "Duration";
    public static final String GROUP_VOLUME = "Volume";
    public static final String GROUP_COUNT = "Count";

    private final String key;
    private final String name;
    private final String groupKey;
    private final EntryType colorType;

    protected ChartItem(String key, String name, String groupKey, EntryType colorType) {
        this.key = key;
        this.name = name;
        this.groupKey = groupKey;
        this.colorType = colorType;
    }

    /**
     * Uses the resources of the application context, so the name helpers need no activity.
     */
    protected static Resources resources() {
        return MyApplication.getAppContext().getResources();
    }

    protected static String label(int resId) {
        return resources().getString(resId);
    }

    /**
     * Fills the label into the chart_duration format string. amount below does the same with
     * chart_amount.
     */
    protected static String duration(String label) {
        return resources().getString(R.string.chart_duration, label);
    }

    protected static String amount(String label) {
        return resources().getString(R.string.chart_amount, label);
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getGroupKey() {
        return groupKey;
    }

    /**
     * The theme colour of the entry type the series belongs to.
     */
    public int getColor() {
        // Looked up on each call rather than stored. CountItem and FoodGroup override this with a
        // fixed colour.
        return ThemeColors.getInstance().getColor(colorType);
    }

    @Override
    public boolean equals(Object obj) {
        // Only the key counts, so two items with the same key but different names are equal, which
        // matches hashCode.
        return obj instanceof ChartItem && ((ChartItem) obj).key.equals(key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return key;
    }
}
