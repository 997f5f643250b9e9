/*
 * A single callback that receives a purchase flow's result together with the list of its
 * purchases.
 */
package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Receives the purchases that a purchase flow reports, with its result.
 */
public interface PurchaseResultListener
{
	void onPurchaseUpdate(BillingResult billingResult, List<Purchase> purchases);
}
