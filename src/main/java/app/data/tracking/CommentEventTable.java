/*
 * Gives EventTableBase the table names, entry type and change kinds for user events, and maps
 * cursor rows to EventEntry and UserEventType objects. All queries and writes are inherited.
 */
package app.data.tracking;

import app.entry.Entry;
import app.entry.EntryCategory;
import app.entry.EntryListener.ChangeType;
import app.entry.EntryType;
import app.entry.EventEntry;
import app.entry.EventType2;
import app.entry.UserEventType;
import data.DayUtils;

import java.util.Date;

/**
 * Store of the user's events (bath, diapers, ...) and their types, with comments per event.
 */
public class CommentEventTable extends EventTableBase {
	private static CommentEventTable instance;

	/**
	 * Lazily creates one shared store. The method is synchronized so two threads cannot create two
	 * instances.
	 */
	public static synchronized CommentEventTable getInstance() {
		if (instance == null) {
			instance = new CommentEventTable();
		}
		return instance;
	}

	@Override
	protected String getCommentConnectionTableName() {
		return "CommentEventConnection";
	}

	@Override
	protected String getEventTypeTableName() {
		return "EventType";
	}

	@Override
	protected String getEventTableName() {
		return "Event";
	}

	@Override
	protected String getCommentTableName() {
		return "CommentEvent";
	}

	@Override
	protected EntryType getEntryType() {
		return EntryType.Event;
	}

	@Override
	protected ChangeType getChangeType() {
		return ChangeType.EventTypeChanged;
	}

	@Override
	protected EntryCategory getEventType() {
		return EntryCategory.Event;
	}

	@Override
	public ChangeType getEntryChangedType() {
		return ChangeType.EventEntryChanged;
	}

	@Override
	protected Entry readEvent(RowCursor cursor) {
		// The type is fetched by id for every row and cast to UserEventType, which readEventType
		// below always builds. A NULL Value reads as 0.
		return new EventEntry(cursor.getLong("Id"), (UserEventType) getEventTypeById(cursor.getLong("EventTypeRef")),
				cursor.getLong("ProfileRef"), new Date(cursor.getLong("Time")),
				cursor.isNull("Value") ? 0 : cursor.getDouble("Value"));
	}

	@Override
	protected EventType2 readEventType(RowCursor cursor) {
		// Text is unescaped to undo the escaping in saveEventType. The flag is true only for
		// TYPE_FLAGGED, so TYPE_PLAIN or any other value reads as false.
		return new UserEventType(cursor.getLong("Id"), DayUtils.unescape(cursor.getString("Text")), cursor.getInt("Color"),
				cursor.getInt("Position"), cursor.getLong("ProfileRef"), cursor.getInt("Type"),
				cursor.getInt("IsVisible") == TYPE_FLAGGED);
	}
}
