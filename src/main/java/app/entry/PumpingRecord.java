package app.entry;

import app.data.tracking.TemperatureDatabase;
import app.transfer.RecordCodec;

import java.util.Map;

/**
 * Serialized with record type 21 as seven fields, which is the length importRecord requires.
 */
public class PumpingRecord extends EventType2 {
    private int variant;

    public PumpingRecord(long id, String name, int color2, int iconIndex, long alarm, int level, boolean active, int variant) {
        super(id, name, color2, iconIndex, alarm, level, active);

        this.variant = variant;
    }

    @Override
    public String serialize() {
        return RecordCodec.encodeInt(21) +
                ";" + RecordCodec.encodeLong(getId()) +
                ";" + RecordCodec.quote(getName()) +
                ";" + RecordCodec.encodeInt(getColor2()) +
                ";" + RecordCodec.encodeInt(getIconIndex()) +
                ";" + RecordCodec.encodeLong(createdAt) +
                ";" + RecordCodec.encodeInt(getLevel()) +
                "\n";
    }

    /**
     * oldEntryIds maps exported profile ids to local ones; newEntryIds collects exported-to-new id
     * mappings for later records.
     */
    public static void importRecord(Map<Long, Long> oldEntryIds, Map<Long, Long> newEntryIds, String[] record) {
        // Records with any other field count are skipped silently.
        if (record.length != 7)
            return;

        int index = 1;
        long entryId = Long.parseLong(RecordCodec.unquote(record[index++]));
        String name = RecordCodec.unquote(record[index++]);
        int color = Integer.parseInt(RecordCodec.unquote(record[index++]));
        int icon = Integer.parseInt(RecordCodec.unquote(record[index++]));

        // The profile id must already be mapped; an unmapped id leaves get returning null, and
        // unboxing it throws.
        long profileId = oldEntryIds.get(Long.parseLong(RecordCodec.unquote(record[index++])));
        // The level written by serialize is read back here as the active value.
        int active = Integer.parseInt(RecordCodec.unquote(record[index++]));

        long id = TemperatureDatabase.getInstance().saveEventType(-1, name, color, icon, false, profileId, active);

        newEntryIds.put(entryId, id);
    }
}
