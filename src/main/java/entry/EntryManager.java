/*
 * Static edit session shared by the edit screens. loadEntryInfoFor and loadEntryInfo turn an id
 * and a type code into an EntryInfo: from the category's stores via DatabaseRegistry, or, for a
 * negative id, from the single pending new entry held in static state with its comments. Edits are
 * checked by the entry's own validate(). Stored entries are written at once, while the pending
 * entry waits for commitPending, which places it in a session, writes it, attaches the pending
 * comments and calls reset. Methods that touch the pending state synchronize on the class, so that
 * state changes as a unit.
 */
package entry;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.data.SessionEntry;
import app.data.PumpingSession;
import app.data.tracking.CommentEventTable;
import app.data.tracking.CompositeCommentRepository;
import app.data.tracking.EntryQuery;
import app.data.tracking.FoodDatabase;
import app.data.tracking.IntervalEntry;
import app.data.tracking.MainDatabase;
import app.data.tracking.TemperatureDatabase;
import app.data.tracking.TimedEntry;
import app.entry.Comment;
import app.entry.CompositeEntry;
import app.entry.Entry;
import app.entry.EntryCategory;
import app.entry.EntryStore;
import app.entry.EntryType;
import app.entry.EventEntry;
import app.entry.EventEntryBase;
import app.entry.EventType2;
import app.entry.FeedingEntry;
import app.entry.MeasurementEntry;
import app.entry.NursingEntry;
import app.entry.OptionalValue;
import app.entry.PumpingEntry;
import app.entry.PumpingRecord;
import app.entry.SleepingEntry;
import app.entry.TemperatureEntry;
import app.entry.TimeEntry;
import app.entry.UserEventType;
import app.tracking.DataHandlerBase;
import app.tracking.DataHub;
import app.ui.edit.EditEventFragment;
import app.ui.edit.EditFeedingFragment;
import app.ui.edit.EditMeasurementFragment;
import app.ui.edit.EditNursingFragment;
import app.ui.edit.PumpingEditFragment;
import app.ui.edit.SleepingEditFragment;
import app.ui.edit.TemperatureEditFragment;
import data.DatabaseRegistry;
import fensano.library.utilities.dialog.CustomAlertDialog;
import ui.EntryFragment;

/**
 * The edit session of the edit screens: loads an entry with its session, keeps the one pending new
 * entry (and its comments) until it is committed, validates and stores edits, and edits comments.
 * Entries with a negative id are not stored: the pending new entry, or a running timer's start.
 */
public class EntryManager {

    /**
     * An entry, the session (composite) it belongs to, the session's entries, and the entry the
     * screen was opened with (the entry itself or the session).
     */
    public static class EntryInfo {
        public Entry entry;
        public CompositeEntry composite;
        /**
         * Starts as an empty list rather than null. For a stored session it is replaced by the
         * composite's own list.
         */
        public List<Entry> entries = new ArrayList<>();
        /**
         * The composite itself when a session was opened, otherwise the entry.
         */
        public Entry selectedEntry;
    }

    /**
     * The new entry being created. At most one exists, and every loadEntryInfoFor call with a
     * negative id reuses it until commitPending or reset clears it.
     */
    private static EntryInfo pending = null;
    /**
     * Comments typed for the pending entry before it has an id. commitPending writes them and
     * reset empties the list.
     */
    private static final List<Comment> pendingComments = new ArrayList<>();

    /**
     * Drops the pending new entry and its comments.
     */
    public static synchronized void reset() {
        pending = null;
        pendingComments.clear();
    }

    /**
     * A negative entry id asks for a new entry of the type (code), which becomes the pending entry;
     * eventTypeId names the event or temperature type of a new event.
     */
    public static synchronized EntryInfo loadEntryInfoFor(long entryId, long profileId, int entryType, long eventTypeId) {
        // Non-negative ids go to the stores; the type code and event type only matter for a new
        // entry.
        if (entryId >= 0) {
            return loadEntryInfo(entryId, profileId, entryType);
        }
        // An existing pending entry is returned as it is, so the type code and eventTypeId of
        // later calls are ignored until reset. Reopening the screen therefore keeps the unsaved
        // edit.
        if (pending == null) {
            Entry entry = createEntry(EntryType.fromCode(entryType), profileId, eventTypeId);
            pending = new EntryInfo();
            pending.entry = entry;
            pending.selectedEntry = entry;
            // An unknown type yields a null entry. pending is still set, but with no composite and
            // no entries.
            if (entry != null) {
                pending.entries.add(entry);
                // The session also gets id -1, which getComments, saveComment and removeComment
                // read as the pending state.
                pending.composite = new CompositeEntry(-1, profileId, entry.getType().getCompositeType());
                pending.composite.addEntry(entry);
            }
        }
        return pending;
    }

