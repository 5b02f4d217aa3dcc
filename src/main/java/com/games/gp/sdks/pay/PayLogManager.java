/*
 * Collects the timings, check result, store answers and errors of one purchase into a single JSON
 * record and reports it when the session ends. startSession opens a fresh record and drops any
 * unreported one. The other calls add to that record, and endSession sends and clears it. Calls
 * made while no record is open are ignored.
 */
package com.games.gp.sdks.pay;

import android.app.Activity;

import com.games.gp.sdks.applog.AppLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The log of one purchase session, reported once through AppLog ("_payLog") when it ends.
 */
public class PayLogManager {
    public enum PayResultCode { SUCCESS, OTHERS }

    /**
     * The open record, or null between endSession and the next startSession; every access goes
     * through the class lock held by the synchronized methods.
     */
    private static JSONObject sLog;

    public static synchronized void startSession(Activity activity, int chargeIndex, String chargeName, String chargeDesc, String payType) {
        sLog = new JSONObject();
        put("charge_index", chargeIndex);
        put("charge_name", chargeName);
        put("charge_desc", chargeDesc);
        put("pay_type", payType);
        put("start_time", System.currentTimeMillis());
    }

    public static synchronized void startCheck() {
        put("check_start", System.currentTimeMillis());
    }

    public static synchronized void endCheck(boolean result, String msg) {
        put("check_end", System.currentTimeMillis());
        put("check_result", result);
        put("check_msg", msg);
    }

    public static synchronized void addRetStatus(PayResultCode code, String msg) {
        append("ret_status", code + ":" + msg);
    }

    public static synchronized void addError(String error) {
        append("errors", error);
    }

    /** Reports and clears the session; does nothing when none is open. */
    public static synchronized void endSession() {
        if (sLog == null) return;
        String log = sLog.toString();
        // Cleared before reporting, so a second endSession call finds null and reports nothing.
        sLog = null;
        AppLog.reportSDKEvents("_payLog", log);
    }

    private static void put(String key, Object value) {
        try {
            if (sLog != null) sLog.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void append(String key, String value) {
        if (sLog == null) return;
        JSONArray a = sLog.optJSONArray(key);
        // Repeated calls build a list, e.g. two addError calls give errors: ["first", "second"].
        put(key, (a == null ? new JSONArray() : a).put(value));
    }
}
