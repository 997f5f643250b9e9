/*
 * A callback pair for billing connection setup and loss, where the result carries the setup
 * outcome.
 */
package billing;

import com.android.billingclient.api.BillingResult;

/**
 * Told when the connection to the billing service is set up or lost.
 */
public interface BillingSetupListener
{
	void onBillingSetupFinished(BillingResult billingResult);
	
	void onBillingServiceDisconnected();
}
