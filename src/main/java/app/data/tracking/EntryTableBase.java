/*
 * Shared store logic for timed entries. The constructor picks the table and column names from the
 * category. Every read goes through queryEntries, which builds the SQL from selectPrefix and hands
 * each row to the subclass's readEntry. Every write goes through saveEntry and writeRow; writes
 * notify listeners when asked and always reschedule the category's alarms. Deletes also drop a
 * session once it holds no entry. The running-timer table is only cleared here, per profile.
 */
package app.data.tracking;

import android.content.ContentValues;

import app.alarm.AlarmScheduler;
import app.data.SessionEntry;
import app.entry.Entry;
import app.entry.EntryCategory;
import app.entry.EntryListener.ChangeType;
import app.entry.EntryType;
import app.format.SyncLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Store of timed entries (start, end, type, session) with one running-timer row per profile.
 * The table and column names come from the category: Food uses Nursing and StartTimeTable,
 * Sleeping uses Sleeping and SleepingStartTimeTable.
 */
public abstract class EntryTableBase extends RepositoryBase implements EntryQuery, StartTimeStore {
    /**
     * Decides the table names below and which composite repository, change type and alarm category
     * are used.
     */
    protected final EntryCategory category;

    // running-timer table
    protected final String timeTableName;
    /**
     * Columns of the running-timer table. The start, pause and profile names are the same for both
     * categories.
     */
    protected final String startColumn = "StartTime";
    protected final String subtypeColumn;
    protected final String refColumn;
    protected final String pauseColumn = "Pause";
    protected final String profileColumn = "ProfileRef";

    // entry table
    protected final String tableName;
    /**
     * The entry table's start and end columns have fixed names; the type and session columns
     * depend on the category.
     */
    protected final String startTimeColumn = "StartTime";
    protected final String endTimeColumn = "EndTime";
    protected final String typeColumn;
    protected final String refIdColumn;

    /**
     * Built on the session column. It supplies the conditions used by getEntriesBefore,
     * getEntriesAfter and getEntriesFromDate.
     */
    protected final TableCounter queryHelper;

    protected EntryTableBase(EntryCategory category) {
        this.category = category;
        // Food gives Nursing and StartTimeTable with the Breast and MealRef columns. Every other
        // category, not only Sleeping, gets the sleeping tables.
        if (category == EntryCategory.Food) {
            timeTableName = "StartTimeTable";
            tableName = "Nursing";
            subtypeColumn = "Breast";
            typeColumn = "Breast";
            refColumn = "MealRef";
        } else {
            timeTableName = "SleepingStartTimeTable";
            tableName = "Sleeping";
            subtypeColumn = "Type";
            typeColumn = "Type";
            refColumn = "ConnectionRef";
        }
        // The running-timer and entry tables use the same session column name.
        refIdColumn = refColumn;
        queryHelper = new TableCounter(refIdColumn);
    }

    /**
     * Turns the current row, in selectPrefix's column order, into an entry. It is called once per
     * row.
     */
    protected abstract Entry readEntry(RowCursor cursor);

    protected CompositeCommentRepository getCompositeRepository() {
        // Food sessions live in the food composite repository; any other category uses the
        // sleeping one.
        return category == EntryCategory.Food ? FoodCompositeRepository.getInstance() : SleepingCompositeRepository.getInstance();
    }

    /**
     * SELECT of the entry table ending in a WHERE clause, so callers can append "AND ...". A
     * profileId of -1 selects all profiles.
     */
    protected String selectPrefix(long profileId) {
        // Example: profile 5 gives "... WHERE ProfileRef = 5", and profile -1 gives "WHERE 1 = 1",
        // so appending "AND ..." still yields valid SQL.
        return "Select Id, " + profileColumn + ", " + startTimeColumn + ", " + endTimeColumn + ", " + typeColumn + ", "
                + refIdColumn + " FROM " + tableName + " WHERE "
                + (profileId > -1 ? profileColumn + " = " + profileId : "1 = 1");
    }

    /**
     * Entries of the profile (-1: all) matching the condition ("" for none), by start time, newest
     * first when desc; tail is appended after the ORDER BY (e.g. "LIMIT 1").
     */
    protected List<Entry> queryEntries(long profileId, String condition, Boolean desc, String tail) {
        // Example: condition "Id = 4", desc false and an empty tail add " AND Id = 4 ORDER BY
        // StartTime ASC " to the prefix.
        String query = selectPrefix(profileId) + (condition.isEmpty() ? "" : " AND " + condition)
                + " ORDER BY " + startTimeColumn + (desc ? " DESC " : " ASC ") + tail;
        List<Entry> result = new ArrayList<>();
        // All rows are read into the list before it is returned. No match gives an empty list,
        // never null.
        RowCursor cursor = database.query(query);
        while (cursor.moveToNext()) {
            result.add(readEntry(cursor));
        }
        return result;
    }

    protected Entry queryOne(long profileId, String sort, String condition) {
        // Only the exact string "DESC" sorts newest first; any other value, such as "ASC", sorts
        // oldest first.
        List<Entry> result = queryEntries(profileId, condition, "DESC".equals(sort), "LIMIT 1");
        return result.isEmpty() ? null : result.get(0);
    }

