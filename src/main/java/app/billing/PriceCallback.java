/*
 * Receives one batch of prices, keyed by feature, from a single product query.
 */
package app.billing;

import app.license.Feature;

import java.util.Map;

public interface PriceCallback {
    void onPricesLoaded(Map<Feature, String> prices);
}
