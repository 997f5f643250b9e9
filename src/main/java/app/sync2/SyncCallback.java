/*
 * Receives the outcome of one sync run as a single SyncResult value.
 */
package app.sync2;

public interface SyncCallback {
    public void onResult(SyncResult result);
}
