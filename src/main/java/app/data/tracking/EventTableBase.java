/*
 * Shared store logic for point-in-time entries and their user-defined types; subclasses supply the
 * table names, categories and row readers, and this class builds all SQL from them. Type reads go
 * through queryEventTypes, sorted by position and then id. Entry reads go through queryEvents,
 * which adds a profile filter and a condition and sorts by time. Because each entry is its own
 * session, a lookup by session reference is a lookup by entry id. Saving an entry of category
 * Event also reschedules that category's alarms.
 */
package app.data.tracking;

import android.content.ContentValues;

import app.alarm.AlarmScheduler;
import app.entry.Entry;
import app.entry.EntryCategory;
import app.entry.EntryListener.ChangeType;
import app.entry.EntryType;
import app.entry.EventType;
import app.entry.EventType2;
import data.DatabaseRegistry;
import data.DayUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Store of point-in-time entries (Time, EventTypeRef, ProfileRef, Value) with their user-defined
 * types. Each entry is its own session: comments link to the entry id. The subclass names the
 * tables and reads the rows.
 */
public abstract class EventTableBase extends RepositoryBase implements EntryQuery {
	/** IsVisible values of a type row: 1 plain (as the default types are created), 2 flagged. */
	public static final int TYPE_PLAIN = 1;
	public static final int TYPE_FLAGGED = 2;

	/**
	 * The named tables must have the columns used below: Time, EventTypeRef, ProfileRef and Value
	 * for entries, and Text, Color, Position, Type and IsVisible for types.
	 */
	protected abstract String getCommentConnectionTableName();

	protected abstract String getEventTypeTableName();

	protected abstract String getEventTableName();

	protected abstract String getCommentTableName();

	protected abstract EntryType getEntryType();

	/** Change reported when a type is edited. */
	protected abstract ChangeType getChangeType();

	/**
	 * The category chooses the comment repository, whether new types get IsTemperature and whether
	 * saving reschedules alarms.
	 */
	protected abstract EntryCategory getEventType();

	/**
	 * Called once per row with the columns Id, Time, EventTypeRef, ProfileRef and Value.
	 */
	protected abstract Entry readEvent(RowCursor cursor);

	/**
	 * Called once per row of a Select * on the type table.
	 */
	protected abstract EventType2 readEventType(RowCursor cursor);

	//===================================================
	// Types

	private List<EventType2> queryEventTypes(String where) {
		List<EventType2> result = new ArrayList<>();
		// Ties in position fall back to id, so types keep a stable order. An empty where lists
		// every type.
		RowCursor cursor = database.query("Select * FROM " + getEventTypeTableName() + (where.isEmpty() ? "" : " WHERE " + where)
				+ " ORDER BY Position ASC, Id ASC");
		while (cursor.moveToNext()) {
			result.add(readEventType(cursor));
		}
		return result;
	}

	protected EventType2 findEventTypeWhere(String where) {
		// The first match in position order, or null when nothing matches.
		List<EventType2> result = queryEventTypes(where);
		return result.isEmpty() ? null : result.get(0);
	}

	public EventType2 getEventTypeById(long id) {
		return findEventTypeWhere("Id = " + id);
	}

	/**
	 * The types of the profile by position; -1 gives the types of every profile.
	 */
	public List<EventType2> getEventTypes(long profileId) {
		// Example: profile 2 gives "WHERE ProfileRef = 2", while -1 drops the WHERE, the same as
		// getAllEventTypes.
		return queryEventTypes(profileId > -1 ? "ProfileRef = " + profileId : "");
	}

	public List<EventType2> getAllEventTypes() {
		return queryEventTypes("");
	}

	/**
	 * A negative id inserts a type (not flagged), any other id updates name, colour, position,
	 * profile and value kind. Returns the id.
	 */
	public long saveEventType(long id, String name, int color, int position, boolean notify, long profileRef, int valueType) {
		ContentValues values = new ContentValues();
		// The name is escaped before storage, so readers must unescape it, as
		// CommentEventTable.readEventType does.
		values.put("Text", DayUtils.escape(name));
		values.put("Color", color);
		values.put("Position", position);
		values.put("ProfileRef", profileRef);
		values.put("Type", valueType);
		// An update returns the id it was given, unchanged.
		long result = id;
		if (id < 0) {
			// New types start unflagged. Updates leave IsVisible untouched; setVisible changes it.
			values.put("IsVisible", TYPE_PLAIN);
			// IsTemperature is written only on insert and only for the Temperature category.
			if (getEventType() == EntryCategory.Temperature) {
				values.put("IsTemperature", 1);
			}
			result = database.insertRow(getEventTypeTableName(), values);
		} else {
			database.updateById(getEventTypeTableName(), values, id);
		}
		// Reports the type change kind, not the entry change kind.
		if (notify) {
			database.notifyListeners(getChangeType());
		}
		return result;
	}

