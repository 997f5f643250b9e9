/*
 * Singleton that creates one DataHandlerDiary for each of five entry categories and relays their
 * load notifications to the registered DiaryDataListeners. Screens look handlers up by category. A
 * profile change reported by DataHub forces every handler into a full resync, while syncAll
 * refreshes only the date lists.
 */
package app.diary;

import app.data.tracking.MainDatabase;
import app.entry.EntryCategory;
import app.entry.Picture;
import app.tracking.DataHub;
import app.tracking.DataListener;
import data.DatabaseRegistry;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DiaryDataManager implements DataListener {
    private final MainDatabase service = DatabaseRegistry.getInstance().getDatabase();
    /**
     * Filled once in the constructor with Food, Sleeping, Pumping, Event and Temperature;
     * getManager returns null for any other category.
     */
    private final HashMap<EntryCategory, DataHandlerDiary> managers = new HashMap<>();
    private final List<DiaryDataListener> listeners =
            new ArrayList<>();
    private static DiaryDataManager instance;

    public static synchronized DiaryDataManager getInstance() {
        if (instance == null) {
            instance = new DiaryDataManager();
        }
        return instance;
    }

    /**
     * Each handler's construction registers it with the database and starts a loader thread, so
     * creating this singleton starts five threads.
     */
    private DiaryDataManager() {

        managers.put(EntryCategory.Food, new DataHandlerDiary(EntryCategory.Food));
        managers.put(EntryCategory.Sleeping, new DataHandlerDiary(EntryCategory.Sleeping));
        managers.put(EntryCategory.Pumping, new DataHandlerDiary(EntryCategory.Pumping));
        managers.put(EntryCategory.Event, new DataHandlerDiary(EntryCategory.Event));
        managers.put(EntryCategory.Temperature, new DataHandlerDiary(EntryCategory.Temperature));
        DataHub hub = DataHub.getInstance();
        hub.addListener(this);

    }

    /**
     * Iterates over a copy taken under the same lock as add and remove, so a listener added or
     * removed during this loop does not break the iteration.
     */
    public void notifyDataLoaded(EntryCategory t, List<Date> dates) {
        List<DiaryDataListener> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(listeners);
        }
        for (DiaryDataListener l : snapshot) {
            l.onDataLoaded(t, dates);
        }
    }

    public DataHandlerDiary getManager(EntryCategory t) {
        return managers.get(t);

    }

    public synchronized void addListener(DiaryDataListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(DiaryDataListener listener) {
        listeners.remove(listener);
    }

    public void syncAll() {

        for (DataHandlerDiary h : managers.values()) {

            // Passing false keeps every cached day and replaces only the list of dates.
            h.sync(false);
        }
    }

    @Override
    public void onDataChanged(Long id, EntryCategory type) {
    }

    @Override
    public void onUpdate() {
    }

    @Override
    public void onProfileChanged(Picture p) {

        // A full sync drops every cached day, because the days already loaded were read for the
        // previous profile.
        for (DataHandlerDiary handler : managers.values()) {
            handler.refresh();
        }
    }

    @Override
    public void onReload() {

    }
}
