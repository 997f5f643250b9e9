/*
 * Composite-and-comment repository for the sleeping kind, backed by SleepingDatabase.
 */
package app.data.tracking;

import app.entry.EntryType;

public class SleepingCompositeRepository extends CompositeCommentRepository {
    private static SleepingCompositeRepository instance;

    public SleepingCompositeRepository() {
        super(SleepingDatabase.getInstance(), EntryType.CompositeSleeping);
    }

    public static SleepingCompositeRepository getInstance() {
        // Created on the first call and reused by later calls.
        if (instance == null) {
            instance = new SleepingCompositeRepository();
        }
        return instance;
    }
}
