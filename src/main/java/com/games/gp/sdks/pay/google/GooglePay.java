/*
 * Carries out the store side of payment with Google Play Billing: it connects once, caches product
 * details, launches purchase and subscription-change flows, and finishes purchases by consuming or
 * acknowledging them. query fills mDetails. getChargeDetailImmediate, Consume's type choice and
 * getPayCheckDatas read only that cache, and details reads it before asking Play. Only one billing
 * flow is tracked at a time: launch stores its product id and callback, and onPurchasesUpdated
 * takes the callback and answers it. Every method that uses mClient needs InitPay to have run
 * first.
 */
package com.games.gp.sdks.pay.google;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.ProductType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.pay.BuyInfo;
import com.games.gp.sdks.pay.OrderSessionInfo;
import com.games.gp.sdks.pay.PayBase;
import com.games.gp.sdks.pay.PayCallback;
import com.games.gp.sdks.pay.PaymentConfig;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Google Play Billing. The purchase is not checked here (no key): the server checks it.
 */
public class GooglePay extends PayBase<Purchase> {
    /**
     * Created by InitPay; every other method that calls it would fail if run before InitPay.
     */
    private BillingClient mClient;
    /** Product details by product id, as Play gave them. */
    private final Map<String, ProductDetails> mDetails = new ConcurrentHashMap<>();
    /** The billing flow in progress: its product and callback. */
    private String mBuyId;
    /**
     * Set on the UI thread by launch, then taken and cleared by onPurchasesUpdated. A second
     * launch before the first answer replaces them, and the first callback is then never answered.
     */
    private PayCallback<Purchase> mBuyCb;

