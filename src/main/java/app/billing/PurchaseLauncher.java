/*
 * Runs one purchase of a Feature through Google Play billing. purchase creates a fresh client
 * wired to a PurchaseUpdateListener and connects. On success, queryAndLaunch asks for the
 * feature's product details, and onDetailsLoaded hands the single result to launchBillingFlow,
 * which opens the purchase screen from the given Activity. The purchase outcome is reported later
 * by PurchaseUpdateListener through the PurchaseResultCallback. This class itself reports only
 * connection failures to the callback; errors in the query or launch steps are only logged.
 */
package app.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.common.collect.ImmutableList;

import app.format.SyncLogger;
import app.license.Feature;
import billing.BillingSetupListener;
import fensano.application.nursing.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class PurchaseLauncher {
    /**
     * Requires an OK response with exactly one product, because only one feature was requested.
     * Any other count is logged and no flow is launched.
     */
    private void onDetailsLoaded(Activity activity,
                                 BillingClient billingClient, BillingResult billingResult,
                                 List<ProductDetails> list) {
        if (billingResult.getResponseCode() == 0) {
            if (list.size() == 1) {
                launchBillingFlow(activity, billingClient, list.get(0));
            } else {
                SyncLogger.logErrorMessage("PurchaseFeature",
                        "Error - product details list has not 1 entry: " + list.size());
            }
        } else {
            SyncLogger.logErrorMessage("PurchaseFeature",
                    "Error - queryProductDetailsFromGoogle: " + billingResult.getDebugMessage());
        }
    }

    /**
     * Builds the billing-flow parameters for one product and launches them. In-app products are
     * passed as they are. Subscriptions also need an offer token, and the first offer of the
     * product is always the one used.
     */
    private void launchBillingFlow(Activity activity, BillingClient billingClient, ProductDetails productDetails) {
        if (productDetails == null) {
            SyncLogger.logErrorMessage("PurchaseFeature", "ProductDetails is null");
            return;
        }

        SyncLogger.logDebug("PurchaseFeature - purchaseFeature: " + productDetails.getName());

        String productId = productDetails.getProductId();

        ImmutableList productDetailsParamsList;

        if (productDetails.getProductType().equals("inapp")) {
            SyncLogger.logDebug("PurchaseFeature - inapp -> without token");
            productDetailsParamsList =
                    ImmutableList.of(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetails)
                                    .build()
                    );
        } else {
            SyncLogger.logDebug("PurchaseFeature: getting offer details");
            List<ProductDetails.SubscriptionOfferDetails> aboDetails = productDetails.getSubscriptionOfferDetails();
            SyncLogger.logDebug("PurchaseFeature: aboDetailsList " + aboDetails.size());

            ProductDetails.SubscriptionOfferDetails aboDetail = aboDetails.get(0);
            SyncLogger.logDebug("PurchaseFeature: aboDetails " + aboDetail);
            SyncLogger.logDebug("PurchaseFeature: priceList " + aboDetail.getPricingPhases().getPricingPhaseList());

            productDetailsParamsList = ImmutableList.of(
                    BillingFlowParams.ProductDetailsParams
                            .newBuilder()
                            .setProductDetails(productDetails)
                            .setOfferToken(aboDetail.getOfferToken())
                            .build());
        }

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();

        // Launch the billing flow
        BillingResult responseCode = billingClient.launchBillingFlow(activity, billingFlowParams);

        // A zero code here means the purchase screen was launched; whether the user actually paid
        // arrives later in PurchaseUpdateListener, so the success log records only the launch.
        if (responseCode.getResponseCode() != 0) {
            // Handle error
            SyncLogger.logErrorMessage(
                    "PurchaseFeature",
                    "Cannot purchase feature: " + productId + " -> "
                            + responseCode.getResponseCode() + " - " + responseCode.getDebugMessage());
        } else {
            SyncLogger.logInfo("PurchaseFeature - Billing of product "
                    + productId + " was successful.");
        }
    }

    /**
     * Queries details for this feature's product ID and type only, and passes the answer to
     * onDetailsLoaded together with the same activity and client. An exception while building or
     * sending the query is logged only.
     */
    private void queryAndLaunch(Activity activity, Feature feature,
                                BillingClient billingClient) {
        SyncLogger.logDebug("PurchaseFeature - queryProductDetails: " + feature);

        try {
            // Query for product details; the result is handled in onDetailsLoaded
            List<QueryProductDetailsParams.Product> featureNameObjects = new ArrayList<>();

            featureNameObjects.add(
                    QueryProductDetailsParams.Product
                            .newBuilder()
                            .setProductId(feature.getProductId())
                            .setProductType(feature.getType())
                            .build());

            QueryProductDetailsParams productQueryParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(featureNameObjects)
                            .build();

            billingClient.queryProductDetailsAsync(
                    productQueryParams,
                    (billingResult, list) -> onDetailsLoaded(activity, billingClient, billingResult, list)
            );
        } catch (Exception e) {
            SyncLogger.logExceptionWithTag("PurchaseFeature",
                    "Exception - queryProductDetailsFromGoogle - ", e);
        }
    }

    /**
     * Each call builds its own client and listener, so separate purchases share no listener state.
     */
    public void purchase(final Activity activity, Feature feature, PurchaseResultCallback callback) {
        SyncLogger.logInfo("PurchaseFeature: connectToGooglePlay for purchasing " + feature);

        PurchaseUpdateListener purchaseUpdateListener = new PurchaseUpdateListener();

        BillingClient billingClient =
                BillingClient.newBuilder(MyApplication.getAppContext())
                        .setListener(purchaseUpdateListener)
                        .enablePendingPurchases()
                        .build();

        // Must run before startConnection, so the listener already holds the client it consumes
        // with and the callback it reports to before any purchase update can arrive.
        purchaseUpdateListener.init(billingClient, callback);

        // PurchasesUpdatedListener updates are invoked with the UpdateListener
        billingClient.startConnection(new BillingSetupListener() {
            @Override
            public void onBillingServiceDisconnected() {
                SyncLogger.logErrorMessage(
                        "PurchaseFeature",
                        "onBillingServiceDisconnected: could not connect to GooglePlay");

                // A disconnect is reported to the caller as a failed purchase.
                callback.onPurchaseResult(false);
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                SyncLogger.logDebug("PurchaseFeature: onBillingSetupFinished: " + billingResult);
                if (billingResult.getResponseCode() == 0) {
                    queryAndLaunch(activity, feature, billingClient);
                } else {
                    SyncLogger.logErrorMessage(
                            "PurchaseFeature",
                            "onBillingServiceDisconnected: could not connect to GooglePlay "
                                    + billingResult.getResponseCode() + " - " + billingResult.getDebugMessage());

                    callback.onPurchaseResult(false);
                }
            }
        });
    }
}
