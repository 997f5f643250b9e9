/*
 * Maps each entry category to the singleton stores that serve it and hands out the shared
 * MainDatabase and EntryAggregator. Callers reach it through getInstance() and then ask by
 * category. The three lookups cover different sets of categories, so a null result is the normal
 * answer for a category that has no store of that kind. MainDatabase and the aggregator are built
 * lazily under the instance lock, so concurrent first calls still get one object each.
 */
package data;

import app.data.tracking.CommentEventTable;
import app.data.tracking.CompositeCommentRepository;
import app.data.tracking.EventCompositeRepository;
import app.data.tracking.FoodCompositeRepository;
import app.data.tracking.FoodDatabase;
import app.data.tracking.MainDatabase;
import app.data.tracking.MeasurementDatabase;
import app.data.tracking.PumpingCompositeRepository;
import app.data.tracking.PumpingDatabase;
import app.data.tracking.SleepingCompositeRepository;
import app.data.tracking.SleepingDatabase;
import app.data.tracking.StartTimeStore;
import app.data.tracking.TemperatureCompositeRepository;
import app.data.tracking.TemperatureDatabase;
import app.entry.EntryCategory;
import app.entry.EntryStore;

/**
 * Finds the stores of the process: the one MainDatabase (it owns the only DatabaseManager) and,
 * per category, the entry store, the session/comment repository and the running-timer store.
 * Stores are created on first use, because they read getDatabase() while they are built.
 */
public class DatabaseRegistry {
    /**
     * Process-wide singleton, created by the first getInstance() call and never replaced.
     */
    private static DatabaseRegistry instance;

    private MainDatabase database;
    private EntryAggregator aggregator;

    /**
     * Synchronized on the class, so two threads racing on the first call cannot create two
     * registries.
     */
    public static synchronized DatabaseRegistry getInstance() {
        if (instance == null) {
            instance = new DatabaseRegistry();
        }
        return instance;
    }

    /**
     * Synchronized so that callers racing on the first call share a single MainDatabase. The
     * stores built later read it through this method.
     */
    public synchronized MainDatabase getDatabase() {
        if (database == null) {
            database = new MainDatabase();
        }
        return database;
    }

    /**
     * The store of the category's entries, or null for Undefined.
     */
    public EntryStore getEntryDatabase(EntryCategory category) {
        switch (category) {
            case Food:
                return FoodDatabase.getInstance();
            case Sleeping:
                return SleepingDatabase.getInstance();
            case Pumping:
                return PumpingDatabase.getInstance();
            case Event:
                // CommentEventTable serves here as the entry store of events; EntryManager also
                // uses it to look up event types.
                return CommentEventTable.getInstance();
            case Temperature:
                return TemperatureDatabase.getInstance();
            case Measurement:
                return MeasurementDatabase.getInstance();
            default:
                // Undefined, and any category not listed above, gets null; EntryAggregator and
                // EntryManager check for that.
                return null;
        }
    }

    /**
     * The session and comment repository of the category; Measurement and Undefined have none.
     */
    public CompositeCommentRepository getBaseDatabase(EntryCategory category) {
        switch (category) {
            case Food:
                return FoodCompositeRepository.getInstance();
            case Sleeping:
                return SleepingCompositeRepository.getInstance();
            case Pumping:
                return PumpingCompositeRepository.getInstance();
            case Event:
                return EventCompositeRepository.getInstance();
            case Temperature:
                return TemperatureCompositeRepository.getInstance();
            default:
                return null;
        }
    }

    /**
     * The running-timer store; only the timed categories have one.
     */
    public StartTimeStore getRecordDatabase(EntryCategory category) {
        // Food, Sleeping and Pumping are answered by the same singletons as getEntryDatabase, seen
        // through their StartTimeStore side. Every other category gives null.
        switch (category) {
            case Food:
                return FoodDatabase.getInstance();
            case Sleeping:
                return SleepingDatabase.getInstance();
            case Pumping:
                return PumpingDatabase.getInstance();
            default:
                return null;
        }
    }

    /**
     * Built lazily and given this registry, so the aggregator resolves stores through the same
     * category lookups.
     */
    public synchronized EntryAggregator getAggregator() {
        if (aggregator == null) {
            aggregator = new EntryAggregator(this);
        }
        return aggregator;
    }
}
