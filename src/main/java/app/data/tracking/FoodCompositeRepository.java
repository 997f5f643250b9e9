/*
 * Composite repository for food, backed by FoodDatabase, that treats feeding entries differently
 * when moving or regrouping them. Nursing entries are re-saved as a TimedEntry with the new ref.
 * Feeding entries are rewritten through addFeeding, so their item name, unit, amount and stored
 * end date are kept. Other kinds of entry go through the base class.
 */
package app.data.tracking;

import app.entry.CompositeEntry;
import app.entry.Entry;
import app.entry.EntryType;
import app.entry.FeedingEntry;
import app.entry.NursingEntry;

public class FoodCompositeRepository extends CompositeCommentRepository {
    private static FoodCompositeRepository instance;


    public FoodCompositeRepository() {
        super(FoodDatabase.getInstance(), EntryType.CompositeFood);
    }

    public static FoodCompositeRepository getInstance() {
        if (instance == null) {
            instance = new FoodCompositeRepository();
        }
        return instance;
    }

    /**
     * Entries that are neither nursing nor feeding are left in place. None of the saves here
     * notify listeners.
     */
    @Override protected void moveEntriesTo(long oldRef, long newRef) {
        CompositeEntry loadedComposite = loadComposite(oldRef);
        if (loadedComposite == null) return;
        for (Entry entry : loadedComposite.getEntries()) {
            if (entry instanceof NursingEntry) {
                entry = (NursingEntry)entry;
                source.saveEntry(new TimedEntry(entry.getId(), entry.getProfileRef(), entry.getFirstTime(), entry.getLastTime(), entry.getType(), newRef), false);
            } else if (entry instanceof FeedingEntry) {
                entry = (FeedingEntry)entry;
                FoodDatabase.getInstance().addFeeding(entry.getId(), entry.getProfileRef(), entry.getFirstTime(), ((FeedingEntry) entry).getStoredEndDate(), ((FeedingEntry) entry).getItemName(), ((FeedingEntry) entry).getUnitName(), ((FeedingEntry) entry).getAmount(), newRef, entry.getType(), false);
            }
        }
    }

    @Override public void createCompositeFrom( long entryRef, EntryType entryType )
    {
        // A feeding type first gets a blank composite, then the feeding is written again under
        // that composite's id with notification. Any other type takes the base path.
        if (entryType.isFeeding()) {
            FeedingEntry entry = (FeedingEntry)FoodDatabase.getInstance().findEntry(entryRef, entryType);
            if (entry == null) return;
            long compositeRef = createComposite();
            FoodDatabase.getInstance().addFeeding(entry.getId(), entry.getProfileRef(), entry.getFirstTime(), entry.getStoredEndDate(), entry.getItemName(), entry.getUnitName(), entry.getAmount(), compositeRef, entry.getType(), true);
        } else {
            super.createCompositeFrom( entryRef, entryType );
        }
    }
}