    /**
     * Loads a stored entry, or a stored session when the type is a session type; a negative id
     * gives the pending new entry. info.entry is null when nothing is found.
     */
    public static synchronized EntryInfo loadEntryInfo(long entryId, long profileId, int entryType) {
        // A negative id with nothing pending falls through to the store lookups below.
        if (entryId < 0 && pending != null) {
            return pending;
        }
        EntryInfo info = new EntryInfo();
        EntryType type = EntryType.fromCode(entryType);
        CompositeCommentRepository repository = DatabaseRegistry.getInstance().getBaseDatabase(type.getCategory());
        if (isSession(type)) {
            // For a session type the id is a composite id, and the first entry of the session
            // stands in as the entry.
            info.composite = repository == null ? null : repository.loadComposite(entryId);
            if (info.composite == null) {
                return info;
            }
            info.entries = info.composite.getEntries();
            info.entry = info.entries.isEmpty() ? null : info.entries.get(0);
            info.selectedEntry = info.composite;
            return info;
        }
        EntryStore store = DatabaseRegistry.getInstance().getEntryDatabase(type.getCategory());
        // findEntry receives the exact type, not just the category store.
        info.entry = store == null ? null : store.findEntry(entryId, type);
        if (info.entry == null) {
            return info;
        }
        info.selectedEntry = info.entry;
        // The entry's key is used as its session id. When no session is found, the entry is listed
        // alone.
        info.composite = repository == null ? null : repository.loadComposite(info.entry.getKey());
        if (info.composite != null) {
            info.entries = info.composite.getEntries();
        } else {
            info.entries.add(info.entry);
        }
        return info;
    }

    /**
     * Composite types and the composite event, temperature and measurement types are opened by
     * composite id rather than by entry id.
     */
    private static boolean isSession(EntryType type) {
        return type.isComposite() || type == EntryType.CompositeEvent || type == EntryType.CompositeTemperature
                || type == EntryType.CompositeMeasurement;
    }

    /**
     * A new entry now, with no end, amount or value yet.
     */
    private static Entry createEntry(EntryType type, long profileId, long eventTypeId) {
        // Start and end are both now, so a timed entry begins with zero duration. Ids of -1 mark
        // it as unstored.
        Date now = new Date();
        if (type.isNursing()) {
            return new NursingEntry(-1, profileId, now, now, type, -1);
        } else if (type.isFeeding()) {
            return new FeedingEntry(-1, type, profileId, now, null, null, null, 0.0, -1);
        } else if (type == EntryType.Sleeping || type == EntryType.Crying) {
            return new SleepingEntry(-1, profileId, now, now, type, -1);
        } else if (type.getCategory() == EntryCategory.Pumping) {
            return new PumpingEntry(-1, profileId, now, now, type, 0.0, -1);
        } else if (type == EntryType.Event) {
            // An event type id that does not resolve to a UserEventType falls back to the default
            // user type.
            EventType2 eventType = CommentEventTable.getInstance().getEventTypeById(eventTypeId);
            return new EventEntry(-1, eventType instanceof UserEventType ? (UserEventType) eventType : UserEventType.createDefault(), profileId, now, 0.0);
        } else if (type == EntryType.Temperature) {
            EventType2 eventType = TemperatureDatabase.getInstance().getEventTypeById(eventTypeId);
            // A temperature keeps a null type when the id does not resolve to a PumpingRecord.
            return new TemperatureEntry(-1, eventType instanceof PumpingRecord ? (PumpingRecord) eventType : null, profileId, now, 0.0);
        } else if (type == EntryType.Measurement) {
            return new MeasurementEntry(-1, profileId, now, null, null, null);
        }
        // A type matched by no branch gives null, which loadEntryInfoFor keeps as an empty pending
        // entry.
        return null;
    }

    /**
     * The edit page of the entry's kind.
     */
    public static EntryFragment createRenderer(Entry entry) {
        // Order matters: nursing and feeding are tested before the category checks, and any type
        // that no branch matches gets the measurement page.
        EntryType type = entry.getType();
        if (type.isNursing()) {
            return EditNursingFragment.newInstance(entry);
        } else if (type.isFeeding()) {
            return EditFeedingFragment.newInstance(entry);
        } else if (type.getCategory() == EntryCategory.Sleeping) {
            return SleepingEditFragment.newInstance(entry);
        } else if (type.getCategory() == EntryCategory.Pumping) {
            return PumpingEditFragment.newInstance(entry);
        } else if (type.getCategory() == EntryCategory.Event) {
            return EditEventFragment.newInstance(entry);
        } else if (type.getCategory() == EntryCategory.Temperature) {
            return TemperatureEditFragment.newInstance(entry);
        }
        return EditMeasurementFragment.newInstance(entry);
    }

