/*
 * Persistence contract for entries: save, load, find, list, count, delete and clear, with a notify
 * flag on both save and clear.
 */
package app.entry;

import java.util.List;

public interface EntryStore {
    void deleteEntry(long entryId, EntryType entryType);

    Entry loadEntry(long profileId, EventType.EventSubtype eventSubtype);

    int countEntries();

    List<Entry> listEntries(long profileId);

    long saveEntry(app.data.tracking.BaseEntry entryDbBase, boolean notify);

    Entry findEntry(long entryId, EntryType entryType);

    void clearAll(boolean notify);
}
