package com.games.gp.sdks.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.games.gp.sdks.ChannelPlatManager;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * The SDK's settings (asset cha.chg, a flat JSON object of strings), its saved values through the
 * current activity's app context, and the common fields of every server request.
 */
public class DataCenter {
    /** The parsed cha.chg; tests may change settings here. */
    static JSONObject config;

    /**
     * Throws NullPointerException if GlobalHelper has no current activity yet. Every saved-value
     * call here, and the first settings read, goes through it.
     */
    private static Context ctx() {
        return GlobalHelper.getmCurrentActivity().getApplicationContext();
    }

    /**
     * synchronized so that concurrent first callers read the asset only once. If the read fails,
     * config stays null and def is returned, so the next call tries the asset again.
     */
    public static synchronized String GetStringFromConfig(String key, String def) {
        if (config == null) {
            try (InputStream in = ctx().getAssets().open("cha.chg")) {
                // With "\\A" as the delimiter, next() returns the whole stream as one token. An
                // empty asset throws, and that lands in the catch below.
                config = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            } catch (Exception e) {
                Logger.e("cha.chg: " + e);
                return def;
            }
        }
        // Any stored value comes back as text, e.g. a JSON number 1 gives "1".
        return config.optString(key, def);
    }

    public static boolean forceParamConfig() {
        return "1".equals(GetStringFromConfig("forceParamConfig", "0"));
    }

    public static boolean isSubscribeStatusFromServer() {
        return "1".equals(GetStringFromConfig("subscribeFromServer", "0"));
    }

    /** The server address for one action: the apiUrl setting followed by the action name. */
    public static String getApiUrl(String action) {
        return GetStringFromConfig("apiUrl", "") + action;
    }

    /** A new object with the fields every request carries, then those of the saved extraParam. */
    public static JSONObject getBaseParams() {
        Context c = ctx();
        JSONObject o = new JSONObject();
        try {
            o.put("appId", Utils.getAppId(c));
            o.put("channel_id", Utils.getChannelId(c));
            o.put("version", Utils.getVersionCode(c));
            o.put("device", Sysgetter.getAndroidId(c));
            o.put("uid", GlobalHelper.getGameUser().getUserId());
            // These keys are sent only once they have been saved with a non-empty value.
            for (String key : new String[]{"gaid", "app_set_id"}) {
                String v = GetStringFromSp(key, "");
                if (!TextUtils.isEmpty(v)) o.put(key, v);
            }
            // extraParam keys are put last, so they replace common fields of the same name. A
            // saved {"uid":5} overrides the user id.
            JSONObject extra = new JSONObject(GetStringFromSp("extraParam", "{}"));
            for (Iterator<String> it = extra.keys(); it.hasNext(); ) {
                String key = it.next();
                o.put(key, extra.get(key));
            }
        } catch (Exception e) {
            // Any failure, including invalid extraParam JSON, is only logged. The caller still
            // gets the fields put before it.
            Logger.e("base params: " + e);
        }
        return o;
    }

    public static int GetIntFromSp(String key, int def) {
        return GPSharePreSaver.get(ctx(), key, def);
    }

    public static void SetIntToSp(String key, int value) {
        GPSharePreSaver.set(ctx(), key, value);
    }

    public static String GetStringFromSp(String key, String def) {
        return GPSharePreSaver.get(ctx(), key, def);
    }

    public static void SetStringToSp(String key, String value) {
        GPSharePreSaver.set(ctx(), key, value);
    }

    public static boolean isFcm(Context ctx) {
        return ChannelPlatManager.getFirebase() != null;
    }

    /** chargeId -> the game's price, as GooglePay saved them when purchases started. */
    public static HashMap<String, String> getChargeCache(Context ctx) {
        // Invalid saved JSON gives an empty or partial map, never null.
        HashMap<String, String> map = new HashMap<>();
        try {
            JSONObject o = new JSONObject(GPSharePreSaver.get(ctx, "charge_cache", "{}"));
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, o.optString(key));
            }
        } catch (Exception e) {
            Logger.e("charge_cache: " + e);
        }
        return map;
    }

    public static void setDeepLinkGameId(Uri uri) {
        // A uri without game_id removes the saved value, because putString with null acts as
        // remove.
        SetStringToSp("deeplink_game_id", uri.getQueryParameter("game_id"));
    }
}
