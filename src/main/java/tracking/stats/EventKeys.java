/*
 * Builds and reads the string keys that name totals and series items, in the form
 * prefix_main_suffix, and finds chart items by their middle segment and suffix. The main segment
 * has every underscore, space, newline and tab turned into a dot, so for example buildKey("Event",
 * "Night feed", "Count") gives "Event_Night.feed_Count". The same replacement runs again in
 * findItem, so a raw type name matches the key that was built from it.
 */
package tracking.stats;

import java.util.List;

import app.chart.ChartItem;

public class EventKeys {

    public static String eventPrefix = "Event";
    public static String foodPrefix = "FoodFood";
    public static String amountSuffix = "Amount";
    public static String durationSuffix = "Duration";
    public static String countSuffix = "Count";

    public static String buildKey(String prefix, String mainKey, String suffix) {
        mainKey = mainKey.replace("_", ".").replace(" ", ".").replace("\n", ".").replace("\t", ".");
        return prefix + "_" + mainKey + "_" + suffix;
    }

    public static String buildKeyPrefix(String prefix, String mainKey) {
        mainKey = mainKey.replace("_", ".").replace(" ", ".").replace("\n", ".").replace("\t", ".");
        return prefix + "_" + mainKey;
    }
    
    /**
     * Returns the text between "prefix_" and the next underscore, e.g. "Night.feed" for
     * "Event_Night.feed_Count" with prefix "Event", or null when the key does not start with
     * "prefix_". If no underscore follows the prefix, indexOf gives -1 and substring throws.
     */
    public static String parseSegment(String key, String prefix) {
        if (key.startsWith(prefix+"_")) {
            key = key.replace(prefix + "_", "");
            return key.substring(0, key.indexOf("_"));
        }
        return null;
    }

    public static ChartItem findAmountItem(List<ChartItem> items, String segment) {
        return findItem(items, segment, amountSuffix);
    }

    public static ChartItem findDurationItem(List<ChartItem> items, String segment) {
        return findItem(items, segment, durationSuffix);
    }

    public static ChartItem findCountItem(List<ChartItem> items, String segment) {
        return findItem(items, segment, countSuffix);
    }

    /**
     * Matches by "contains" only, so the prefix is not checked: items with different prefixes but
     * the same segment and suffix all match, and the first one in list order is returned. Returns
     * null when none match.
     */
    private static ChartItem findItem(List<ChartItem> items, String segment, String suffix) {
        segment = segment.replace("_", ".").replace(" ", ".").replace("\n", ".").replace("\t", ".");
        for (ChartItem item : items) {
            if (item.getKey().contains("_" + segment + "_" + suffix)) {
                return item;
            }
        }
        return null;
    }
}
