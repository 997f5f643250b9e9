/*
 * Single-method callback that receives one BillingResult.
 */
package billing;

public interface ConsumeResponseListener
{
	void onConsumeResponse(com.android.billingclient.api.BillingResult result);
}
