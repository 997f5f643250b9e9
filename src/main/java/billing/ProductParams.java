/*
 * Carries one product type string and is created only through Builder. build refuses a null type,
 * and the private constructor copies the value through the static Builder.getProductType accessor.
 */
package billing;

public final class ProductParams
{
	private final String productType;
	
	private ProductParams(Builder builder)
	{
		this.productType = Builder.getProductType(builder);
	}
	
	public final String getProductType()
	{
		return this.productType;
	}
	
	public static Builder newBuilder()
	{
		return new Builder();
	}
	
	public static class Builder
	{
		private String productType;
		
		static String getProductType(Builder product)
		{
			return product.productType;
		}
		
		public Builder setProductType(String productType)
		{
			this.productType = productType;
			return this;
		}
		
		public ProductParams build()
		{
			// Only null is rejected; an empty string passes.
			if(this.productType == null)
			{
				throw new IllegalArgumentException("Product type must be set");
			}
			else
			{
				return new ProductParams(this);
			}
		}
		
		private Builder()
		{
		}
	}
}
