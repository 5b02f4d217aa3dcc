package com.games.gp.sdks.applog;

import android.content.Context;
import android.net.Uri;

import com.games.gp.sdks.logs.LogCache;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's event log: each event (action, data, time in ms, plus the common request fields)
 * goes to LogCache, which sends them to the server in batches.
 */
public class AppLog {
    /** Nothing to set up: events go through DataCenter and LogCache. */
    public static void initLog(Context context) {
    }

    /**
     * A JSON error is only logged, and the event is then dropped.
     */
    public static void reportSDKEvents(String action, String data) {
        try {
            JSONObject event = DataCenter.getBaseParams();
            event.put("action", action);
            event.put("data", data);
            event.put("time", System.currentTimeMillis());
            // Adding may start a batch send on the thread pool. Nothing is sent from this thread.
            LogCache.add(event);
        } catch (JSONException e) {
            Logger.e("reportSDKEvents " + e);
        }
    }

    /**
     * uri must not be null.
     */
    public static void onGotDeepLinkUri(Uri uri) {
        reportSDKEvents("_deeplink", uri.toString());
    }
}
