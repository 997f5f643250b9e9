/*
 * Base for entries that span a start and end date and link to another record through
 * connectionRef. getDescription writes an entry as a seven-field semicolon line. The two static
 * importers parse such lines back, resolve the linked record through ImportExportManager and save
 * a TimedEntry into the database for the type's category. Subclasses supply only the record type
 * code that is written first.
 */
package app.entry;

import java.util.Date;
import java.util.Map;

import app.data.tracking.TimedEntry;
import app.format.DateHelper;
import app.transfer.ImportExportManager;
import app.transfer.RecordCodec;
import data.DatabaseRegistry;

public abstract class TimeEntry extends Entry {

    protected Date startDate = null;

    protected Date endDate = null;

    /**
     * Id of the linked record, returned by getKey and written to exports.
     */
    protected long connectionRef = -1;

    public TimeEntry(long id, long profileId,  Date startDate, Date endDate, EntryType type, long connectionRef) {
        super(id, profileId, type);

        this.startDate = startDate;
        this.endDate = endDate;

        this.connectionRef = connectionRef;
    }

    /**
     * Copies through the getters, so a subclass override of getFirstTime, getLastTime or getKey
     * decides what is copied; the Date objects are shared, not cloned.
     */
    public TimeEntry(TimeEntry other) {
        super(other);

        this.startDate = other.getFirstTime();
        this.endDate = other.getLastTime();

        this.connectionRef = other.getKey();
    }

    public void setStartDate(Date date) {
        startDate = date;
    }

    public void setEndDate(Date date) {
        endDate = date;
    }

    @Override
    public Date getFirstTime() {
        return startDate;
    }

    @Override
    public Date getLastTime() {
        return endDate;
    }

    @Override
    public long getKey() {
        return connectionRef;
    }

    protected abstract int getTypeCode();

    public String formatTimeRange(boolean displaySeconds, boolean splitDate) {
        return DateHelper.formatElapsed(startDate, endDate, displaySeconds, splitDate);
    }

    @Override
    public String toString() {
        return "TimeEntry{" +
                "startDate=" + startDate +
                ", endDate=" + endDate +
                ", connectionRef=" + connectionRef +
                '}';
    }

    @Override
    public String getDescription() {
        EntryType type = getType();

        // Seven fields: record type code, start, end, entry type code, linked id, the linked
        // record joined into one quoted string, and profile id. Both importers start reading at
        // index 1, so the leading type code is never parsed back.
        return RecordCodec.encodeInt(getTypeCode()) +
                ";" + RecordCodec.quote(DateHelper.getInstance().formatFullDateTime(getFirstTime())) +
                ";" + RecordCodec.quote(DateHelper.getInstance().formatFullDateTime(getLastTime())) +
                ";" + RecordCodec.encodeInt(type.getCode()) +
                ";" + RecordCodec.encodeLong(getKey()) +
                ";" + RecordCodec.quote(RecordCodec.joinRecords(getKey(), type.getCategory())) +
                ";" + RecordCodec.encodeLong(getProfileRef()) +
                "\n";
    }

    public static void importTimeEntry(Map<Long, Long> profileIds, String[] record) {
        // Exactly seven fields, as produced by getDescription; any other count is ignored.
        if (record.length != 7)
            return;

        int index = 1;
        Date timeFrom = DateHelper.getInstance().parseDateTime(RecordCodec.unquote(record[index++]));
        Date timeTo = DateHelper.getInstance().parseDateTime(RecordCodec.unquote(record[index++]));

        EntryType type = EntryType.fromCode(Integer.parseInt(RecordCodec.unquote(record[index++])));

        long connectId = Long.parseLong(RecordCodec.unquote(record[index++]));
        String connectRecord = RecordCodec.unquote(record[index++]);

        String[] connectFields = RecordCodec.splitFields(connectRecord);
        EntryCategory category = type.getCategory();
        // The link is resolved from the old id plus the embedded record fields, so the new entry
        // points at the imported copy rather than at the exported id.
        long connectionRef = ImportExportManager.getInstance().resolveId(connectId, connectFields, category);

        long profileId = Long.parseLong(RecordCodec.unquote(record[index++]));

        // The profile id must already be mapped by an earlier profile record; a missing key throws
        // when the null Long is unboxed.
        long profileRef = profileIds.get(profileId);

        TimedEntry entry = new TimedEntry(-1, profileRef, timeFrom, timeTo, type, connectionRef);
        DatabaseRegistry.getInstance().getEntryDatabase(category).saveEntry(entry, false);
    }

    public long getDuration() {
        // An entry with no end date reports zero duration, which the edit screen shows as blank.
        if (endDate == null)
            return 0;

        return DateHelper.durationBetween(startDate, endDate);
    }

    public long getDurationMinutes() {
        // Integer division truncates, e.g. 119 gives 1.
        return getDuration() / 60;
    }

    /**
     * Variant for six-field lines that carry no profile id; the entry is attached to the last id
     * returned by queryProfileIds(false).
     */
    public static void importTimeEntryWithNewConnection(String[] record) {
        if (record.length != 6)
            return;

        int index = 1;
        Date timeFrom = DateHelper.getInstance().parseDateTime(RecordCodec.unquote(record[index++]));
        Date timeTo = DateHelper.getInstance().parseDateTime(RecordCodec.unquote(record[index++]));

        EntryType type = EntryType.fromCode(Integer.parseInt(RecordCodec.unquote(record[index++])));

        long connectId = Long.parseLong(RecordCodec.unquote(record[index++]));
        String connectRecord = RecordCodec.unquote(record[index++]);

        String[] connectFields = RecordCodec.splitFields(connectRecord);
        EntryCategory category = type.getCategory();
        long connectionRef = ImportExportManager.getInstance().resolveId(connectId, connectFields, category);

        long profileId = DatabaseRegistry.getInstance().getDatabase().queryProfileIds(false).lastId();

        TimedEntry entry = new TimedEntry(-1, profileId, timeFrom, timeTo, type, connectionRef);
        DatabaseRegistry.getInstance().getEntryDatabase(category).saveEntry(entry, false);
    }
}
