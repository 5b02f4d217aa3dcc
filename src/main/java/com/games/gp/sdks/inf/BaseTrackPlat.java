/*
 * Base for tracking platforms. Every hook is an empty method, so a subclass overrides only the
 * events it reports. The nested classes carry purchase values into onPurchase and ad revenue
 * values into onAds.
 */
package com.games.gp.sdks.inf;

import android.app.Activity;

import org.json.JSONObject;

public abstract class BaseTrackPlat {

    public static class PurchaseEventData {
        public String orderId;
        public double currency;
        public String symbol;
        public String productName;

    }

    public static class AdsEventData {
        public String platform;
        public String adNetworkADID;
        public String adNetworkPlatform;
        public String mediationPlatform;
        public String currencyType;
        public float ecpm;
        public int adType;
        public JSONObject customProperties;

    }

    public void onGameActivityStart(Activity gameActivity) {

    }

    public void onRegister() {

    }

    public void onParamConfig(JSONObject param) {
    }

    public void onPurchase(PurchaseEventData data) {

    }

    public void onAds(AdsEventData data) {
    }
}
