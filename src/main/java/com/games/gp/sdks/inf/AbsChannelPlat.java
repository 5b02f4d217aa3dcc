package com.games.gp.sdks.inf;

import android.app.Activity;
import android.content.Intent;

import com.games.gp.sdks.pay.PayBase;

public abstract class AbsChannelPlat {

    public abstract String getName();

    /**
     * Remote config param,it will be set remote config state
     *
     * @param callback config state
     */
    public void waitRemoteConfig(Action<Boolean> callback) {

    }

    public String getRemoteStringParam(String key, String defaultVal) {
        // Subclasses override this; the base version ignores both arguments and always returns an
        // empty string, not defaultVal.
        return "";
    }

    public abstract PayBase getPayment();

    /**
     * it will be called when game activity created
     *
     * @param activity game activity
     */
    public abstract void onGameActivityStart(Activity activity);

    public void onNewIntent(Intent intent) {

    }

    /**
     * Empty by default, so a channel only overrides the lifecycle hooks it needs.
     */
    public void onFirstGame() {
    }

    public void onInstallDays(int installDays) {
    }

    public void getToken(Action<String> callback) {

    }

    public void onPause(Activity activity) {

    }

    public void sendEvent(String type, String data) {

    }

    public void onResume(Activity activity) {

    }
}
