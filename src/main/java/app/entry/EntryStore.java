package app.entry;

import java.util.List;

/**
 * Persistence operations for diary entries.
 */
public interface EntryStore {
    void deleteEntry(long entryId, EntryType entryType);

    BaseEntry loadEntry(long entryId, EventType.EventSubtype eventSubtype);

    int countEntries();

    List<BaseEntry> listEntries(long profileId);

    /**
     * notify controls whether listeners hear about this save.
     */
    long saveEntry(app.data.tracking.BaseEntry entryDbBase, boolean notify);

    BaseEntry findEntry(long entryId, EntryType entryType);

    void setNotifyEnabled(boolean enabled);
}
