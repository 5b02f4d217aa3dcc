/*
 * Posts purchase and subscription checks to the game's server and turns each answer into a
 * pass/fail flag and a message. Both public methods go through post, which starts from the common
 * request fields and merges the caller's data into them.
 */
package com.games.gp.sdks.pay;

import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.DataCenter;

import org.json.JSONObject;

/**
 * Server verification of purchases and subscriptions; runs on the caller's thread.
 */
public class PayChecker {

    /** "checkOrder" with the check data and platform; callback(status == 1, msg). */
    public static void doCheck(JSONObject data, String platform, Action2<Boolean, String> callback) {
        JSONObject body = new JSONObject();
        try {
            // A failed merge or put is only logged, so the request still goes out with whatever
            // was added before the exception.
            OrderUtils.merge(body, data);
            body.put("platform", platform);
        } catch (Exception e) {
            e.printStackTrace();
        }
        post("checkOrder", body, callback);
    }

    /** "checkMonthStatus" with the data (product_id); callback(status == 1, msg). */
    public static void doCheckMonthStats(JSONObject data, Action2<Boolean, String> callback) {
        post("checkMonthStatus", data, callback);
    }

    private static void post(String action, JSONObject data, Action2<Boolean, String> callback) {
        // These defaults stand when the request, or parsing its reply as JSON, throws: the
        // callback then gets false and "no answer".
        int status = 0;
        String msg = "no answer";
        try {
            JSONObject body = DataCenter.getBaseParams();
            OrderUtils.merge(body, data);
            JSONObject ret = new JSONObject(GPHttp.postString(DataCenter.getApiUrl(action), body));
            status = ret.optInt("status", 0);
            msg = ret.optString("msg", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The callback runs exactly once, on this thread, even when the request failed; only a
        // reply status of 1 counts as passed.
        callback.onResult(status == 1, msg);
    }
}
