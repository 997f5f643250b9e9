/*
 * Receives purchase updates for a client created by PurchaseLauncher. It consumes each completed
 * purchase that is not yet acknowledged and reports the consume result to the
 * PurchaseResultCallback. init must supply the client and callback before updates arrive; without
 * a client a purchase is only logged.
 */
package app.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import app.format.SyncLogger;
import billing.ConsumeParams;
import billing.ConsumeResponseListener;
import billing.PurchaseResultListener;

import java.util.List;

public class PurchaseUpdateListener implements PurchaseResultListener {
    private BillingClient billingClient = null;
    private PurchaseResultCallback callback = null;

    @Override
    public void onPurchaseUpdate(
            BillingResult billingResult, List<Purchase> purchaseList) {
        // Every non-OK code is logged as a user cancellation, and the callback is not called in
        // that branch.
        if (billingResult.getResponseCode() == 0) {
            // State 1 is the library's purchased state, so pending purchases are skipped as well.
            for (Purchase purchase : purchaseList) {
                // skip purchases that are not completed or already handled
                if (purchase.getPurchaseState() != 1
                        || purchase.isAcknowledged()) {
                    continue;
                }

                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                ConsumeResponseListener listener =
                        new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(
                                    BillingResult billingResult) {

                                SyncLogger.logInfo(
                                        "NursingPurchaseUpdateListener -> Purchase was done -> "
                                                + billingResult.getResponseCode() + " - " + billingResult.getDebugMessage());

                                // Called once for each consumed purchase, so an update with
                                // several purchases can report several results; the result is true
                                // only when consumption returns code 0.
                                callback.onPurchaseResult(billingResult.getResponseCode() == 0);
                            }
                        };

                if (billingClient != null) {
                    billingClient.consumeAsync(consumeParams, listener);
                } else {
                    SyncLogger.logErrorMessage("NursingPurchaseUpdateListener",
                            "Billing Client was null!!!!");
                }
            }
        } else {
            SyncLogger.logInfo(
                    "NursingPurchaseUpdateListener - Purchase was canceled by user -> "
                            + billingResult.getResponseCode() + " - " + billingResult.getDebugMessage());
        }
    }

    /**
     * Both fields stay null until this is called.
     */
    public void init(BillingClient billingClient, PurchaseResultCallback callback) {
        this.billingClient = billingClient;
        this.callback = callback;
    }

}
