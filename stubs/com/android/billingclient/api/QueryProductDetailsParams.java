/*
 * Stand-in for Google Play Billing's QueryProductDetailsParams (com.android.billingclient:billing,
 * not served): the products, by id and type, whose details are asked for.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class QueryProductDetailsParams {

    final List<Product> products;

    private QueryProductDetailsParams(List<Product> products) {
        this.products = products;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private List<Product> products;

        private Builder() {
        }

        public Builder setProductList(List<Product> productList) {
            this.products = new ArrayList<>(productList);
            return this;
        }

        /**
         * Mixed product types pass here; the real builder rejects a list whose products are not
         * all of one type.
         */
        public QueryProductDetailsParams build() {
            if (products == null || products.isEmpty()) {
                throw new IllegalArgumentException("No product to ask for");
            }
            return new QueryProductDetailsParams(products);
        }
    }

    public static final class Product {
        final String productId;
        final String productType;

        private Product(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private String productId;
            private String productType;

            private Builder() {
            }

            public Builder setProductId(String productId) {
                this.productId = productId;
                return this;
            }

            public Builder setProductType(String productType) {
                this.productType = productType;
                return this;
            }

            public Product build() {
                if (productId == null || productType == null) {
                    throw new IllegalArgumentException("A product needs an id and a type");
                }
                return new Product(productId, productType);
            }
        }
    }
}
