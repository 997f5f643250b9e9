/*
 * Callback that reports only whether a purchase succeeded.
 */
package app.billing;

public interface PurchaseResultCallback {
    void onPurchaseResult(boolean success);
}
