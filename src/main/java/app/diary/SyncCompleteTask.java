/*
 * Main-thread completion of a SyncTask. A full sync first replaces the handler's cache with an
 * empty one, so the new date list lands in the fresh cache, then listeners are notified with null
 * dates.
 */
package app.diary;

import java.util.List;

class SyncCompleteTask extends data.MainThreadRunnable {

    final SyncTask syncTask;
    final List dates;

    SyncCompleteTask(final SyncTask syncTask, final List dates) {
        this.syncTask = syncTask;
        this.dates = dates;
    }

    @Override
    public void run() {
        if (syncTask.fullSync) {
            syncTask.handler.cache = new DiaryCache(syncTask.handler);
        }

        syncTask.handler.cache.setDates(dates);
        DiaryDataManager.getInstance().notifyDataLoaded(syncTask.handler.dataType, null);
    }
}
