/*
 * Backs the Firebase channel: fetching remote config, typed reads of its values, analytics events
 * and the messaging token. Each typed getter reads the value as a string through
 * getRemoteStringParam and parses it, so an empty or unparsable value yields the default. The
 * channel offers no payment.
 */
package com.games.gp.sdks.plat;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.games.gp.sdks.inf.AbsChannelPlat;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.IFirebase;
import com.games.gp.sdks.inf.PlatNames;
import com.games.gp.sdks.pay.PayBase;
import com.games.gp.sdks.utils.GlobalHelper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Firebase: remote config (which also backs GPHttp), analytics events and the messaging token.
 */
public class FirebaseChannel extends AbsChannelPlat implements IFirebase {

    @Override
    public String getName() {
        return PlatNames.PLAT_FIREBASE;
    }

    @Override
    public PayBase getPayment() {
        return null;
    }

    @Override
    public void onGameActivityStart(Activity activity) {
    }

    @Override
    public void waitRemoteConfig(Action<Boolean> callback) {
        // The callback gets true only when fetch-and-activate succeeded; reads made before then
        // see the previously active values.
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
                .addOnCompleteListener(task -> callback.onResult(task.isSuccessful()));
    }

    @Override
    public String getRemoteStringParam(String key, String defaultVal) {
        String value = FirebaseRemoteConfig.getInstance().getString(key);
        // Remote Config returns an empty string for unknown keys, so that case gets the default.
        return TextUtils.isEmpty(value) ? defaultVal : value;
    }

    @Override
    public boolean getRemoteBooleanParam(String key, boolean defaultVal) {
        String value = getRemoteStringParam(key, "");
        // Only "true" or "false", in any case, count; for example "1" or "yes" gives defaultVal.
        if ("true".equalsIgnoreCase(value)) return true;
        if ("false".equalsIgnoreCase(value)) return false;
        return defaultVal;
    }

    @Override
    public long getRemoteLongParam(String key, long defaultVal) {
        try {
            // The value is trimmed first, so " 42" gives 42, while "" or "4.2" throws and gives
            // defaultVal.
            return Long.parseLong(getRemoteStringParam(key, "").trim());
        } catch (NumberFormatException e) {
            return defaultVal;
        }
    }

    @Override
    public double getRemoteDoubleParam(String key, double defaultVal) {
        try {
            return Double.parseDouble(getRemoteStringParam(key, "").trim());
        } catch (NumberFormatException e) {
            return defaultVal;
        }
    }

    @Override
    public void sendEvent(String type, String data) {
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        // The data string is the event's only parameter, under "data".
        FirebaseAnalytics.getInstance(GlobalHelper.getmCurrentActivity()).logEvent(type, bundle);
    }

    @Override
    public void getToken(Action<String> callback) {
        // Only success is handled: if getting the token fails, the callback is never called.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(callback::onResult);
    }
}
