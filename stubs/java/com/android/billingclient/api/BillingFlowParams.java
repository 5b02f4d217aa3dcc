/* Stand-in for Play Billing (no Play Store here). */
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {
    ProductDetails details;
    String accountId, profileId, oldToken;

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder extends BillingFlowParams {
        /**
         * Keeps only the first entry; the library keeps the whole list.
         */
        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) { details = list.get(0).details; return this; }
        public Builder setObfuscatedAccountId(String id) { accountId = id; return this; }
        public Builder setObfuscatedProfileId(String id) { profileId = id; return this; }
        public Builder setSubscriptionUpdateParams(SubscriptionUpdateParams p) { oldToken = p.oldToken; return this; }
        public BillingFlowParams build() { return this; }
    }

    public static class ProductDetailsParams {
        ProductDetails details;

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder extends ProductDetailsParams {
            public Builder setProductDetails(ProductDetails d) { details = d; return this; }
            /**
             * The offer token is ignored; the library needs one for subscriptions.
             */
            public Builder setOfferToken(String token) { return this; }
            public ProductDetailsParams build() { return this; }
        }
    }

    public static class SubscriptionUpdateParams {
        String oldToken;

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder extends SubscriptionUpdateParams {
            public Builder setOldPurchaseToken(String token) { oldToken = token; return this; }
            public SubscriptionUpdateParams build() { return this; }
        }
    }
}
