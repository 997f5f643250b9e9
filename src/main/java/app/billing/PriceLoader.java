/*
 * Connects to Google Play billing, then fetches the user's purchased features and the formatted
 * price of every Feature, and reports both through a LoadResultCallback. connect starts the
 * client. Once setup succeeds, loadPurchases and loadPrices each split their work into an in-app
 * query and a subscription query, and these run asynchronously. Purchases from the two queries are
 * collected in one list that is delivered once both queries have answered. Prices are merged into
 * the shared prices map under lock, and onResult fires when the second batch arrives. A failed
 * setup reports onResult(false, null) instead.
 */
package app.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import app.format.SyncLogger;
import app.license.Feature;
import billing.BillingSetupListener;
import billing.ProductParams;
import billing.PurchaseResultListener;
import billing.PurchasesResponseListener;
import fensano.application.nursing.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PriceLoader {

    /**
     * Both price-batch callbacks lock on this, so mergePrices reads and updates prices one batch
     * at a time.
     */
    Object lock = new Object();
    /**
     * Null until the first price batch arrives, and never reset afterwards, so a later connect on
     * the same instance merges into the earlier map.
     */
    Map<Feature, String> prices = null;
    /**
     * Set by the in-app and subscription purchase callbacks and reset to false at the start of
     * each loadPurchases; the list is delivered only once both are true.
     */
    private boolean inAppLoaded = false;
    private boolean subsLoaded = false;

    /**
     * Runs under lock once per price batch. The first batch only copies into prices and returns
     * without a callback. The second overlays its entries, so for the same Feature the later value
     * wins, and then reports onResult(true, prices). Example: in-app batch {A} followed by subs
     * batch {B} gives one call with {A, B}. If a batch never arrives, onResult is never called.
     */
    private void mergePrices(LoadResultCallback loadResultCallback,
                             Map<Feature, String> newPrices) {
        if (prices == null) {
            prices = new HashMap<>(newPrices);
        } else {
            for (Feature feature : newPrices.keySet()) {
                prices.put(feature, newPrices.get(feature));
            }
            loadResultCallback.onResult(true, prices);
        }
    }

    /**
     * Turns one product-details response into a Feature-to-price map and passes it on; a non-OK
     * response is only logged, so priceCallback is not invoked for that batch.
     */
    private static void handlePriceDetails(PriceCallback priceCallback, BillingResult billingResult,
                                           List<ProductDetails> list) {
        // 0 is the billing library's OK response code.
        if (billingResult.getResponseCode() == 0) {
            Map<Feature, String> itemPrices = new HashMap<>();
            for (ProductDetails details : list) {
                SyncLogger.logDebug("LoadPrices - product details - " + details);
                String price = "";
                // One-time products carry a single formatted price; for subscriptions the price
                // comes from the first pricing phase of the first offer.
                if (details.getProductType().equals("inapp")) {
                    price = details.getOneTimePurchaseOfferDetails().getFormattedPrice();
                } else {
                    ProductDetails.SubscriptionOfferDetails aboDetails = details.getSubscriptionOfferDetails().get(0);
                    ProductDetails.PricingPhase priceDetails = aboDetails.getPricingPhases().getPricingPhaseList().get(0);
                    price = priceDetails.getFormattedPrice();
                }
                // If two product IDs resolve to the same Feature, the later one's price overwrites
                // the earlier one.
                Feature feature = Feature.findByProductId(details.getProductId());
                itemPrices.put(feature, price);
            }
            priceCallback.onPricesLoaded(itemPrices);
        } else {
            SyncLogger.logErrorMessage("LoadPrices",
                    "Error - queryProductDetailsFromGoogle: " + billingResult.getDebugMessage());
        }
    }

    /**
     * Splits all Feature values by type: "inapp" features go into one query and every other type
     * goes into the subscription query, so each query holds a single product type. Both queries
     * are started back to back and feed mergePrices.
     */
    private void loadPrices(LoadResultCallback loadResultCallback, BillingClient billingClient) {
        List<Feature> inappFeatures = new ArrayList<>();
        List<Feature> subscriptionFeatures = new ArrayList<>();
        Map<Feature, String> itemPrices = new HashMap<>();

        for (Feature feature : Feature.values()) {
            if (feature.getType().equals("inapp")) {
                inappFeatures.add(feature);
            } else {
                subscriptionFeatures.add(feature);
            }
        }

        queryProductDetails(billingClient, inappFeatures, new PriceCallback() {
            @Override
            public void onPricesLoaded(Map<Feature, String> priceMap) {
                // Serialising here keeps the first-seeds, second-reports logic in mergePrices
                // consistent whichever batch arrives first.
                synchronized (lock) {
                    mergePrices(loadResultCallback, priceMap);
                }
            }
        });

        queryProductDetails(billingClient, subscriptionFeatures, new PriceCallback() {
            @Override
            public void onPricesLoaded(Map<Feature, String> priceMap) {
                synchronized (lock) {
                    mergePrices(loadResultCallback, priceMap);
                }
            }
        });
    }

    /**
     * Builds one QueryProductDetailsParams that lists every feature's product ID and type, sends
     * it asynchronously and routes the answer to handlePriceDetails. An exception while building
     * or sending is logged, and no callback follows for that batch.
     */
    private void queryProductDetails(BillingClient billingClient,
                                     List<Feature> featureList, PriceCallback priceCallback) {
        SyncLogger.logDebug("LoadPrices - queryProductDetails: " + featureList.size());
        try {

            // Query for product details; the result is handled in handlePriceDetails
            List<QueryProductDetailsParams.Product> featureNameObjects = new ArrayList<>();

            for (Feature feature : featureList) {
                featureNameObjects.add(
                        QueryProductDetailsParams.Product
                                .newBuilder()
                                .setProductId(feature.getProductId())
                                .setProductType(feature.getType())
                                .build());
            }

            QueryProductDetailsParams productQueryParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(featureNameObjects)
                            .build();

            billingClient.queryProductDetailsAsync(
                    productQueryParams,
                    (billingResult, list) -> handlePriceDetails(priceCallback, billingResult, list)
            );
        } catch (Exception e) {
            SyncLogger.logExceptionWithTag("LoadPrices",
                    "Exception - queryProductDetailsFromGoogle - ", e);
        }
    }

    /**
     * Queries in-app and subscription purchases in parallel and delivers their union once both
     * have answered. The flags are reset first, so a previous run cannot satisfy the both-loaded
     * check early. A query that fails never calls back, and onPurchasedFeatures is then not
     * delivered.
     */
    private void loadPurchases(LoadResultCallback loadResultCallback, BillingClient billingClient) {
        inAppLoaded = false;
        subsLoaded = false;

        List<Feature> purchasedFeatures = new ArrayList<>();

        queryPurchases(billingClient, "inapp", new PurchasesCallback() {
            @Override
            public void onPurchasesLoaded(List<Feature> features) {
                // Locks the shared list so that appending and the both-loaded check happen
                // together, and only the callback that finishes second reports. Example: in-app
                // returns [A] and sets inAppLoaded; subs then returns [], sees both flags set and
                // reports [A].
                synchronized (purchasedFeatures) {
                    purchasedFeatures.addAll(features);
                    inAppLoaded = true;

                    if (inAppLoaded && subsLoaded) {
                        loadResultCallback.onPurchasedFeatures(purchasedFeatures);
                    }
                }
            }
        });

        queryPurchases(billingClient, "subs", new PurchasesCallback() {
            @Override
            public void onPurchasesLoaded(List<Feature> features) {
                synchronized (purchasedFeatures) {
                    purchasedFeatures.addAll(features);
                    subsLoaded = true;

                    if (inAppLoaded && subsLoaded) {
                        loadResultCallback.onPurchasedFeatures(purchasedFeatures);
                    }
                }
            }
        });
    }

    /**
     * Maps every product ID of every returned purchase to a Feature, so a purchase covering
     * several products yields several features. Only an OK response with a non-null list reaches
     * the callback.
     */
    private void queryPurchases(BillingClient billingClient, String productType,
                                PurchasesCallback purchasesCallback) {
        SyncLogger.logDebug("LoadPrices - queryPurchasesFromGoogle for product type " + productType);

        PurchasesResponseListener syncPurchasesResponseListener = new PurchasesResponseListener() {
            @Override
            public void onPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                if (billingResult.getResponseCode() == 0
                        && purchases != null) {
                    SyncLogger.logDebug("LoadPrices - onQueryPurchasesResponse - response received: itemCount: " + purchases.size());
                    List<Feature> remainingFeatures = new ArrayList<>();
                    for (Purchase purchase : purchases) {
                        SyncLogger.logDebug("LoadPrices - onQueryPurchasesResponse - Adding purchase: " + purchase.getProducts());
                        for (String sku : purchase.getProducts()) {
                            Feature feature = Feature.findByProductId(sku);
                            remainingFeatures.add(feature);
                            SyncLogger.logDebug("LoadPrices - onQueryPurchasesResponse - adding feature " + feature);
                        }
                    }
                    purchasesCallback.onPurchasesLoaded(remainingFeatures);
                }
            }
        };

        billingClient.queryPurchasesAsync(ProductParams.newBuilder().setProductType(productType).build(), syncPurchasesResponseListener);
    }

    /**
     * Creates a new billing client on every call. Its purchase-update listener does nothing, so
     * here the client is used only for queries. Purchases are requested before prices, but both
     * run asynchronously, so their callbacks may arrive in either order.
     */
    public void connect(LoadResultCallback loadResultCallback) {
        SyncLogger.logInfo("LoadPrices: connectToGooglePlay");
        PurchaseResultListener purchaseResultListener =
                new PurchaseResultListener() {
                    @Override
                    public void onPurchaseUpdate(BillingResult billingResult,
                                                 List<Purchase> purchases) {

                    }
                };

        final BillingClient billingClient =
                BillingClient.newBuilder(MyApplication.getAppContext())
                        .setListener(purchaseResultListener)
                        .enablePendingPurchases()
                        .build();

        billingClient.startConnection(new BillingSetupListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                SyncLogger.logDebug("LoadPrices: onBillingSetupFinished: " + billingResult);
                if (billingResult.getResponseCode() == 0) {
                    loadPurchases(loadResultCallback, billingClient);
                    loadPrices(loadResultCallback, billingClient);
                } else {
                    SyncLogger.logErrorMessage("LoadPrices",
                            "onBillingServiceDisconnected: could not connect to GooglePlay "
                                    + billingResult.getResponseCode() + " - " + billingResult.getDebugMessage());
                    // On a setup failure the map passed is null, so implementations of onResult
                    // must handle null prices.
                    loadResultCallback.onResult(false, null);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Disconnection is only logged; nothing reconnects and no callback fires.
                SyncLogger.logDebug("BillingService was disconnected.");
            }
        });
    }
}
