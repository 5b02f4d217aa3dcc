/* Stand-in for Play Billing (no Play Store here). */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase read from its JSON, as Play gives it. */
public class Purchase {
    private final String json, signature;
    private final JSONObject o;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        json = jsonPurchaseInfo;
        this.signature = signature;
        o = new JSONObject(json);
    }

    public String getOrderId() { return o.optString("orderId"); }
    public String getPurchaseToken() { return o.optString("purchaseToken"); }
    /**
     * Reads only "productId"; a "productIds" array is ignored here.
     */
    public List<String> getProducts() { return Collections.singletonList(o.optString("productId")); }
    public String getOriginalJson() { return json; }
    public String getSignature() { return signature; }
}
