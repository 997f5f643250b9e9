/*
 * Food item with an id, a name and a category. serialize writes a four-field record (tag 18, id,
 * name, category), and importFeedingItem reads that same layout back.
 */
package app.entry;

import app.data.tracking.FoodDatabase;
import app.data.tracking.TrackingConfig;
import app.transfer.RecordCodec;

import java.util.Map;

public class FeedingItem {
    private long itemId;
    private String name;
    private int category;

    /**
     * The int id is widened to long; the placeholder values assigned first are replaced before the
     * constructor ends.
     */
    public FeedingItem(int itemId, String name, int category) {
        this.itemId = -1;
        this.name = "";
        // value is read but not used
        int defaultValue = TrackingConfig.defaultValue;
        this.itemId = itemId;
        this.name = name;
        this.category = category;
    }

    /**
     * Saves the item under a new id and records the old-to-new id pair in map; unparsable numbers
     * throw.
     */
    public static void importFeedingItem(Map<Long, Long> map, String[] fields) {
        if (fields.length != 4) {
            return;
        }
        Long oldId = Long.valueOf(Long.parseLong(RecordCodec.unquote(fields[1])));
        String name = RecordCodec.unquote(fields[2]);
        int category = Integer.parseInt(RecordCodec.unquote(fields[3]));
        map.put(oldId, FoodDatabase.getInstance().saveItem(-1L, name, category));
    }

    public String serialize() {
        return RecordCodec.encodeInt(18) + ";" + RecordCodec.encodeLong(this.itemId) + ";" + RecordCodec.quote(this.name) + ";" + RecordCodec.encodeInt(this.category) + "\n";
    }

    public long getItemId() {
        return this.itemId;
    }

    public String getName() {
        return this.name;
    }

    public int getCategory() {
        return this.category;
    }
}