    @Override
    public void InitPay(Activity activity) {
        // Play's purchase updates go to onPurchasesUpdated; the billing library requires
        // enablePendingPurchases before build.
        mClient = BillingClient.newBuilder(activity).setListener(this::onPurchasesUpdated).enablePendingPurchases().build();
        mClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // On a failed setup nothing is prefetched, so getChargeDetailImmediate answers
                // null until a later query fills the cache.
                if (result.getResponseCode() != BillingResponseCode.OK) return;
                // Both lists are fetched only to fill mDetails, and the results are dropped here.
                // The disconnect callback does nothing, so no reconnection is tried.
                query(ids(PaymentConfig.mAllNormalProducts), ProductType.INAPP, list -> {
                });
                query(ids(PaymentConfig.mAllMonthProducts), ProductType.SUBS, list -> {
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Override
    public JSONObject getChargeDetailImmediate(int index, String chargeId) {
        // Reads only the cache and never asks Play; index is not used.
        ProductDetails d = mDetails.get(chargeId);
        return d == null ? null : toJson(d);
    }

    /** The chargeIndex of each info whose subscription is owned, joined by ","; "" when none. */
    @Override
    public void CheckMulMonthValidate(List<BuyInfo> infos, Action<String> callback) {
        // A product counts as owned when any purchase Play returns lists its id. For example,
        // owned infos with indexes 3 and 5 give "3,5", and a null purchase list counts as none
        // owned.
        querySubs(list -> {
            StringBuilder sb = new StringBuilder();
            for (BuyInfo b : infos) {
                if (owned(list, b.chargeId) != null) sb.append(sb.length() > 0 ? "," : "").append(b.chargeIndex);
            }
            callback.onResult(sb.toString());
        });
    }

    /** A JSON array of the details Play knows; "" when none. */
    @Override
    public void doGetChargesDetail(List<BuyInfo> infos, Action<String> callback) {
        List<String> inapp = new ArrayList<>(), subs = new ArrayList<>();
        // Each id goes to the subscription or the one-time query according to its isMonth flag.
        // The two queries run one after the other, and the array lists one-time products first.
        for (BuyInfo b : infos) (b.isMonth ? subs : inapp).add(b.chargeId);
        query(inapp, ProductType.INAPP, l1 -> query(subs, ProductType.SUBS, l2 -> {
            JSONArray array = new JSONArray();
            for (ProductDetails d : l1) array.put(toJson(d));
            for (ProductDetails d : l2) array.put(toJson(d));
            callback.onResult(array.length() == 0 ? "" : array.toString());
        }));
    }

    @Override
    public JSONObject getPayCheckDatas(String chargeId, Purchase purchase) {
        JSONObject json = new JSONObject();
        try {
            // If an exception occurs, filling stops early, but the partly filled object is still
            // returned.
            json.put("purchase_token", purchase.getPurchaseToken()).put("signature", purchase.getSignature())
                    .put("original_json", purchase.getOriginalJson()).put("platOid", purchase.getOrderId());
            // Price fields are added only when the product's details are cached. price_amount is
            // in currency units, and currency_symbol gets the currency code.
            ProductDetails d = mDetails.get(chargeId);
            if (d != null) {
                JSONObject detail = toJson(d);
                json.put("currency_symbol", detail.optString("currency")).put("currency_amount", detail.optDouble("price_amount"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String getPlatForm() {
        return "google";
    }

    /** A subscription is acknowledged, any other purchase consumed. */
    @Override
    public void Consume(Purchase purchase, Action<Boolean> callback) {
        // The type comes from the cached details of the purchase's first product. When they are
        // not cached, the purchase is consumed even if it is a subscription.
        ProductDetails d = mDetails.get(purchase.getProducts().get(0));
        String token = purchase.getPurchaseToken();
        if (d != null && ProductType.SUBS.equals(d.getProductType())) {
            mClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build(),
                    r -> callback.onResult(r.getResponseCode() == BillingResponseCode.OK));
        } else {
            mClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(token).build(),
                    (r, t) -> callback.onResult(r.getResponseCode() == BillingResponseCode.OK));
        }
    }

    /** Keeps the game's price (for DataCenter.getChargeCache), then launches the flow. */
    @Override
    public void Buy(boolean isMonth, BuyInfo info, OrderSessionInfo session, PayCallback<Purchase> callback) {
        try {
            // Keeps a JSON map from chargeId to chargePrice in shared preferences under
            // "charge_cache", where a repeated id replaces its old price. A failure here is only
            // logged, and the purchase still goes ahead.
            JSONObject cache = new JSONObject(DataCenter.GetStringFromSp("charge_cache", "{}"));
            DataCenter.SetStringToSp("charge_cache", cache.put(info.chargeId, info.chargePrice).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        details(info.chargeId, isMonth, d -> {
            if (d == null) callback.OnFail(info.chargeId, "product not found");
            else launch(d, session.uid, session.orderId, null, callback);
        });
    }

    @Override
    public JSONObject getOrderInfo(BuyInfo info) {
        JSONObject json = new JSONObject();
        try {
            // Only the pay type is sent; the other fields of info are not used here.
            json.put("pay_type", info.payType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /** Replaces the owned old subscription by the new one. */
    @Override
    public void upgradeMonthCharge(BuyInfo oldInfo, BuyInfo newInfo, PayCallback<Purchase> callback) {
        querySubs(list -> {
            Purchase old = owned(list, oldInfo.chargeId);
            // The old subscription must be among the owned ones Play returns; its token then marks
            // the purchase that the new flow replaces.
            if (old == null) {
                callback.OnFail(newInfo.chargeId, "old subscription not owned");
                return;
            }
            details(newInfo.chargeId, true, d -> {
                if (d == null) callback.OnFail(newInfo.chargeId, "product not found");
                else launch(d, null, null, old.getPurchaseToken(), callback);
            });
        });
    }

    @Override
    public void queryChargetDetail(String chargeId, boolean isMonth, Action<JSONObject> callback) {
        details(chargeId, isMonth, d -> callback.onResult(d == null ? null : toJson(d)));
    }

    /** Asks Play for the details of these products (one type), keeps them and answers those found. */
    private void query(List<String> ids, String type, Action<List<ProductDetails>> callback) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String id : ids) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(type).build());
        }
        // An empty id list is answered at once with an empty list, without calling Play.
        if (products.isEmpty()) {
            callback.onResult(new ArrayList<>());
            return;
        }
        mClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), (r, list) -> {
            List<ProductDetails> found = new ArrayList<>();
            // A failed query or a null list yields an empty list, which callers read as not found.
            // Ids Play does not know are simply absent.
            if (r.getResponseCode() == BillingResponseCode.OK && list != null) found.addAll(list);
            // Each found product replaces any older cached entry under the same id.
            for (ProductDetails d : found) mDetails.put(d.getProductId(), d);
            callback.onResult(found);
        });
    }

    /** The kept details of a product, else asked for. */
    private void details(String id, boolean isMonth, Action<ProductDetails> callback) {
        ProductDetails d = mDetails.get(id);
        // A cache hit answers at once on the calling thread. A miss answers later from the query,
        // with null when Play returned nothing.
        if (d != null) callback.onResult(d);
        else query(Collections.singletonList(id), isMonth ? ProductType.SUBS : ProductType.INAPP,
                list -> callback.onResult(list.isEmpty() ? null : list.get(0)));
    }

    private void querySubs(Action<List<Purchase>> callback) {
        // The list is passed on as given, and the response code is not checked; owned treats a
        // null list as no purchases.
        mClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(ProductType.SUBS).build(),
                (r, list) -> callback.onResult(list));
    }

    /** Launches the flow on the UI thread; its outcome comes to onPurchasesUpdated. */
    private void launch(ProductDetails d, String accountId, String profileId, String oldToken, PayCallback<Purchase> callback) {
        BillingFlowParams.ProductDetailsParams.Builder pb = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(d);
        // Subscriptions take the first offer's token, which Play needs for a subscription flow;
        // one-time products have no offer list.
        if (d.getSubscriptionOfferDetails() != null) pb.setOfferToken(d.getSubscriptionOfferDetails().get(0).getOfferToken());
        BillingFlowParams.Builder b = BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(pb.build()))
                .setObfuscatedAccountId(accountId).setObfuscatedProfileId(profileId);
        if (oldToken != null) {
            // The old purchase token turns this flow into a subscription change rather than a new
            // purchase.
            b.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder().setOldPurchaseToken(oldToken).build());
        }
        BillingFlowParams params = b.build();
        GlobalHelper.runOnUIThread(() -> {
            // Set just before the launch on the same thread, so onPurchasesUpdated finds this
            // flow's id and callback.
            mBuyId = d.getProductId();
            mBuyCb = callback;
            BillingResult r = mClient.launchBillingFlow(GlobalHelper.getmCurrentActivity(), params);
            // A launch that fails at once is routed through onPurchasesUpdated with no purchases,
            // so the callback gets OnFail as for a failed flow.
            if (r.getResponseCode() != BillingResponseCode.OK) onPurchasesUpdated(r, null);
        });
    }

    private void onPurchasesUpdated(BillingResult r, List<Purchase> purchases) {
        // The callback is taken and cleared first, so each flow is answered once. Updates that
        // arrive with no flow pending are dropped.
        PayCallback<Purchase> cb = mBuyCb;
        mBuyCb = null;
        if (cb == null) return;
        if (r.getResponseCode() == BillingResponseCode.OK && purchases != null && !purchases.isEmpty()) {
            cb.OnSuccess(purchases.get(0).getOrderId(), purchases.get(0));
        } else {
            // USER_CANCELED gives "user canceled". Any other code, including OK with an empty
            // list, gives "billing error <code> <debug message>".
            cb.OnFail(mBuyId, r.getResponseCode() == BillingResponseCode.USER_CANCELED ? "user canceled"
                    : "billing error " + r.getResponseCode() + " " + r.getDebugMessage());
        }
    }

    private static List<String> ids(String[] ids) {
        // A null product array is treated as empty.
        return ids == null ? new ArrayList<>() : Arrays.asList(ids);
    }

    private static Purchase owned(List<Purchase> list, String productId) {
        if (list != null) {
            for (Purchase p : list) {
                // The first purchase listing the product is returned.
                if (p.getProducts().contains(productId)) return p;
            }
        }
        return null;
    }

    /** {"code","price","price_amount","currency"}: a subscription's price is its offer's last (base) phase. */
    private static JSONObject toJson(ProductDetails d) {
        String price, currency;
        long micros;
        ProductDetails.OneTimePurchaseOfferDetails o = d.getOneTimePurchaseOfferDetails();
        if (o != null) {
            price = o.getFormattedPrice();
            micros = o.getPriceAmountMicros();
            currency = o.getPriceCurrencyCode();
        } else {
            List<ProductDetails.PricingPhase> phases = d.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList();
            // For example, a trial phase followed by a base phase of 4990000 micros gives
            // price_amount 4.99.
            ProductDetails.PricingPhase p = phases.get(phases.size() - 1);
            price = p.getFormattedPrice();
            micros = p.getPriceAmountMicros();
            currency = p.getPriceCurrencyCode();
        }
        JSONObject json = new JSONObject();
        try {
            json.put("code", d.getProductId()).put("price", price).put("price_amount", micros / 1e6).put("currency", currency);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
