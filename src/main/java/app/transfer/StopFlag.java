/*
 * Polled by the loop itself, so a stop request takes effect only at the loop's next check.
 */
package app.transfer;

/**
 * Asked by long export loops whether the user cancelled; true ends the loop.
 */
public interface StopFlag {

    boolean isStopRequested();
}
