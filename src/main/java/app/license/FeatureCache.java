/*
 * Loads prices and purchased product ids from AppSettings on first use and keeps them in memory
 * until reset. Every public method is synchronized, so one instance can serve several threads.
 * Nothing is cached until DatabaseUpdater has set the matching *_Filled flag.
 */
package app.license;

import app.format.SyncLogger;
import app.settings.AppSettings;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class FeatureCache {
    private HashMap<Feature, String> skuDetails = null;
    private HashSet<String> purchasedSkus = null;
    private boolean loaded = false;

    /**
     * Before SkuDetails_Filled is set, each call returns a new empty map and caches nothing, so a
     * later call loads again. Once the flag is set, features with a null stored price are left
     * out.
     */
    public synchronized Map<Feature, String> getSkuDetails() {
        if (skuDetails == null) {
            boolean filled = AppSettings.getInstance().getBoolean("SkuDetails_Filled");
            if (!filled) {
                return new HashMap<Feature, String>();
            } else {
                skuDetails = new HashMap<>();
                for (Feature feature : Feature.values()) {
                    String price = AppSettings.getInstance().getString(feature.toString());
                    if (price != null && price != "") {
                        skuDetails.put(feature, price);
                    }
                }
            }
        }
        return skuDetails;
    }

    public synchronized boolean isFeaturePurchased(Feature feature) {
        SyncLogger.logDebug("isFeaturePurchased: purchasedFeatures=" + purchasedSkus);

        // Before Sku_Filled is set, the answer is false and nothing is cached, so later checks
        // retry.
        if (purchasedSkus == null) {
            boolean databaseFilled = AppSettings.getInstance().getBoolean("Sku_Filled");
            SyncLogger.logDebug("databaseFilled = " + databaseFilled);
            if (!databaseFilled) {
                SyncLogger.logInfo("FeatureCache - isFeaturePurchased was called before database was filled.");
                return false;
            } else {
                String products = AppSettings.getInstance().getString("sku");
                SyncLogger.logDebug("products from database " + products);
                purchasedSkus = new HashSet<>();
                // split drops trailing empty strings, so "feeding001::syncing001::" yields exactly
                // two ids.
                String[] productArray = products.split("::");
                for (String productId : productArray) {
                    if (productId != null && productId != "") {
                        purchasedSkus.add(productId);
                    }
                }
            }
        }
        boolean isPurchased = purchasedSkus.contains(feature.getProductId());
        SyncLogger.logDebug("Feature " + feature.getProductId() + " is purchased: " + isPurchased);
        return isPurchased;
    }

    /**
     * Drops both caches so the next call rereads AppSettings.
     */
    public synchronized void reset() {
        skuDetails = null;
        purchasedSkus = null;
    }
}
