package util;

/**
 * Told by ValueNotifier on each tick, so running times on screen move on.
 */
public interface ValueListener {

    /**
     * @param fullRefresh true once a minute (and on demand): texts that change only by the
     *                    minute are redrawn too; false on the per-second ticks.
     */
    void onVisibleChanged(boolean fullRefresh);
}