	/**
	 * Sets or clears the flag of a type (EventType2.isHidden).
	 */
	public void setVisible(long typeId, boolean hidden) {
		ContentValues values = new ContentValues();
		// hidden true writes TYPE_FLAGGED and false writes TYPE_PLAIN. Listeners are told every
		// time.
		values.put("IsVisible", hidden ? TYPE_FLAGGED : TYPE_PLAIN);
		database.updateById(getEventTypeTableName(), values, typeId);
		database.notifyListeners(getChangeType());
	}

	/**
	 * Deletes the type only when no entry uses it.
	 */
	public boolean deleteEventTypeIfUnused(long typeId, boolean notify) {
		RowCursor cursor = database.query("Select count(*) AS Count FROM " + getEventTableName() + " WHERE EventTypeRef = " + typeId);
		// Any entry that refers to the type blocks the delete. If the count query returns no row,
		// the type is deleted.
		if (cursor.moveToNext() && cursor.getInt("Count") > 0) {
			return false;
		}
		// Entries and comments are not touched, because the count above showed that no entry
		// refers to the type.
		database.deleteRow(getEventTypeTableName(), typeId);
		if (notify) {
			database.notifyListeners(getChangeType());
		}
		return true;
	}

	//===================================================
	// Entries

	protected List<Entry> queryEvents(long profileId, String condition, boolean desc, String tail) {
		// Example: profile 3 with condition "Time < 100" gives "WHERE ProfileRef = 3 AND Time <
		// 100"; profile -1 with no condition gives no WHERE at all.
		String where = profileId > -1 ? "ProfileRef = " + profileId : "";
		if (!condition.isEmpty()) {
			where = where.isEmpty() ? condition : where + " AND " + condition;
		}
		// tail comes after the sort, for example "LIMIT 1" from queryOne.
		String query = "Select Id, Time, EventTypeRef, ProfileRef, Value FROM " + getEventTableName()
				+ (where.isEmpty() ? "" : " WHERE " + where) + " ORDER BY Time" + (desc ? " DESC " : " ASC ") + tail;
		List<Entry> result = new ArrayList<>();
		RowCursor cursor = database.query(query);
		while (cursor.moveToNext()) {
			result.add(readEvent(cursor));
		}
		return result;
	}

	/**
	 * The newest match when desc is true, otherwise the oldest; null when nothing matches.
	 */
	private Entry queryOne(long profileId, String condition, boolean desc) {
		List<Entry> result = queryEvents(profileId, condition, desc, "LIMIT 1");
		return result.isEmpty() ? null : result.get(0);
	}

	/**
	 * A negative id inserts an entry, any other id updates it. Returns the id, or -1 for another
	 * record type.
	 */
	public long saveEntry(BaseEntry entry, boolean notify) {
		// Other record types are rejected without logging.
		if (!(entry instanceof EventEntry)) {
			return -1;
		}
		EventEntry event = (EventEntry) entry;
		ContentValues values = new ContentValues();
		// Time is stored as epoch milliseconds.
		values.put("Time", event.startDate.getTime());
		values.put("EventTypeRef", event.eventTypeId);
		values.put("ProfileRef", event.profileRef);
		values.put("Value", event.value);
		long result = event.entryId;
		// A negative id inserts and returns the new row id; otherwise the given id is updated and
		// returned.
		if (event.entryId < 0) {
			result = database.insertRow(getEventTableName(), values);
		} else {
			database.updateById(getEventTableName(), values, event.entryId);
		}
		if (notify) {
			database.notifyListeners(getEntryChangedType());
		}
		// Only events have reminders (temperatures have none).
		if (getEventType() == EntryCategory.Event) {
			AlarmScheduler.getInstance().rescheduleAlarmsOfCategory(getEventType());
		}
		return result;
	}

	/**
	 * Changes only the value column and always notifies listeners.
	 */
	public void setValue(long eventId, double value) {
		ContentValues values = new ContentValues();
		values.put("Value", value);
		database.updateById(getEventTableName(), values, eventId);
		database.notifyListeners(getEntryChangedType());
	}

	/**
	 * The newest entry of that type of the profile, or null.
	 */
	public Entry findFirstEventOfType(long profileRef, EventType2 type) {
		// Uses only the type's id, so type must not be null.
		return queryOne(profileRef, "EventTypeRef = " + type.getId(), true);
	}

