/*
 * Background job that reads the dates holding entries of the handler's category for the current
 * profile, then posts SyncCompleteTask so that the cache is touched only on the main thread.
 */
package app.diary;

import data.BackgroundTask;
import data.DatabaseRegistry;
import fensano.application.nursing.SessionManager;

import java.util.Date;
import java.util.List;

class SyncTask extends BackgroundTask {

    final DataHandlerDiary handler;
    final boolean fullSync;

    SyncTask(DataHandlerDiary handler, boolean fullSync) {
        this.handler = handler;
        this.fullSync = fullSync;
    }

    @Override
    public void runTask() {
        List<Date> dates = ((app.data.tracking.EntryQuery) DatabaseRegistry.getInstance().getEntryDatabase(handler.dataType))
                .getDates(SessionManager.getInstance().getProfileId());


        new SyncCompleteTask(this, dates).postToMainThread();
    }
}
