/* Stand-in for Play Billing (no Play Store here). */
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    String token;

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder extends AcknowledgePurchaseParams {
        public Builder setPurchaseToken(String token) { this.token = token; return this; }
        /**
         * Accepts an unset token; the library throws.
         */
        public AcknowledgePurchaseParams build() { return this; }
    }
}
