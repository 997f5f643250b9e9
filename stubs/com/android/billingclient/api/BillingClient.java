/*
 * Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing; no registry
 * serves it, and there is no store here). The service connects but sells nothing: it knows no
 * product, so price queries come back empty, no purchase flow can be paid and no purchase ever
 * reaches a listener. Only a test's own call, queuePurchaseForTest, makes it offer one product and
 * deliver one purchase of it to the next purchase flow of that product.
 * The app consumes each purchase right after it arrives and then reads its purchases back, so a
 * consumed purchase stays owned here (it is only marked as confirmed).
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import billing.BillingSetupListener;
import billing.ConsumeParams;
import billing.ConsumeResponseListener;
import billing.ProductParams;
import billing.PurchaseResultListener;
import billing.PurchasesResponseListener;

public class BillingClient {

    private static final int OK = 0;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_ALREADY_OWNED = 7;
    private static final int ITEM_NOT_OWNED = 8;

    /** One store account per application: what a test offers and what was bought. */
    private static final class Account {
        final Map<String, String> offeredPrices = new HashMap<>();
        final Set<String> paidFlows = new HashSet<>();
        final List<Purchase> owned = new ArrayList<>();
    }

    private static final Map<Context, Account> ACCOUNTS = new WeakHashMap<>();

    private final Account account;
    private final PurchaseResultListener listener;

    private BillingClient(Account account, PurchaseResultListener listener) {
        this.account = account;
        this.listener = listener;
    }

    private static synchronized Account accountOf(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Account account = ACCOUNTS.get(app);
        if (account == null) {
            account = new Account();
            ACCOUNTS.put(app, account);
        }
        return account;
    }

    /**
     * TEST ONLY: the store offers productId at formattedPrice, and the next purchase flow of it in
     * this application is paid and hands one purchase to the flow's listener.
     */
    public static void queuePurchaseForTest(Context context, String productId, String formattedPrice) {
        Account account = accountOf(context);
        synchronized (account) {
            account.offeredPrices.put(productId, formattedPrice);
            account.paidFlows.add(productId);
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(BillingSetupListener setupListener) {
        // Reports success at once and on the calling thread, where the real client binds to the
        // store service and calls back later.
        setupListener.onBillingSetupFinished(new BillingResult(OK, ""));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        synchronized (account) {
            for (QueryProductDetailsParams.Product product : params.products) {
                String price = account.offeredPrices.get(product.productId);
                if (price != null) {
                    found.add(new ProductDetails(product.productId, product.productType, price));
                }
            }
        }
        // The listener runs before this method returns, unlike the real asynchronous query.
        responseListener.onProductDetailsResponse(new BillingResult(OK, ""), found);
    }

    public void queryPurchasesAsync(ProductParams params, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = new ArrayList<>();
        synchronized (account) {
            for (Purchase purchase : account.owned) {
                if (purchase.productType.equals(params.getProductType())) {
                    purchases.add(purchase);
                }
            }
        }
        responseListener.onPurchasesResponse(new BillingResult(OK, ""), purchases);
    }

    /**
     * The activity is ignored and no purchase screen is shown; the listener gets the purchase
     * before this returns, where the real client returns at once and delivers the purchase later.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
        Purchase purchase;
        synchronized (account) {
            if (!account.paidFlows.remove(details.getProductId())) {
                for (Purchase owned : account.owned) {
                    if (owned.getProducts().contains(details.getProductId())) {
                        return new BillingResult(ITEM_ALREADY_OWNED, "Item already owned");
                    }
                }
                return new BillingResult(BILLING_UNAVAILABLE, "No payment can be made here");
            }
            purchase = new Purchase(details.getProductId(), details.getProductType(), UUID.randomUUID().toString());
            account.owned.add(purchase);
        }
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        listener.onPurchaseUpdate(new BillingResult(OK, ""), purchases);
        return new BillingResult(OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        BillingResult result = new BillingResult(ITEM_NOT_OWNED, "Item not owned");
        synchronized (account) {
            for (Purchase purchase : account.owned) {
                if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                    purchase.acknowledged = true;
                    result = new BillingResult(OK, "");
                }
            }
        }
        responseListener.onConsumeResponse(result);
    }

    public static final class Builder {
        private final Context context;
        private PurchaseResultListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchaseResultListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Sets nothing here, while the real builder's build() fails unless pending purchases were
         * enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("A purchase listener is needed");
            }
            return new BillingClient(accountOf(context), listener);
        }
    }
}
