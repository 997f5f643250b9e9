/*
 * Base for work that must run on the Android main thread. Subclasses supply run() and call
 * postToMainThread() from any thread.
 */
package data;

import android.os.Handler;
import android.os.Looper;

/**
 * Work for the main thread, usually the result of a BackgroundTask.
 */
public abstract class MainThreadRunnable implements Runnable {

    public abstract void run();

    /**
     * Queues run() on the main looper, also when called from the main thread.
     */
    public void postToMainThread() {
        new Handler(Looper.getMainLooper()).post(this);
    }
}
