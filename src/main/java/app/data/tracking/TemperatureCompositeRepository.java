/*
 * Composite-and-comment repository for the temperature kind, backed by TemperatureDatabase.
 */
package app.data.tracking;

import app.entry.EntryType;

public class TemperatureCompositeRepository extends CompositeCommentRepository {
    private static TemperatureCompositeRepository instance;

    public TemperatureCompositeRepository() {
        super(TemperatureDatabase.getInstance(), EntryType.CompositeTemperature);
    }

    public static TemperatureCompositeRepository getInstance() {
        // Created on the first call and reused by later calls.
        if (instance == null) {
            instance = new TemperatureCompositeRepository();
        }
        return instance;
    }

}
