/*
 * Runs each subclass's runTask on one shared single-thread executor, so tasks never overlap and
 * finish in the order they were queued. awaitIdle queues an empty marker and waits for it, which
 * works only because the executor runs one task at a time.
 */
package data;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Work that runs off the main thread. Tasks run one after another, in the order they were started,
 * on one daemon worker thread; results go back with a MainThreadRunnable.
 */
public abstract class BackgroundTask {

    /**
     * A daemon thread, so a pending task never keeps the process alive; the executor is never shut
     * down.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "BackgroundTask");
            thread.setDaemon(true);
            return thread;
        }
    });

    public abstract void runTask();

    /**
     * Queues the task; the parameters are not used.
     */
    public void execute(String... params) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                // A RuntimeException is logged and swallowed, so later queued tasks still run.
                try {
                    runTask();
                } catch (RuntimeException e) {
                    Log.e("BackgroundTask", "task failed", e);
                }
            }
        });
    }

    /**
     * Waits until every task queued before this call has run (for tests and shutdown).
     * Returns false when that took longer than the given time.
     */
    public static boolean awaitIdle(long timeoutMillis) {
        // An empty marker: once it has run, every task queued before it has run too.
        Future<?> marker = WORKER.submit(new Runnable() {
            @Override
            public void run() {
            }
        });
        try {
            marker.get(timeoutMillis, TimeUnit.MILLISECONDS);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
