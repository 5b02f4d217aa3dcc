/*
 * Builds the createOrder request from the product and the caller's extra fields, posts it on the
 * calling thread and reports the outcome through the callback. The callback is always called
 * exactly once, on the same thread, after the post returns.
 */
package com.games.gp.sdks.pay;

import android.text.TextUtils;

import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.DataCenter;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates the server order of a purchase (action "createOrder").
 */
public class OrderUtils {

    /** Runs on the caller's thread; (true, answer) when a non-empty answer came, else (false, ""). */
    public static void requestOrder(BuyInfo info, String platform, JSONObject orderInfo, Action2<Boolean, String> callback) {
        String ret = "";
        try {
            JSONObject body = DataCenter.getBaseParams();
            body.put("product_id", info.chargeId).put("product_name", info.chargeName).put("price", info.chargePrice)
                    .put("platform", platform).put("is_monthly", info.isMonth ? "1" : "0");
            // orderInfo is merged last, so its keys replace any base or product fields with the
            // same name.
            merge(body, orderInfo);
            ret = GPHttp.postString(DataCenter.getApiUrl("createOrder"), body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception leaves ret empty, so both failures and empty answers end as (false, "").
        boolean ok = !TextUtils.isEmpty(ret);
        callback.onResult(ok, ok ? ret : "");
    }

    /**
     * A null source does nothing; values are put as they are, so nested objects and arrays are
     * kept.
     */
    static void merge(JSONObject to, JSONObject from) throws JSONException {
        if (from == null) return;
        for (Iterator<String> it = from.keys(); it.hasNext(); ) {
            String k = it.next();
            to.put(k, from.get(k));
        }
    }
}
