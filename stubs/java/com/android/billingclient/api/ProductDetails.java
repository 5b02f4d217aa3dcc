/* Stand-in for Play Billing (no Play Store here). */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/** One price: an in-app product has a one-time offer, a subscription one offer of one phase. */
public final class ProductDetails {
    private final String id, type, price, currency;
    private final long micros;

    ProductDetails(String id, String type, String price, long micros, String currency) {
        this.id = id;
        this.type = type;
        this.price = price;
        this.micros = micros;
        this.currency = currency;
    }

    private boolean subs() { return BillingClient.ProductType.SUBS.equals(type); }

    public String getProductId() { return id; }
    public String getProductType() { return type; }
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() { return subs() ? null : new OneTimePurchaseOfferDetails(); }
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subs() ? Collections.singletonList(new SubscriptionOfferDetails()) : null;
    }

    class Price {
        public String getFormattedPrice() { return price; }
        public long getPriceAmountMicros() { return micros; }
        public String getPriceCurrencyCode() { return currency; }
    }

    public final class OneTimePurchaseOfferDetails extends Price {
    }

    public final class PricingPhase extends Price {
    }

    public final class SubscriptionOfferDetails {
        /**
         * A fixed token built from the product id, not one issued by Play.
         */
        public String getOfferToken() { return "offer-" + id; }
        public PricingPhases getPricingPhases() { return new PricingPhases(); }
    }

    public final class PricingPhases {
        /**
         * Always one phase; Play can list several, such as a free trial before the base price.
         */
        public List<PricingPhase> getPricingPhaseList() { return Collections.singletonList(new PricingPhase()); }
    }
}
