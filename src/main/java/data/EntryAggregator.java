package data;

import app.entry.Entry;
import app.entry.EntryCategory;
import app.entry.EntryStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Operations over the entry stores of several categories at once.
 */
public class EntryAggregator {
    private final DatabaseRegistry registry;

    EntryAggregator(DatabaseRegistry registry) {
        this.registry = registry;
    }

    /**
     * All entries of the profile in the given categories, category by category.
     */
    public List<Entry> getEntries(long profileId, EntryCategory[] categories) {
        List<Entry> result = new ArrayList<>();
        for (EntryCategory category : categories) {
            EntryStore store = registry.getEntryDatabase(category);
            if (store != null) {
                result.addAll(store.listEntries(profileId));
            }
        }
        return result;
    }

    /**
     * Deletes every entry (with sessions and comments) of the given categories.
     */
    public void deleteEntries(EntryCategory[] categories, boolean notify) {
        for (EntryCategory category : categories) {
            EntryStore store = registry.getEntryDatabase(category);
            if (store != null) {
                store.clearAll(notify);
            }
        }
    }

    /**
     * The profile's entry with the earliest start in the categories, or null.
     */
    public Entry getFirstEntry(long profileId, EntryCategory[] categories) {
        Entry first = null;
        for (Entry entry : getEntries(profileId, categories)) {
            if (entry.getFirstTime() != null && (first == null || entry.getFirstTime().before(first.getFirstTime()))) {
                first = entry;
            }
        }
        return first;
    }

    /**
     * The profile's entry with the latest start in the categories, or null.
     */
    public Entry getLastEntry(long profileId, EntryCategory[] categories) {
        Entry last = null;
        for (Entry entry : getEntries(profileId, categories)) {
            if (entry.getFirstTime() != null && (last == null || entry.getFirstTime().after(last.getFirstTime()))) {
                last = entry;
            }
        }
        return last;
    }
}
