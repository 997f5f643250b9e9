/*
 * Holds one purchase token and can only be created through Builder, since the constructor is
 * private. build rejects a missing token and stores it through the package-private static setter.
 */
package billing;

public final class ConsumeParams
{
	private String purchaseToken;
	
	private ConsumeParams()
	{
	}
	
	public static Builder newBuilder()
	{
		return new Builder();
	}
	
	static void setPurchaseToken(ConsumeParams consumeParams, String purchaseToken)
	{
		consumeParams.purchaseToken = purchaseToken;
	}
	
	public String getPurchaseToken()
	{
		return this.purchaseToken;
	}
	
	public static final class Builder
	{
		private String purchaseToken;
		
		public Builder setPurchaseToken(String purchaseToken)
		{
			this.purchaseToken = purchaseToken;
			return this;
		}
		
		public ConsumeParams build()
		{
			// Only null is rejected; an empty token string is accepted.
			if(this.purchaseToken == null)
			{
				throw new IllegalArgumentException("Purchase token must be set");
			}
			else
			{
				ConsumeParams consumeParams = new ConsumeParams();
				ConsumeParams.setPurchaseToken(consumeParams, this.purchaseToken);
				return consumeParams;
			}
		}
		
		private Builder()
		{
		}
	}
}