    /**
     * Stores the pending new entry in a new session, or in the profile's last session of that kind
     * (addToLast), with the comments given meanwhile; then forgets it.
     */
    public static synchronized void commitPending(boolean addToLast) {
        // With nothing pending, or a pending entry of no known type, the state stays as it is;
        // reset is not called.
        if (pending == null || pending.entry == null) {
            return;
        }
        Entry entry = pending.entry;
        EntryCategory category = entry.getType().getCategory();
        CompositeCommentRepository repository = DatabaseRegistry.getInstance().getBaseDatabase(category);
        long compositeRef = -1;
        // Only timed entries get a session. With addToLast, the key of the profile's last entry of
        // the category serves as the session id; otherwise a new session is created. Other entries
        // keep compositeRef -1.
        if (entry instanceof TimeEntry) {
            EntryStore store = DatabaseRegistry.getInstance().getEntryDatabase(category);
            Entry last = addToLast && store instanceof EntryQuery ? ((EntryQuery) store).getLast(entry.getProfileRef()) : null;
            compositeRef = last != null ? last.getKey() : repository.createComposite();
        }
        // The entry still has id -1, so store inserts it.
        long id = store(entry, compositeRef, true);
        // Comments hang on the session for timed entries and on the entry itself otherwise. For
        // example, an event inserted as id 42 gets its comments under 42.
        long commentRef = entry instanceof TimeEntry ? compositeRef : id;
        // A failed insert (negative id) writes no comments, and the reset below still drops them.
        if (repository != null && id >= 0) {
            for (Comment comment : pendingComments) {
                repository.addComment(commentRef, comment.getText(), comment.isVisible(), true);
            }
        }
        reset();
    }

    /**
     * Writes the entry (a negative id inserts it) and returns its id.
     */
    private static long store(Entry entry, long compositeRef, boolean notify) {
        long id = entry.getId();
        long profileId = entry.getProfileRef();
        EntryType type = entry.getType();
        DatabaseRegistry registry = DatabaseRegistry.getInstance();
        // The FeedingEntry and PumpingEntry branches come before the general TimeEntry branch, so
        // their amounts, and the feeding item and unit, reach the store.
        if (entry instanceof FeedingEntry) {
            FeedingEntry feeding = (FeedingEntry) entry;
            // A missing item or unit is stored as an empty name.
            String item = feeding.getFeedingItem() == null ? "" : feeding.getFeedingItem().getName();
            String unit = feeding.getFeedingUnit() == null ? "" : feeding.getFeedingUnit().getName();
            return FoodDatabase.getInstance().addFeeding(id, profileId, feeding.getFirstTime(), feeding.getStoredEndDate(),
                    item, unit, feeding.getAmount(), compositeRef, type, notify);
        } else if (entry instanceof PumpingEntry) {
            PumpingEntry pumping = (PumpingEntry) entry;
            // Pumping is converted to an IntervalEntry that carries the amount along with the
            // session reference.
            return registry.getEntryDatabase(EntryCategory.Pumping).saveEntry(new IntervalEntry(id, profileId, type,
                    pumping.getFirstTime(), pumping.getLastTime(), compositeRef, pumping.getAmount()), notify);
        } else if (entry instanceof TimeEntry) {
            // Other timed entries become a TimedEntry with start, end, type and session only.
            return registry.getEntryDatabase(type.getCategory()).saveEntry(new TimedEntry(id, profileId,
                    entry.getFirstTime(), entry.getLastTime(), type, compositeRef), notify);
        } else if (entry instanceof EventEntryBase) {
            EventEntryBase event = (EventEntryBase) entry;
            // An event without a type is stored with type id -1. Events carry no session
            // reference.
            long typeId = event.getEventType() == null ? -1 : event.getEventType().getId();
            return registry.getEntryDatabase(type.getCategory()).saveEntry(new app.data.tracking.EventEntry(id, profileId,
                    event.getFirstTime(), typeId, event.getValue()), notify);
        } else if (entry instanceof MeasurementEntry) {
            MeasurementEntry measurement = (MeasurementEntry) entry;
            return registry.getEntryDatabase(EntryCategory.Measurement).saveEntry(new app.data.tracking.MeasurementEntry(id,
                    profileId, measurement.getDate(), measurement.getWeightValue(), measurement.getLengthValue(),
                    measurement.getHeadValue()), notify);
        }
        // An entry of none of these kinds is not written, and the caller gets -1.
        return -1;
    }

    /**
     * Whether the entry passes its own check; a refused one shows its message.
     */
    private static boolean isValid(Context context, Entry entry) {
        OptionalValue result = entry.validate();
        // The dialog needs an Activity. With any other context, a refused entry only returns
        // false.
        if (!result.isDefault() && context instanceof Activity) {
            CustomAlertDialog.showErrorRes((Activity) context, result.getValue());
        }
        // isDefault marks a passing check; otherwise the value is what showErrorRes displays.
        return result.isDefault();
    }

