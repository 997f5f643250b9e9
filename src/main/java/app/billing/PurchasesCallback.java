/*
 * Single-method callback that hands its implementer a loaded list of Feature values.
 */
package app.billing;

import app.license.Feature;

import java.util.List;

public interface PurchasesCallback {
    void onPurchasesLoaded(List<Feature> features);
}
