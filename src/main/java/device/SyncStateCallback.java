/*
 * Callback pair for the start and the end of one sync pass.
 */
package device;

/**
 * Told by SyncWriterThread when a sync pass starts and when it has finished.
 */
public interface SyncStateCallback {

    void onSyncStarted();

    void onSyncFinished();
}
