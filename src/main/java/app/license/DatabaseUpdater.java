/*
 * Writes billing results into AppSettings for FeatureCache to read back: purchased product ids as
 * one "::"-joined string with a Sku_Filled flag, and prices keyed by feature name with a
 * SkuDetails_Filled flag.
 */
package app.license;

import app.format.SyncLogger;
import app.settings.AppSettings;

import java.util.List;
import java.util.Map;

public class DatabaseUpdater {

    public void storeFeaturesToDatabase(List<Feature> purchasedFeatures) {
        SyncLogger.logDebug("DatabaseUpdater - storeFeaturesToDatabase");

        boolean featureDbUpdated = false;
        try {
            // Feeding plus Syncing gives "feeding001::syncing001::". An empty list stores an empty
            // string and still sets the flag.
            StringBuilder result = new StringBuilder();
            for (Feature purchasedFeature : purchasedFeatures) {
                result.append(purchasedFeature.getProductId()).append("::");
            }
            SyncLogger.logDebug("DatabaseUpdater - setting purchase string to settings: " + result);
            AppSettings.getInstance().setString("sku", result.toString(), false);
            featureDbUpdated = true;

        } catch (Exception e) {
            SyncLogger.logException("DatabaseUpdater - storeFeaturesToDatabase", e);
        }

        if (featureDbUpdated) {
            AppSettings.getInstance().setBoolean("Sku_Filled", true, false);
        }

        // The cache is reset even when the write failed, so the next check rereads the settings.
        LicenseManager.getInstance().resetCache();
    }

    public void storePricesToDatabase(Map<Feature, String> features) {
        SyncLogger.logDebug("DatabaseUpdater - storePricesToDatabase");

        // Each price is stored under the enum constant's name, e.g. "Feeding", which is the key
        // FeatureCache reads with feature.toString().
        for (Feature feature : features.keySet()) {
            AppSettings.getInstance().setString(feature.toString(), features.get(feature), false);
        }
        AppSettings.getInstance().setBoolean("SkuDetails_Filled", true, false);
    }
}
