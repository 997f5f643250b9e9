/*
 * Reads and writes composites (groups of entries that share a key) and the comments linked to
 * them, for one entry kind fixed at construction. The constructor chooses the table and column
 * names from which every SQL string below is built. Entry rows are read and rewritten only through
 * the EntryQuery source. Comments sit in their own table and reach a composite through a link
 * table, so a comment row goes away only when its last link does. Most writers take a synced flag
 * that decides whether listeners get changeEvent.
 */
package app.data.tracking;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.entry.Comment;
import app.entry.CompositeEntry;
import app.entry.Entry;
import app.entry.EntryListener;
import app.entry.EntryType;

import data.DayUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CompositeCommentRepository extends RepositoryBase {
    //===================================================
    // Tables
    protected final String compositeTable;
    /**
     * Column filled by insertBlankRecord when a blank composite row is created.
     */
    protected final String nameColumn;
    protected final String commentTable;
    protected final String textColumn;
    /**
     * Each link row pairs commentRefColumn with entryRefColumn, and one comment may be linked to
     * several composites.
     */
    protected final String commentLinkTable;
    protected final String entryRefColumn;
    protected final String commentRefColumn;
    /**
     * Sent to database listeners after writes made with synced set, and always at the end of
     * mergeComposites.
     */
    protected final EntryListener.ChangeType changeEvent;

    /**
     * Entry store for this kind; all loading and re-saving of entries goes through it.
     */
    protected final EntryQuery source;
    protected final EntryType kind;


    /**
     * Any type not matched by the first four branches, CompositeEvent among them, takes the event
     * tables. Both the temperature branch and the event branch use EventRef as the link column.
     */
    protected CompositeCommentRepository(EntryQuery source, EntryType entryType) {
        if (entryType == EntryType.CompositeFood) {
            compositeTable = "Meal";
            nameColumn = "Name";
            commentTable = "Comment";
            textColumn = "Text";
            commentLinkTable = "CommentMeal";
            entryRefColumn = "MealRef";
            commentRefColumn = "CommentRef";
            changeEvent = EntryListener.ChangeType.FoodEntryChanged;
        } else if (entryType == EntryType.CompositeSleeping) {
            compositeTable = "SleepingComposite";
            nameColumn = "Name";
            commentTable = "CommentSleeping";
            textColumn = "Text";
            commentLinkTable = "CommentSleepingComposite";
            entryRefColumn = "CompositeRef";
            commentRefColumn = "CommentRef";
            changeEvent = EntryListener.ChangeType.SleepingEntryChanged;
        } else if (entryType == EntryType.CompositePumping) {
            compositeTable = "PumpingComposite";
            nameColumn = "Name";
            commentTable = "CommentPumping";
            textColumn = "Text";
            commentLinkTable = "CommentPumpingComposite";
            entryRefColumn = "CompositeRef";
            commentRefColumn = "CommentRef";
            changeEvent = EntryListener.ChangeType.PumpingEntryChanged;
        } else if (entryType == EntryType.CompositeTemperature) {
            compositeTable = "NOT_USED";
            nameColumn = "NOT_USED";
            commentTable = "CommentTemperature";
            textColumn = "Text";
            commentLinkTable = "CommentTemperatureConnection";
            entryRefColumn = "EventRef";
            commentRefColumn = "CommentRef";
            changeEvent = EntryListener.ChangeType.TemperatureEntryChanged;
        } else {
            compositeTable = "NOT_USED";
            nameColumn = "NOT_USED";
            commentTable = "CommentEvent";
            textColumn = "Text";
            commentLinkTable = "CommentEventConnection";
            entryRefColumn = "EventRef";
            commentRefColumn = "CommentRef";
            changeEvent = EntryListener.ChangeType.EventEntryChanged;
        }

        this.source = source;
        this.kind = entryType;
    }

    /**
     * Groups entries by getKey() in first-seen order. Keys 7, 7, 9 give two composites: 7 holding
     * two entries, then 9 holding one. The map finds the composite for a repeated key, and the
     * list keeps the order.
     */
    private List<CompositeEntry> groupEntries(List<Entry> result) {
        List<CompositeEntry> items = new ArrayList<>();
        Map<Long, CompositeEntry> linkMap = new HashMap<>();
        for (Entry item : result) {
            CompositeEntry composite;
            long compositeRef = item.getKey();
            if (linkMap.containsKey(compositeRef)) {
                composite = linkMap.get(compositeRef);
            } else {
                composite = new CompositeEntry(item.getKey(), item.getProfileRef(), kind);
                items.add(composite);
                linkMap.put(compositeRef, composite);
            }

            composite.addEntry(item);
        }
        return items;
    }

    /**
     * Returns the latest entry of the same profile that started before this entry's first time.
     */
    private Entry findSameTypeEntry(Entry entry) {
        Date after = entry.getFirstTime();
        return source.getLatestBefore(entry.getProfileRef(), after);
    }

    //===================================================
    // Shared methods
    private List<Comment> queryComments() {
        List<Comment> items = new ArrayList<>();
        // Sorting by upper-cased text ignores case. Text is unescaped to undo the escape applied
        // on write. Only VISIBLE reads as visible, so HIDDEN and ARCHIVED both give false.
        String query = "SELECT Id, " + textColumn + ", Visibility FROM " + commentTable;
        query += " ORDER BY UPPER(" + textColumn + ") ASC";
        RowCursor cursor = database.query(query);
        while (cursor.moveToNext()) {
            String text = DayUtils.unescape(cursor.getString(textColumn));
            int visible = cursor.getInt("Visibility");
            items.add(new Comment(cursor.getLong("Id"), text, visible == VISIBLE));
        }
        return items;
    }

    //===================================================
    // Composites
    public CompositeEntry loadComposite(long endedBefore)
    {
        // Keys the composite by endedBefore itself and takes the profile from the first entry. A
        // null or empty list, or a null first entry, yields null.
        List<Entry> entries = source.getEntriesBefore(endedBefore);
        if (entries == null || entries.size() == 0) return null;
        Entry startEntry = entries.get(0);
        if (startEntry == null) return null;
        CompositeEntry composite = new CompositeEntry(endedBefore, startEntry.getProfileRef(), kind);
        for (Entry entry : entries) {
            composite.addEntry(entry);
        }
        return composite;
    }

    /**
     * Scans for the earliest Entry time of any and uses the last entry BEFORE that
     * time as the query parameter
     */
    public CompositeEntry loadNextComposite(long previousCompositeRef) {
        CompositeEntry previous = loadComposite(previousCompositeRef);
        if (previous == null) return null;
        Entry after = null;
        for (Entry item : previous.getEntries()) {
            // Strict before means that among equal start times the entry seen first is kept.
            if (after == null || item.getFirstTime().before(after.getFirstTime())) {
                after = item;
            }
        }
        if (after == null) return null;
        Date afterDate = after.getFirstTime();
        Entry prevEntry = source.getLatestBefore(previous.getProfileRef(), afterDate);
        // With no earlier entry there is no composite to step back to.
        if (prevEntry == null) return null;
        // The found entry's key becomes the endedBefore argument of loadComposite.
        return loadComposite(prevEntry.getKey());
    }

    /**
     * Uses the last composite of the list as the query start point
     */
    public CompositeEntry loadCompositeAfter(List<CompositeEntry> from) {
        // An empty list returns null before any indexing.
        if (from.size() == 0) return null;
        long lastCompositeRef = from.get(from.size() - 1).getKey();
        return loadNextComposite(lastCompositeRef);
    }

    public List<CompositeEntry> getComposites(long fromEntryId) {
        // Entries after fromEntryId are grouped by key into composites.
        return groupEntries(source.getEntriesAfter(fromEntryId));
    }

    public List<CompositeEntry> getCompositesAt(long profileRef, Date time) {
        // Entries of this profile from the given time onward are grouped by key into composites.
        return groupEntries(source.getEntriesFromDate(profileRef, time));
    }

    public Entry getLastEntry(List<CompositeEntry> from) {
        // An empty list gives null. Otherwise findSameTypeEntry returns the latest entry before
        // the last composite's first time.
        if (from.size() == 0) return null;
        CompositeEntry last = from.get(from.size() - 1);
        return findSameTypeEntry(last);
    }

    //===================================================
    // Comments

    public List<Comment> getAllComments() {
        // Drops repeats using Comment equality and resets each kept id to UNDEFINED_ID, so a
        // result no longer points at one row. Passed to updateComment, such a comment updates
        // every row with the same text.
        List<Comment> all = queryComments();
        List<Comment> allUnique = new ArrayList<>();
        for (Comment item : all) {
            if (!allUnique.contains(item)) {
                item.setId(Comment.UNDEFINED_ID);
                allUnique.add(item);
            }
        }
        return allUnique;
    }

    public long addComment(long refId, String text, boolean visible, boolean synced)
    {
        // Escaping matches the unescape on read. The comment row is inserted first so its id can
        // be linked. The value returned is the link row id, not the comment id.
        text = DayUtils.escape(text);
        ContentValues contentValues = new ContentValues();
        contentValues.put(textColumn, text);
        contentValues.put("Visibility", visible ? VISIBLE : HIDDEN);
        long commentRef = database.insertRow(commentTable, contentValues);
        return addCommentLink(refId, commentRef, synced);
    }

    public void mergeComposites(Set<Long> selected) {
        // The first id the set yields becomes the target, and HashSet order is unspecified. An
        // empty set only notifies, and a single id merges nothing.
        Long targetId = null;
        for (long item : selected) {
            if (targetId == null) {
                targetId = item;
            } else {
                // Entries move before deleteIfEmpty runs; otherwise it would still find them and
                // keep the old composite.
                moveEntriesTo(item, targetId);
                List<Comment> comments = getCommentsFor(item);
                for (Comment comment : comments) {
                    // Relinking comes before deleteIfEmpty, so when the old link is removed the
                    // comment still has a link and its row survives. Each call here notifies
                    // listeners.
                    addCommentLink(targetId, comment.getId(), true);
                }
                deleteIfEmpty(item);
            }
        }

        database.notifyListeners(changeEvent);
    }

    protected void moveEntriesTo(long oldRef, long newRef) {
        // A ref with no entries has nothing to move.
        CompositeEntry attached = loadComposite(oldRef);
        if (attached == null) return;

        for (Entry entry : attached.getEntries()) {
            source.saveEntry(new TimedEntry(entry.getId(), entry.getProfileRef(), entry.getFirstTime(), entry.getLastTime(), entry.getType(), newRef), false);
        }
    }

    public void removeCommentLink(long compositeRef, long commentRef, boolean synced) {
        // Only the first matching link row is deleted, even if several rows pair this comment with
        // this composite.
        String query = "Select Id from " + commentLinkTable + " WHERE " + commentRefColumn + " = " + commentRef + " AND " + entryRefColumn + " = " + compositeRef;
        RowCursor cursor = database.query(query);
        if (cursor.moveToNext()) {
            long id = cursor.getLong("Id");
            database.deleteRow(commentLinkTable, id);
        }

        cursor = database.query("SELECT Id FROM " + commentLinkTable + " WHERE " + commentRefColumn + " = " + commentRef);
        // After the delete, a comment with no links left, or a null cursor, also has its comment
        // row removed.
        if (cursor == null || cursor.getCount() == 0) {
            database.deleteRow(commentTable, commentRef);
        }
        if (synced) {
            database.notifyListeners(changeEvent);
        }
    }

    public void updateComment(long id, String text, boolean isVisible, boolean synced) {
        text = DayUtils.escape(text);
        ContentValues contentValues = new ContentValues();
        contentValues.put(textColumn, text);
        contentValues.put("Visibility", isVisible ? VISIBLE : HIDDEN);
        // A known id changes only that row. With UNDEFINED_ID, rows are matched by the new escaped
        // text, so only rows already holding that exact text are rewritten, which in effect sets
        // their visibility.
        if (id != Comment.UNDEFINED_ID) {
            database.updateById(commentTable, contentValues, id);
        } else {
            String[] args = new String[]{
                    text
            };
            String query = "Select Id from " + commentTable + " WHERE " + textColumn + "=?";
            RowCursor cursor = database.queryWithArgs(query, args);
            while (cursor.moveToNext()) {
                database.updateById(commentTable, contentValues, cursor.getInt("Id"));
            }
        }

        if (synced) {
            database.notifyListeners(changeEvent);
        }
    }

    public long addCommentLink(long foodId, long commentId, boolean synced) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(commentRefColumn, commentId);
        // foodId goes into entryRefColumn whatever the kind, and the new link row id is returned.
        contentValues.put(entryRefColumn, foodId);
        long link = database.insertRow(commentLinkTable, contentValues);
        if (synced) {
            database.notifyListeners(changeEvent);
        }
        return link;
    }

    public void deleteIfEmpty(long compositeRef) {
        // A null composite means no entries were found: the session is empty.
        CompositeEntry compositeEntry = loadComposite(compositeRef);
        // When empty, each linked comment is unlinked without notifying, which also drops comments
        // left with no link. Then the composite row is deleted, with no notification sent here.
        if (compositeEntry == null || compositeEntry.getEntries().isEmpty()) {
            List<Comment> comments = getCommentsFor(compositeRef);
            for (Comment item : comments) {
                removeCommentLink(compositeRef, item.getId(), false);
            }
            database.deleteRow(compositeTable, compositeRef);
        }
    }

    public void createCompositeFrom(long entryRef, EntryType entryType) {
        // A missing entry ends the call. Otherwise a blank composite is inserted first, with
        // callbacks, so its id exists, and the entry is re-saved under that id with notification.
        Entry entry = source.findEntry(entryRef, entryType);
        if (entry == null) return;
        long compositeRef = createComposite();
        source.saveEntry(new TimedEntry(entry.getId(), entry.getProfileRef(), entry.getFirstTime(), entry.getLastTime(), entry.getType(), compositeRef), true);
    }

    public long createComposite() {
        return insertComposite(null, true);
    }

    long insertComposite(SQLiteDatabase db, boolean runCallbacks) {
        // db is passed straight to insertBlankRecord; createComposite passes null.
        return database.insertBlankRecord(db, compositeTable, nameColumn, changeEvent, runCallbacks);
    }

    public List<Comment> getCommentsFor(long compositeRef) {
        List<Comment> items = new ArrayList<>();
        // Negative refs return an empty list without a query. The join keeps only comments linked
        // to compositeRef, using aliased id and text columns.
        if (compositeRef < 0) return items;

        String query = "Select Visibility, " + commentTable + ".Id AS CommentId, " + commentTable + "." + textColumn + " AS CommentText FROM " + commentTable + " JOIN " + commentLinkTable + " ON " + commentTable + ".Id = " + commentLinkTable + "." + commentRefColumn + " WHERE " + commentLinkTable + "." + entryRefColumn + "=" + compositeRef;
        RowCursor cursor = database.query(query);
        if (cursor == null) return items;
        while (cursor.moveToNext()) {
            long id = cursor.getLong("CommentId");
            String text = DayUtils.unescape(cursor.getString("CommentText"));
            items.add(new Comment(id, text, cursor.getInt("Visibility") == VISIBLE));
        }

        return items;
    }
}
