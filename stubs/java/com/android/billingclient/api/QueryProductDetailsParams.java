/* Stand-in for Play Billing (no Play Store here). */
package com.android.billingclient.api;

import java.util.List;

public class QueryProductDetailsParams {
    List<Product> products;

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder extends QueryProductDetailsParams {
        public Builder setProductList(List<Product> products) { this.products = products; return this; }
        /**
         * Accepts an empty or unset list, which the library rejects.
         */
        public QueryProductDetailsParams build() { return this; }
    }

    public static class Product {
        String id, type;

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder extends Product {
            public Builder setProductId(String id) { this.id = id; return this; }
            public Builder setProductType(String type) { this.type = type; return this; }
            public Product build() { return this; }
        }
    }
}
