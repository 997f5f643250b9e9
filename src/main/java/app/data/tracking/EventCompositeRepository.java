/*
 * Composite-and-comment repository for the event kind, with CommentEventTable as its entry source.
 */
package app.data.tracking;

import app.entry.EntryType;

public class EventCompositeRepository extends CompositeCommentRepository {
    private static EventCompositeRepository instance;

    public EventCompositeRepository() {
        super(CommentEventTable.getInstance(), EntryType.CompositeEvent);
    }

    public static EventCompositeRepository getInstance() {
        // Created on the first call and reused by later calls.
        if (instance == null) {
            instance = new EventCompositeRepository();
        }
        return instance;
    }
}
