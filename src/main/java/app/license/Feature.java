/*
 * Lists the purchasable features, each tied to a billing product id and a product type: "inapp"
 * for one-off items, "subs" for the subscription. findByProductId maps a product id back to its
 * constant.
 */
package app.license;

import app.format.SyncLogger;

public enum Feature {
    Feeding("feeding001","inapp"),
    Sleeping("sleeping001","inapp"),
    Profile("profile001","inapp"),
    Pumping("pumping001","inapp"),
    All_0("full_0_001","inapp"),
    All_1("full_1_001","inapp"),
    All_2("full_2_001","inapp"),
    Event("event001","inapp"),
    Measurement("measurement001","inapp"),
    Undefined("undefined","inapp"),
    Syncing("syncing001","inapp"),
    Temperature("temperature001","inapp"),

    Abo_Full_Abo("abo_full_001","subs"),//subscription
    Abo_Full_OneTime("abo_full_onetime_001","inapp"); //one time

    private final String productId;
    private final String productType;

    Feature(String productId,String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    /**
     * Linear scan over all constants. An unknown id logs an error and returns null, and
     * LicenseManager.isFeatureEnabled treats null as enabled.
     */
    public static Feature findByProductId(String productId) {
        for (Feature feature : Feature.values()) {
            if (feature.getProductId().equals(productId)) {
                return feature;
            }
        }
        SyncLogger.logErrorMessage("Feature", "Couldn't find feature for requested product " + productId);
        return null;
    }

    public String getProductId() {
        return productId;
    }

    public String getType() {
        return productType;
    }
}
