/*
 * Handles sleeping entries on top of EntryTableBase, whose inherited column names, selectPrefix,
 * queryEntries and condition helper are used throughout. Entry reads build SQL from those names
 * and map rows with readEntry into SleepingEntry objects; the latest-entry lookups keep only rows
 * whose Type equals the sleeping code. A separate start-time table holds a profile's session start
 * with its subtype, composite reference and pause flag. Clearing and start-time writes go through
 * the shared MainDatabase.
 */
package app.data.tracking;

import android.content.ContentValues;

import app.entry.Entry;
import app.entry.EntryListener.ChangeType;
import app.entry.EntryType;
import app.entry.EntryCategory;
import app.entry.EventType;
import app.entry.SleepingEntry;
import app.format.SyncLogger;
import data.DatabaseRegistry;
import data.DayUtils;
import app.data.SessionEntry;

import java.util.Date;
import java.util.List;

public class SleepingDatabase extends EntryTableBase{
    /**
     * Created lazily by getInstance; the public constructor also allows separate instances.
     */
    private static SleepingDatabase instance;
    private final MainDatabase database = DatabaseRegistry.getInstance().getDatabase();

    public SleepingDatabase() {
        super(EntryCategory.Sleeping);
    }

    public static SleepingDatabase getInstance() {
        if (instance == null)
            instance = new SleepingDatabase();
        return instance;
    }

    @Override
    public Entry loadEntry(long profileId, EventType.EventSubtype subtype) {
        // The subtype is ignored; the newest entry of the sleeping type is returned.
        return getLatest(profileId);
    }

    @Override
    public SessionEntry getStartTime(long profileId) {
        String query = "Select Id, " + startColumn + ", " +
                subtypeColumn + ", " + refColumn +
                ", " + pauseColumn + ", " + profileColumn +
                " FROM " + timeTableName + " WHERE " + profileColumn + "=" +
                profileId;
        RowCursor cursor = database.query(query);
        SessionEntry result = null;
        // Only the first row is read; null when the profile has no start-time row.
        if (cursor.moveToNext()) {
            result = new SessionEntry();
            result.setEntryId(cursor.getLong("Id"));
            result.setTime(new Date(cursor.getLong(startColumn)));
            result.setBreastType(EntryType.fromCode(cursor.getInt(subtypeColumn)));
            result.setProfileRef(cursor.getLong(profileColumn));
            // A null composite reference leaves the session's composite ref unset.
            if (!cursor.isNull(refColumn)) {
                result.setCompositeRef(cursor.getInt(refColumn));
            }
            // Paused only when the column is non-null and non-zero; saveStartTime writes 1 or 0.
            result.setPaused(!cursor.isNull(pauseColumn) && cursor.getInt(pauseColumn) != 0);
        }
        return result;
    }

    @Override
    public Entry getLatest(long profileId) {
        // Descending start time with LIMIT 1, restricted to the sleeping type code.
        return queryOne(profileId, "DESC", "Type = " + EntryType.Sleeping.getCode());
    }

    @Override
    public void clearAll(boolean notify) {
        SyncLogger.logInfo("clearSleepingDatabase");

        database.execSql("DELETE FROM Sleeping");
        database.execSql("DELETE FROM SleepingStartTimeTable");
        database.execSql("DELETE FROM SleepingComposite");
        database.execSql("DELETE FROM CommentSleepingComposite");
        database.execSql("DELETE FROM CommentSleeping");

        if(notify){
            database.notifyListeners(ChangeType.SleepingEntryChanged);
        }
    }

    @Override
    public List<Date> getDates(long profileId) {
        return DayUtils.getEntryDays(profileId, "Sleeping");
    }

    @Override
    public Entry getLatestBefore(long profileId, Date startTime) {
        // Latest entry starting strictly before startTime that has the sleeping type; == is
        // equality in SQLite.
        List<Entry> result = queryEntries(profileId, "StartTime < " + startTime.getTime() + " AND Type == " + EntryType.Sleeping.getCode(), Boolean.TRUE, "LIMIT 1");
        if(result != null && result.size() != 0){
            return result.get(0);
        }
        else{
            return null;
        }
    }

    @Override
    public void saveStartTime(SessionEntry entry) {
        SyncLogger.logDebug("updateStartObjectInDatabase: " + entry + " with id: " + entry.getEntryId());
        ContentValues values = new ContentValues();
        values.put(refColumn, entry.getCompositeRef());
        values.put(startColumn, entry.getTime().getTime());
        values.put(subtypeColumn, entry.getBreastType().getCode());
        values.put(pauseColumn, entry.isPaused() ? 1 : 0);
        values.put(profileColumn, entry.getProfileRef());
        // A negative id inserts and writes the new id back onto the entry; otherwise every
        // start-time row whose ProfileRef matches is overwritten.
        if (entry.getEntryId() < 0) {
            long id = database.insertRow(timeTableName, values);
            entry.setEntryId(id);
        } else {
            database.updateWhere(timeTableName, values,
                    "ProfileRef = " + entry.getProfileRef());
        }
    }

    @Override
    public List<Entry> getEntriesFromDate(long profileId, Date startTime) {
        return queryEntries(profileId, queryHelper.fromDateCondition(startTime), Boolean.TRUE, "");
    }

    @Override
    public int countEntries() {
        return TableCounter.countRows("Sleeping");
    }

    @Override
    public List<Entry> getEntriesBefore(long profileId) {
        // No profile id is passed; any restriction comes from the helper's condition.
        return queryEntries(-1, queryHelper.beforeCondition(profileId), Boolean.FALSE, "");
    }

    @Override
    public List<Entry> listEntries(long profileId) {
        return queryEntries(profileId, "", Boolean.FALSE, "");
    }

    @Override
    public List<Entry> getEntriesAfter(long profileId) {
        // Newest first, with the helper's after condition.
        return queryEntries(profileId, queryHelper.afterCondition(), Boolean.TRUE, "");
    }

    @Override
    protected Entry queryOne(long profileId, String sort, String condition) {
        // The condition is joined with AND to the filter from selectPrefix, and an empty condition
        // adds nothing. sort DESC returns the newest single row, ASC the oldest; null when nothing
        // matches.
        String query = selectPrefix(profileId) + " " + (condition.isEmpty() ? "" : " AND " + condition)
                + " ORDER BY StartTime " + sort + " LIMIT 1";
        RowCursor cursor = database.query(query);
        if (cursor.moveToNext()) {
            return readEntry(cursor);
        } else {
            return null;
        }
    }

    @Override
    protected Entry readEntry(RowCursor cursor) {

        long entryId = cursor.getLong("Id");
        long profileRef = cursor.getLong("ProfileRef");
        // Start, end, type and reference column names come from the base class.
        Date startTime = new Date(cursor.getLong(startTimeColumn));
        Date endTime = new Date(cursor.getLong(endTimeColumn));
        EntryType type = EntryType.fromCode(cursor.getInt(typeColumn));
        long connectionRef = cursor.getLong(refIdColumn);

        return new SleepingEntry(entryId, profileRef, startTime, endTime, type, connectionRef);
    }

    public List<Entry> getEntriesInRange(long profileId, Date startDate, Date endDate) {
        // Keeps entries overlapping the range: one ending exactly at startDate or starting exactly
        // at endDate is excluded.
        return queryEntries(profileId, "EndTime > " + startDate.getTime() + " AND StartTime < " + endDate.getTime(), Boolean.FALSE, "");
    }


}
