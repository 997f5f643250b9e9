/*
 * Buys a feature for the current sub-activity, then refreshes prices and purchases whatever the
 * result, and closes the activity only once that refresh completes.
 */
package app.billing.ui;

import app.billing.PurchaseResultCallback;
import app.billing.PurchaseLauncher;
import app.format.SyncLogger;
import app.license.Feature;
import app.license.PricesAndPurchasesUpdater;
import app.license.PricesUpdatedCallback;

import ui.SubActivity;
import ui.UiAction;

public abstract class HandleConnectionActivityBase extends SubActivity {

    public void purchaseFeature(final Feature feature, final UiAction action) {

        SyncLogger.logInfo("HandleConnectionActivityBase - purchaseFeature: " + feature);

        new PurchaseLauncher().purchase(this, feature, new PurchaseResultCallback() {
            @Override
            public void onPurchaseResult(final boolean success) {
                SyncLogger.logInfo("HandleConnectionActivityBase - Feature " + feature + " was purchased - success: " + success);

                // in any case, we ask for the updated data!
                new PricesAndPurchasesUpdater().updatePricesAndPurchases(new PricesUpdatedCallback() {
                    @Override
                    public void onComplete() {
                        SyncLogger.logDebug("Prices and licenses were updated in database.");
                        // Closing waits for the refresh callback, so the activity stays open while
                        // the database updates, and it closes after both a failed and a successful
                        // purchase.
                        finish();
                    }
                });
            }
        });

    }
}
