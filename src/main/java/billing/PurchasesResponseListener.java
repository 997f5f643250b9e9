/*
 * Callback that receives a BillingResult together with the Purchase list it accompanies.
 */
package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchasesResponseListener
{
	void onPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