    @Override
    public ChangeType getEntryChangedType() {
        return category == EntryCategory.Food ? ChangeType.FoodEntryChanged : ChangeType.SleepingEntryChanged;
    }

    @Override
    public Entry getFirst(long profileId) {
        // The oldest entry by start time, or null when the profile has none.
        return queryOne(profileId, "ASC", "");
    }

    @Override
    public Entry getLast(long profileId) {
        // The newest entry by start time, or null when the profile has none.
        return queryOne(profileId, "DESC", "");
    }

    @Override
    public Entry getLatest(long profileId) {
        // The same as getLast here: latest means the newest start time.
        return getLast(profileId);
    }

    @Override
    public List<Entry> listEntries(long profileId) {
        // Every entry of the profile, oldest first.
        return queryEntries(profileId, "", Boolean.FALSE, "");
    }

    @Override
    public List<Entry> getEntriesBefore(long compositeRef) {
        // Searches all profiles, because the session reference alone selects the rows.
        return queryEntries(-1, queryHelper.beforeCondition(compositeRef), Boolean.FALSE, "");
    }

    @Override
    public List<Entry> getEntriesAfter(long profileId) {
        return queryEntries(profileId, queryHelper.afterCondition(), Boolean.TRUE, "");
    }

    @Override
    public List<Entry> getEntriesFromDate(long profileId, Date startTime) {
        return queryEntries(profileId, queryHelper.fromDateCondition(startTime), Boolean.TRUE, "");
    }

    @Override
    public Entry findEntry(long entryId, EntryType entryType) {
        // Ids are unique, so the type argument plays no part and no profile filter is applied.
        List<Entry> result = queryEntries(-1, "Id = " + entryId, Boolean.FALSE, "");
        return result.isEmpty() ? null : result.get(0);
    }

    /**
     * The table that holds entries of the type.
     */
    protected String tableFor(EntryType entryType) {
        // Every type maps to the single entry table here. A subclass can override this to return
        // another table.
        return tableName;
    }

    /**
     * Deletes the row and then its session, comments included, if no entry is left in it.
     */
    @Override
    public void deleteEntry(long entryId, EntryType entryType) {
        // The entry is looked up first because its session key is needed after the row is gone. An
        // unknown id returns without notifying.
        Entry entry = findEntry(entryId, entryType);
        if (entry == null) {
            return;
        }
        database.deleteRow(tableFor(entryType), entryId);
        // Runs after the delete, so the removed row no longer counts as a member of the session.
        getCompositeRepository().deleteIfEmpty(entry.getKey());
        database.notifyListeners(getEntryChangedType());
    }

    /**
     * Stores a TimedEntry: a negative id inserts a row (in a new session when it has none), any
     * other id updates that row. Returns the row id, or -1 for another record type.
     */
    @Override
    public long saveEntry(BaseEntry entry, boolean notify) {
        // Only timed entries carry an end date. Other records are logged and rejected with -1.
        if (!(entry instanceof TimedEntry)) {
            SyncLogger.logErrorMessage("EntryTableBase", "wrong update object: " + entry);
            return -1;
        }
        TimedEntry timed = (TimedEntry) entry;
        // A negative session reference starts a new session, so a first entry always has one to
        // join. Existing references are kept.
        long compositeRef = timed.connectionRef < 0 ? getCompositeRepository().createComposite() : timed.connectionRef;
        ContentValues values = new ContentValues();
        // Times are stored as epoch milliseconds and the type as its code.
        values.put(startTimeColumn, timed.startDate.getTime());
        values.put(endTimeColumn, timed.endDate.getTime());
        values.put(typeColumn, timed.type.getCode());
        values.put(refIdColumn, compositeRef);
        values.put(profileColumn, timed.profileRef);
        // The entry's profile decides whose notifications are cancelled in writeRow.
        return writeRow(tableName, values, timed.entryId, timed.profileRef, notify);
    }

    /**
     * Inserts the row when id is negative, else updates row id; then renews the category's alarms
     * of the profile. Returns the row id.
     */
    protected long writeRow(String table, ContentValues values, long id, long profileRef, boolean notify) {
        long result;
        // Example: id -1 inserts and returns the new row id; id 12 updates row 12 and returns 12.
        if (id < 0) {
            result = database.insertRow(table, values);
        } else {
            database.updateById(table, values, id);
            result = id;
        }
        // Listeners are told only when asked, but the alarms below are renewed on every write.
        if (notify) {
            database.notifyListeners(getEntryChangedType());
        }
        // The profile's notifications for the category are cancelled first. Then the whole
        // category is rescheduled, with no profile argument.
        AlarmScheduler.getInstance().cancelNotifications(category, profileRef);
        AlarmScheduler.getInstance().rescheduleAlarmsOfCategory(category);
        return result;
    }

    /**
     * Removes every running-timer row of the entry's profile.
     */
    @Override
    public void deleteStartTimes(SessionEntry entry) {
        // Only the record's profile reference is used, so every timer row of that profile is
        // removed, whatever its id or type.
        database.execSql("DELETE FROM " + timeTableName + " WHERE " + profileColumn + " = " + entry.getProfileRef());
    }
}
