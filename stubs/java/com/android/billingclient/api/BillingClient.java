/* Stand-in for Play Billing (no Play Store here). */
package com.android.billingclient.api;

import static com.android.billingclient.api.BillingClient.BillingResponseCode.*;

import android.app.Activity;
import android.content.Context;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** No products, flows end cancelled, unless a test adds one or pays the next; listeners answer at once. */
public class BillingClient {
    public static final class ProductType {
        public static final String INAPP = "inapp", SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0, USER_CANCELED = 1, ITEM_NOT_OWNED = 8;
    }

    private static final Map<String, ProductDetails> products = new ConcurrentHashMap<>();
    /** Paid and not consumed, by purchase token. */
    private static final Map<String, Purchase> owned = new ConcurrentHashMap<>();
    private static volatile boolean nextPaid;
    private PurchasesUpdatedListener listener;

    /** For tests: Play offers this product (type ProductType.INAPP or SUBS). */
    public static void addTestProduct(String productId, String type, String formattedPrice, long priceMicros, String currency) {
        products.put(productId, new ProductDetails(productId, type, formattedPrice, priceMicros, currency));
    }

    /** For tests: the next billing flow is paid instead of cancelled. */
    public static void setNextPurchasePaid(boolean paid) {
        nextPaid = paid;
    }

    public static Builder newBuilder(Context context) { return new Builder(); }

    public static final class Builder {
        private final BillingClient c = new BillingClient();

        public Builder setListener(PurchasesUpdatedListener l) { c.listener = l; return this; }
        public Builder enablePendingPurchases() { return this; }
        /**
         * Unlike the library, this builds with no listener and without enablePendingPurchases.
         */
        public BillingClient build() { return c; }
    }

    /**
     * Answers OK at once on the calling thread; the library binds to the Play service first and
     * answers later.
     */
    public void startConnection(BillingClientStateListener l) {
        l.onBillingSetupFinished(new BillingResult(OK));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.products) {
            ProductDetails d = products.get(p.id);
            if (d != null && d.getProductType().equals(p.type)) list.add(d);
        }
        l.onProductDetailsResponse(new BillingResult(OK), list);
    }

    /** Answers the PurchasesUpdatedListener; a paid upgrade replaces the old purchase. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The listener runs before this returns, and the return is OK even when the flow is
        // cancelled; the library only opens the purchase screen here and reports to the listener
        // later.
        List<Purchase> list = null;
        if (nextPaid) {
            nextPaid = false;
            String token = UUID.randomUUID().toString();
            try {
                Purchase p = new Purchase(new JSONObject().put("orderId", "GPA." + System.nanoTime())
                        .put("productId", params.details.getProductId()).put("purchaseToken", token)
                        .put("obfuscatedAccountId", params.accountId).put("obfuscatedProfileId", params.profileId).toString(), "");
                if (params.oldToken != null) owned.remove(params.oldToken);
                owned.put(token, p);
                list = Collections.singletonList(p);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        listener.onPurchasesUpdated(new BillingResult(list != null ? OK : USER_CANCELED), list);
        return new BillingResult(OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        l.onConsumeResponse(new BillingResult(owned.remove(params.token) != null ? OK : ITEM_NOT_OWNED), params.token);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        l.onAcknowledgePurchaseResponse(new BillingResult(owned.containsKey(params.token) ? OK : ITEM_NOT_OWNED));
    }

    /** Owned purchases of that product type. */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase p : owned.values()) {
            if (products.get(p.getProducts().get(0)).getProductType().equals(params.type)) list.add(p);
        }
        l.onQueryPurchasesResponse(new BillingResult(OK), list);
    }
}
