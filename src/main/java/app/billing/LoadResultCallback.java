/*
 * Receives the merged feature prices with a boolean flag, and the purchased features.
 */
package app.billing;

import app.license.Feature;

import java.util.List;
import java.util.Map;

public interface LoadResultCallback {
    void onResult(boolean isOfflineResult, Map<Feature, String> prices);

    void onPurchasedFeatures(List<Feature> featuresList);
}
