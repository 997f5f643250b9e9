/*
 * Composite-and-comment repository for the pumping kind, backed by PumpingDatabase.
 */
package app.data.tracking;

import app.entry.EntryType;

public class PumpingCompositeRepository extends CompositeCommentRepository {
    private static PumpingCompositeRepository instance;

    public PumpingCompositeRepository() {
        super(PumpingDatabase.getInstance(), EntryType.CompositePumping);
    }

    public static PumpingCompositeRepository getInstance() {
        // Created on the first call and reused by later calls.
        if (instance == null) {
            instance = new PumpingCompositeRepository();
        }
        return instance;
    }
}
