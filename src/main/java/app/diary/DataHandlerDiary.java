/*
 * Owns one entry category's diary data: a DiaryCache read by the UI, a SyncThread that loads
 * single days, and SyncTask runs that reload the list of days with entries. A cache miss calls
 * prefetch, which queues days on the thread. Loaded days come back through storeDayData onto the
 * main thread, and matching database change events trigger a full resync.
 */
package app.diary;

import app.data.tracking.MainDatabase;
import app.entry.CompositeEntry;
import app.entry.EntryListener;
import app.entry.EntryCategory;
import app.format.SyncLogger;
import data.DatabaseRegistry;
import data.MainThreadRunnable;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DataHandlerDiary implements EntryListener {

    final EntryCategory dataType;
    DiaryCache cache;
    private final SyncThread syncThread;
    /**
     * Guards the SyncThread's date queue; prefetch holds it while adding and the thread holds it
     * while removing.
     */
    public Object lock = new Object();

    public DataHandlerDiary(EntryCategory type) {

        cache = new DiaryCache(this);

        this.dataType = type;
        MainDatabase database = DatabaseRegistry.getInstance().getDatabase();
        database.addListener(this);

        // Started in the constructor, so each handler has its own loader thread from creation on.
        syncThread = new SyncThread(dataType, this);
        syncThread.start();
    }


    @Override
    public void onEntryChanged(ChangeType changeType) {

        // SyncFinished resyncs every category; any other change type resyncs only the matching
        // category, and Event also reacts to EventTypeChanged. Example: a Sleeping handler resyncs
        // on SleepingEntryChanged but ignores FoodEntryChanged.
        boolean dataUpdated = changeType == ChangeType.SyncFinished;

        EntryCategory type = dataType;
        dataUpdated = dataUpdated || (type == EntryCategory.Food && changeType == ChangeType.FoodEntryChanged)
                || (type == EntryCategory.Sleeping && changeType == ChangeType.SleepingEntryChanged)
                || (type == EntryCategory.Pumping && changeType == ChangeType.PumpingEntryChanged)
                || (type == EntryCategory.Event && changeType == ChangeType.EventEntryChanged)
                || (type == EntryCategory.Event && changeType == ChangeType.EventTypeChanged)
                || (type == EntryCategory.Measurement && changeType == ChangeType.MeasurementEntryChanged)
                || (type == EntryCategory.Temperature && changeType == ChangeType.TemperatureEntryChanged);

        if (dataUpdated) {
            SyncLogger.logWithClass(this, "DataHandlerDiaryBase=>updateDataModel: type=" + changeType);
            sync(true);
        }
    }

    public void storeDayData(final Date date, final List<CompositeEntry> entries, final CompositeEntry composite) {

        // Called from the loader thread; posting keeps every cache write on the main thread, and
        // listeners hear of the single date only after both maps hold it.
        new MainThreadRunnable() {
            @Override
            public void run() {

                cache.putDayEntries(date, entries);
                cache.putSingleEntry(date, composite);
                DiaryDataManager.getInstance().notifyDataLoaded(dataType, Arrays.asList(date));
            }
        }.postToMainThread();
    }

    public void refresh() {
        sync(true);
    }

    public DiaryCache getCache() {
        return cache;
    }


    public void sync(boolean loadDates) {

        // With loadDates true, SyncCompleteTask swaps in an empty cache before storing the new
        // date list, so every day is fetched again on its next lookup.
        SyncTask task = new SyncTask(this, loadDates);
        task.execute();
    }


    // Queues the given day and the 14 days before it for background loading.
    public void prefetch(Date date) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // Walks back one day per step, so day D queues D, D-1 and so on down to D-14, 15 days in
        // all; each keeps the argument's time of day, and SyncThread.addDate drops exact
        // duplicates.
        for (int i = 0; i < 15; i++) {

            synchronized (lock) {
                syncThread.addDate(calendar.getTime());
            }

            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
    }
}