    /**
     * Checks an edit; a refused one shows its message. A valid edit of a stored entry is stored
     * at once, the pending new entry waits for its save button.
     */
    public static boolean validateEntry(Context context, EntryTracker tracker) {
        Entry entry = tracker.entry;
        if (!isValid(context, entry)) {
            return false;
        }
        // The key goes in as the session reference, so a rewritten stored entry stays in its
        // session. The pending entry (id -1) is only checked here.
        if (entry.getId() >= 0) {
            store(entry, entry.getKey(), true);
        }
        return true;
    }

    /**
     * Like validateEntry, but an unstored entry stands for the running timer of its kind: its start
     * time becomes the timer's (per side for pumping).
     */
    public static boolean recordEdit(Context context, EntryTracker tracker) {
        Entry entry = tracker.entry;
        // Stored entries take the ordinary path.
        if (entry.getId() >= 0) {
            return validateEntry(context, tracker);
        }
        if (!isValid(context, entry)) {
            return false;
        }
        EntryCategory category = entry.getType().getCategory();
        DataHandlerBase handler = DataHub.getInstance().getHandler(category);
        // The timer belongs to the entry's profile, or to the current session profile when the
        // entry has none. With no handler or no running record the method returns false and writes
        // nothing.
        SessionEntry session = handler == null ? null : handler.getEntry(entry.getProfileRef() >= 0 ? entry.getProfileRef()
                : fensano.application.nursing.SessionManager.getInstance().getProfileId());
        if (session == null) {
            return false;
        }
        Date start = entry.getFirstTime();
        // For pumping, only the start of that side changes; for the other timers, the session's
        // single time does.
        if (session instanceof PumpingSession && entry.getType() == EntryType.Pumping_Left) {
            ((PumpingSession) session).setLeftStartTime(start);
        } else if (session instanceof PumpingSession && entry.getType() == EntryType.Pumping_Right) {
            ((PumpingSession) session).setRightStartTime(start);
        } else {
            session.setTime(start);
        }
        // The new start is persisted first, then listeners hear the category's change type, so
        // views that show the running timer refresh.
        DatabaseRegistry.getInstance().getRecordDatabase(category).saveStartTime(session);
        MainDatabase database = DatabaseRegistry.getInstance().getDatabase();
        database.notifyListeners(((EntryQuery) DatabaseRegistry.getInstance().getEntryDatabase(category)).getEntryChangedType());
        return true;
    }

    /**
     * The comments of a stored session (or event), or those given to the pending new entry.
     */
    public static synchronized List<Comment> getComments(EntryType type, long compositeId) {
        // A negative id means the pending entry. A copy is returned, so callers cannot change
        // pendingComments through it.
        if (compositeId < 0) {
            return new ArrayList<>(pendingComments);
        }
        CompositeCommentRepository repository = DatabaseRegistry.getInstance().getBaseDatabase(type.getCategory());
        // A category without a repository gives an empty list.
        return repository == null ? new ArrayList<Comment>() : repository.getCommentsFor(compositeId);
    }

    public static synchronized void saveComment(CompositeEntry composite, String text) {
        // A comment on the unsaved session is kept in memory as visible with UNDEFINED_ID, and
        // listeners are refreshed so the list redraws. A stored session gets the comment written
        // at once, visible and with notification.
        if (composite.getId() < 0) {
            pendingComments.add(new Comment(Comment.UNDEFINED_ID, text, true));
            app.tracker.EntryManager.getInstance().refreshListeners();
            return;
        }
        DatabaseRegistry.getInstance().getBaseDatabase(composite.getType().getCategory())
                .addComment(composite.getId(), text, true, true);
    }

    public static synchronized void updateComment(EntryType type, Comment comment, String text) {
        // A comment still in pendingComments (found by equals) is edited in memory. Any other
        // comment is rewritten in the store with its current visibility.
        if (pendingComments.contains(comment)) {
            comment.setText(text);
            app.tracker.EntryManager.getInstance().refreshListeners();
            return;
        }
        DatabaseRegistry.getInstance().getBaseDatabase(type.getCategory())
                .updateComment(comment.getId(), text, comment.isVisible(), true);
    }

    public static synchronized void removeComment(long compositeId, EntryType type, Comment comment) {
        // A negative session id removes the comment from the pending list. Otherwise only the link
        // between the session and the comment is removed from the store.
        if (compositeId < 0) {
            pendingComments.remove(comment);
            app.tracker.EntryManager.getInstance().refreshListeners();
            return;
        }
        DatabaseRegistry.getInstance().getBaseDatabase(type.getCategory())
                .removeCommentLink(compositeId, comment.getId(), true);
    }
}
