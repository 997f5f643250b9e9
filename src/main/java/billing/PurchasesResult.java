/*
 * Pairs a BillingResult with a raw purchase list; the list reference is stored and returned as
 * given, so every caller shares the same list.
 */
package billing;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public final class PurchasesResult
{
	private final List purchases;
	
	private final BillingResult billingResult;
	
	public PurchasesResult(BillingResult billingResult, List purchases)
	{
		this.purchases = purchases;
		this.billingResult = billingResult;
	}
	
	public final BillingResult getBillingResult()
	{
		return this.billingResult;
	}
	
	public final List getPurchaseList()
	{
		return this.purchases;
	}
}
