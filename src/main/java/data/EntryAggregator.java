/*
 * Combines the per-category entry stores, found through DatabaseRegistry, into single answers: one
 * concatenated list, a bulk delete, or the entry with the earliest or latest start. Categories
 * without a store (getEntryDatabase returns null) are skipped in every operation. Results follow
 * the order of the categories array, and nothing is sorted across categories.
 */
package data;

import app.data.tracking.EntryQuery;
import app.entry.Entry;
import app.entry.EntryCategory;
import app.entry.EntryStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Operations over the entry stores of several categories at once.
 */
public class EntryAggregator {
    private final DatabaseRegistry registry;

    /**
     * Package-private: DatabaseRegistry.getAggregator creates the one instance and passes itself
     * in.
     */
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
                // Entries are appended store by store, each in whatever order its listEntries
                // returns.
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
                // notify is handed through unchanged to each store's clearAll.
                store.clearAll(notify);
            }
        }
    }

    /**
     * The profile's entry with the earliest start in the categories, or null.
     */
    public Entry getFirstEntry(long profileId, EntryCategory[] categories) {
        return pickEntry(profileId, categories, false);
    }

    /**
     * The profile's entry with the latest start in the categories, or null.
     */
    public Entry getLastEntry(long profileId, EntryCategory[] categories) {
        return pickEntry(profileId, categories, true);
    }

    /**
     * The earliest or latest start over the categories; a store with time-ordered queries hands
     * in only its own first or last entry.
     */
    private Entry pickEntry(long profileId, EntryCategory[] categories, boolean latest) {
        Entry picked = null;
        for (EntryCategory category : categories) {
            EntryStore store = registry.getEntryDatabase(category);
            List<Entry> candidates;
            if (store instanceof EntryQuery) {
                EntryQuery query = (EntryQuery) store;
                // Only the store's own first or last entry can win, so one candidate is enough. It
                // may be null, which the loop below skips.
                candidates = Collections.singletonList(latest ? query.getLast(profileId) : query.getFirst(profileId));
            } else {
                candidates = store == null ? Collections.<Entry>emptyList() : store.listEntries(profileId);
            }
            for (Entry entry : candidates) {
                // Entries without a start time never win. The comparisons are strict, so on a tie
                // the entry met first in category order is kept. For example, with Food and
                // Sleeping both at 08:00, Food is picked for the latest.
                if (entry != null && entry.getFirstTime() != null && (picked == null
                        || (latest ? entry.getFirstTime().after(picked.getFirstTime()) : entry.getFirstTime().before(picked.getFirstTime())))) {
                    picked = entry;
                }
            }
        }
        return picked;
    }
}
