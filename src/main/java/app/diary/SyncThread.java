/*
 * Per-category loader thread fed by DataHandlerDiary.prefetch through addDate. Its loop takes the
 * newest queued day under the handler's lock, reads that day's composites for the current profile
 * and possibly the composite that follows them, and hands both to storeDayData. With nothing
 * queued it sleeps 100 ms and checks again.
 */
package app.diary;

import android.content.Context;

import app.data.tracking.CompositeCommentRepository;
import app.entry.CompositeEntry;
import app.entry.Entry;
import app.entry.EntryCategory;
import data.DatabaseRegistry;
import fensano.application.nursing.MyApplication;
import fensano.application.nursing.SessionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

// Loads queued days in the background, newest day first.
class SyncThread extends Thread {

    private final EntryCategory dataType;
    private final DataHandlerDiary handler;
    private final List<Date> dates = new ArrayList<>();
    private final boolean running = true;
    private final Context appContext = MyApplication.getAppContext();

    public SyncThread(EntryCategory dataType,
                      DataHandlerDiary dataHandlerDiary) {

        this.dataType = dataType;
        this.handler = dataHandlerDiary;
        // The loop runs for the whole process, so it must not keep the process alive.
        setDaemon(true);
    }

    /**
     * Callers must hold handler.lock, as prefetch does, because run removes from this list under
     * the same lock. A date already queued is ignored, and the descending sort keeps the newest
     * day at index 0. Example: queuing day 3 into [5, 1] gives [5, 3, 1].
     */
    public void addDate(Date date) {

        if (dates.contains(date))
            return;

        dates.add(date);
        Collections.sort(dates, new Comparator<Date>() {
            @Override
            public int compare(Date lhs, Date rhs) {
                return rhs.compareTo(lhs);
            }
        });
    }

    @Override
    public void run() {
        super.run();

        // running is final and true, so the loop ends only with its application; the thread lives
        // as long as the process.
        while (running && appContext == MyApplication.getAppContext()) {

            Date date = null;

            synchronized (handler.lock) {
                if (dates.size() > 0) {
                    date = dates.remove(0);
                }
            }

            if (date != null) {
                CompositeCommentRepository database = DatabaseRegistry.getInstance().getBaseDatabase(dataType);
                List<CompositeEntry> composites = database.getCompositesAt(
                        SessionManager.getInstance().getProfileId(), date);

                CompositeEntry loadAfter = null;
                if (composites.size() > 0) {
                    Entry last = database.getLastEntry(composites);
                    CompositeEntry firstLoaded = composites.get(composites.size() - 1);
                    // When the key of the day's last entry differs from the key of the final
                    // composite, the composite after them is loaded as well; otherwise
                    // storeDayData receives null.
                    if (last != null && last.getKey() != firstLoaded.getKey()) {
                        loadAfter = database.loadCompositeAfter(composites);
                    }
                }

                handler.storeDayData(date, composites, loadAfter);

            } else {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }
        }
    }
}
