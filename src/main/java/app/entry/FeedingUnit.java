/*
 * Feeding unit with a name, a unit code and a source reference, written as a five-field record
 * tagged 19 that importFeedingUnit reads back.
 */
package app.entry;

import app.data.tracking.FoodDatabase;
import app.data.tracking.TrackingConfig;
import app.transfer.RecordCodec;

import java.util.Map;

public class FeedingUnit {
    private final long unitId;
    private String name;
    private int unitCode;
    private long sourceRef;

    public FeedingUnit(long unitId, long sourceRef, String name, int unitCode) {
        // value is read but not used
        int defaultValue = TrackingConfig.defaultValue;
        this.unitId = unitId;
        this.name = name;
        this.unitCode = unitCode;
        this.sourceRef = sourceRef;
    }

    /**
     * Field 4 holds an old source id that is translated through map, so map must already contain
     * it; a missing entry throws when unboxed. The unit is then saved under a new id, and unitIds
     * gains the old-to-new pair.
     */
    public static void importFeedingUnit(Map<Long, Long> map, Map<Long, Long> unitIds, String[] fields) {
        if (fields.length != 5) {
            return;
        }
        long oldId = Long.parseLong(RecordCodec.unquote(fields[1]));
        String name = RecordCodec.unquote(fields[2]);
        int unitCode = Integer.parseInt(RecordCodec.unquote(fields[3]));
        long sourceRef = map.get(Long.parseLong(RecordCodec.unquote(fields[4]))).longValue();
        unitIds.put(Long.valueOf(oldId), 
                FoodDatabase.getInstance().saveUnit(-1, name, unitCode, sourceRef));
    }

    public String serialize() {
        return RecordCodec.encodeInt(19) + ";" + RecordCodec.encodeLong(this.unitId) + ";" + RecordCodec.quote(this.name) + ";" + RecordCodec.encodeInt(this.unitCode) + ";" + RecordCodec.encodeLong(this.sourceRef) + "\n";
    }

    public long getUnitId() {
        return this.unitId;
    }

    public String getName() {
        return this.name;
    }
}
