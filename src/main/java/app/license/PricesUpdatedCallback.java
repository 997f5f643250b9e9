/*
 * Single-method listener that runs when a price and purchase refresh has finished.
 */
package app.license;

/**
 * Called once the prices and the purchases of one refresh are both stored.
 */
public interface PricesUpdatedCallback {
    void onComplete();
}
