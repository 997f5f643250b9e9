/*
 * Loads prices and purchased features through a PriceLoader and stores each result through
 * DatabaseUpdater. updateCallback.onComplete is called once both results have succeeded. Each
 * loader callback sets its own flag and checks both flags, so whichever success arrives second
 * triggers completion. If either load fails, onComplete is not called. Exceptions thrown while
 * connecting are logged and swallowed.
 */
package app.license;

import app.billing.LoadResultCallback;
import app.billing.PriceLoader;
import app.format.SyncLogger;

import java.util.List;
import java.util.Map;

public class PricesAndPurchasesUpdater {
    /**
     * Both flags are reset at the start of each update. They belong to the instance, so updates
     * started on the same instance share them.
     */
    private boolean pricesLoaded;
    private boolean purchasesLoaded;

    public void updatePricesAndPurchases(final PricesUpdatedCallback updateCallback) {
        try {
            pricesLoaded = false;
            purchasesLoaded = false;

            PriceLoader developmentPriceLoader = new PriceLoader();
            developmentPriceLoader.connect(new LoadResultCallback() {
                @Override
                public void onResult(boolean success, Map<Feature, String> result) {
                    // A failed price load leaves pricesLoaded false, so this round never
                    // completes.
                    if (!success || result == null) {
                        SyncLogger.logErrorMessage("UpdatePricesAndPurchases", "Prices could not be loaded.");
                        //do nothing
                    } else {
                        SyncLogger.logWithClass("UpdatePricesAndPurchases","call DatabaseUpdater to store prices");
                        new DatabaseUpdater().storePricesToDatabase(result);
                        pricesLoaded = true;
                        if(pricesLoaded && purchasesLoaded){
                            updateCallback.onComplete();
                        }
                    }
                }

                @Override
                public void onPurchasedFeatures(List<Feature> billingPurchasedFeatures) {
                    if (billingPurchasedFeatures == null) {
                        SyncLogger.logErrorMessage("UpdatePricesAndPurchases", "Purchases could not be loaded.");
                        //do nothing
                    } else {
                        SyncLogger.logWithClass("UpdatePricesAndPurchases","call DatabaseUpdater to store features");
                        new DatabaseUpdater().storeFeaturesToDatabase(billingPurchasedFeatures);
                        // Example: purchases arrive first and only set their flag; when prices
                        // arrive, both flags are true and onComplete runs.
                        purchasesLoaded = true;
                        if (pricesLoaded && purchasesLoaded) {
                            updateCallback.onComplete();
                        }
                    }
                }
            });
        }catch(Exception e){
            SyncLogger.logException("UpdatePricesAndPurchases",e);
        }
    }
}
