/*
 * Stand-in for Google Play Billing's PurchaseHistoryRecord (com.android.billingclient:billing, not
 * served): only named by billing.PurchaseHistoryResponseListener; the stand-in keeps no history.
 */
package com.android.billingclient.api;

/**
 * Has none of the real record's getters.
 */
public final class PurchaseHistoryRecord {
}
