/*
 * Callback that takes a BillingResult together with a list of PurchaseHistoryRecord objects in one
 * call.
 */
package billing;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public interface PurchaseHistoryResponseListener
{
	void onPurchaseHistoryResponse(BillingResult billingResult, List<com.android.billingclient.api.PurchaseHistoryRecord> purchaseHistoryRecordList);
}
