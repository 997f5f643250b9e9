/*
 * Extends EventType2 with a temperature flag and converts its data to and from semicolon-separated
 * RecordCodec lines. importRecord saves a parsed line through TemperatureDatabase and records the
 * mapping from the exported id to the new one.
 */
package app.entry;

import app.data.tracking.TemperatureDatabase;
import app.transfer.RecordCodec;

import java.util.Map;

public class PumpingRecord extends EventType2 {
    private int temperatureFlag;

    public PumpingRecord(long id, String name, int color2, int iconIndex, long createdAt, int level, boolean hidden, int temperatureFlag) {
        super(id, name, color2, iconIndex, createdAt, level, hidden);

        this.temperatureFlag = temperatureFlag;
    }

    @Override
    public String serialize() {
        // Record type 21 comes first, followed by six values, for seven fields in all; that
        // matches the length check in importRecord.
        return RecordCodec.encodeInt(21) +
                ";" + RecordCodec.encodeLong(getId()) +
                ";" + RecordCodec.quote(getName()) +
                ";" + RecordCodec.encodeInt(getColor2()) +
                ";" + RecordCodec.encodeInt(getIconIndex()) +
                ";" + RecordCodec.encodeLong(createdAt) +
                ";" + RecordCodec.encodeInt(getLevel()) +
                "\n";
    }

    public static void importRecord(Map<Long, Long> oldEntryIds, Map<Long, Long> newEntryIds, String[] record) {
        // A record with the wrong field count is dropped silently. Reading starts at index 1
        // because field 0 holds the record type.
        if (record.length != 7)
            return;

        int index = 1;
        long entryId = Long.parseLong(RecordCodec.unquote(record[index++]));
        String name = RecordCodec.unquote(record[index++]);
        int color = Integer.parseInt(RecordCodec.unquote(record[index++]));
        int icon = Integer.parseInt(RecordCodec.unquote(record[index++]));

        // The fifth field is translated through oldEntryIds. A key missing from that map unboxes
        // null and throws NullPointerException.
        long profileId = oldEntryIds.get(Long.parseLong(RecordCodec.unquote(record[index++])));
        int level = Integer.parseInt(RecordCodec.unquote(record[index++]));

        // The id returned by saveEventType is stored in newEntryIds under the exported id, so
        // later records can be remapped to it.
        long id = TemperatureDatabase.getInstance().saveEventType(-1, name, color, icon, false, profileId, level);

        newEntryIds.put(entryId, id);
    }
}
