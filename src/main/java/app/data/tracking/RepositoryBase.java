/*
 * Shared base that gives repositories the main database, the sync store and the visibility codes.
 */
package app.data.tracking;

import data.DatabaseRegistry;

public class RepositoryBase {
    /**
     * Codes stored in the Visibility column of comment tables.
     */
    public static int VISIBLE = 0;
    public static int HIDDEN = 1;
    public static int ARCHIVED = 2;
    protected MainDatabase database = DatabaseRegistry.getInstance().getDatabase();
    protected SyncDatabase preferences = SyncDatabase.getInstance();
}