	public List<Entry> getEventsBetween(long profileId, Date startDate, Date endDate) {
		// A half-open range: an entry exactly at startDate is included and one at endDate is not.
		// Results are oldest first.
		return queryEvents(profileId, "Time >= " + startDate.getTime() + " AND Time < " + endDate.getTime(), false, "");
	}

	/**
	 * The local days (at midnight) holding entries of the profile, newest first.
	 */
	@Override
	public List<Date> getDates(long profileId) {
		// Delegates to DayUtils with this table and its Time column.
		return DayUtils.getEntryDays(profileId, getEventTableName(), "Time");
	}

	@Override
	public Entry getLatestBefore(long profileId, Date startTime) {
		// Strictly before startTime and newest first, so it returns the entry just before that
		// moment, or null.
		return queryOne(profileId, "Time < " + startTime.getTime(), true);
	}

	/**
	 * The entries of the calendar day of the given time, newest first.
	 */
	@Override
	public List<Entry> getEntriesFromDate(long profileId, Date startTime) {
		// The day condition comes from TableCounter, applied to the Time column.
		return queryEvents(profileId, TableCounter.dayCondition("Time", startTime), true, "");
	}

	/**
	 * The entry is its own session, so the entries of session ref are the entry with that id.
	 */
	@Override
	public List<Entry> getEntriesBefore(long compositeRef) {
		// Example: ref 42 returns the one entry with id 42, or an empty list.
		return queryEvents(-1, "Id = " + compositeRef, false, "");
	}

	@Override
	public List<Entry> getEntriesAfter(long profileId) {
		// Entries newer than now minus TableCounter.RECENT_WINDOW_MILLIS, newest first. The window
		// moves with the clock on each call.
		return queryEvents(profileId, "Time > " + (new Date().getTime() - TableCounter.RECENT_WINDOW_MILLIS), true, "");
	}

	@Override
	public Entry getFirst(long profileId) {
		// The oldest entry of the profile by time, or null.
		return queryOne(profileId, "", false);
	}

	@Override
	public Entry getLatest(long profileId) {
		return getLast(profileId);
	}

	@Override
	public Entry getLast(long profileId) {
		return queryOne(profileId, "", true);
	}

	/**
	 * The newest entry of the profile; the subtype is not used here.
	 */
	@Override
	public Entry loadEntry(long profileId, EventType.EventSubtype eventSubtype) {
		return getLast(profileId);
	}

	@Override
	public Entry findEntry(long entryId, EntryType entryType) {
		// Reuses the id lookup of getEntriesBefore; the type argument is not used.
		List<Entry> result = getEntriesBefore(entryId);
		return result.isEmpty() ? null : result.get(0);
	}

	@Override
	public List<Entry> listEntries(long profileId) {
		// All entries of the profile (-1 for every profile), oldest first.
		return queryEvents(profileId, "", false, "");
	}

	@Override
	public int countEntries() {
		// Counts all rows of the event table, across profiles.
		return TableCounter.countRows(getEventTableName());
	}

	/**
	 * Deletes the entry with its comment links, and the comments that no other entry links.
	 */
	@Override
	public void deleteEntry(long entryId, EntryType entryType) {
		// The comment repository is chosen by category through the registry.
		CompositeCommentRepository comments = DatabaseRegistry.getInstance().getBaseDatabase(getEventType());
		// Each linked comment goes to removeCommentLink before the event row is deleted, and
		// listeners are notified once at the end.
		RowCursor links = database.query("Select CommentRef FROM " + getCommentConnectionTableName() + " WHERE EventRef = " + entryId);
		while (links.moveToNext()) {
			comments.removeCommentLink(entryId, links.getLong("CommentRef"), false);
		}
		database.deleteRow(getEventTableName(), entryId);
		database.notifyListeners(getEntryChangedType());
	}

	/**
	 * Removes all entries, their comments and the types.
	 */
	@Override
	public void clearAll(boolean notify) {
		// Entries go first, then links, comments and types. No profile filter is applied, so the
		// data of every profile is removed.
		database.execSql("DELETE FROM " + getEventTableName());
		database.execSql("DELETE FROM " + getCommentConnectionTableName());
		database.execSql("DELETE FROM " + getCommentTableName());
		database.execSql("DELETE FROM " + getEventTypeTableName());
		// Notifies only when asked, and once for all four tables.
		if (notify) {
			database.notifyListeners(getEntryChangedType());
		}
	}
}
