/*
 * Wraps the Facebook SDK calls that channels need. App events are logged through a new
 * AppEventsLogger tied to the current activity, pages are opened through an intent, links are
 * shared through FacebookShareManager's dialog, and deferred app links are looked up. Sharing and
 * activity-result routing read FacebookShareManager's static fields, so its InitModule must have
 * run first.
 */
package com.games.gp.sdks.facebook;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.share.model.ShareLinkContent;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.inf.OnResultListener;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Utils;

import java.math.BigDecimal;
import java.util.Currency;

/** Facebook app events, page jumps, link share and deferred app links. */
public class FacebookHelper {

    /**
     * Meant for SDKMainActivity.addActivityResultListener; each activity result is passed to the
     * Facebook callback manager, which is read at call time, so the share dialog's outcome reaches
     * its callback.
     */
    public static OnResultListener RegisterActivityResultListener(Activity act) {
        return (requestCode, resultCode, data) ->
                FacebookShareManager.callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private static AppEventsLogger logger() {
        return AppEventsLogger.newLogger(GlobalHelper.getmCurrentActivity());
    }

    /**
     * Takes keys and values in turn: params("a","1","b","2") gives a=1 and b=2; an odd count makes
     * kv[i + 1] throw.
     */
    private static Bundle params(String... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) b.putString(kv[i], kv[i + 1]);
        return b;
    }

    public static void sendAppActivatedEvent() {
        logger().logEvent("fb_mobile_activate_app", null);
    }

    public static void logD2Retention() {
        logger().logEvent("D2Retention", null);
    }

    public static void logD7Retention() {
        logger().logEvent("D7Retention", null);
    }

    public static void sendCompletedRegistrationEvent() {
        logger().logEvent("fb_mobile_complete_registration", null);
    }

    public static void sendEvent(String name, String data) {
        logger().logEvent(name, params("data", data));
    }

    public static void logPurchaseEvent(String currency, float price) {
        // Float.toString before BigDecimal keeps the short decimal form, so 0.99f becomes 0.99
        // rather than 0.9900000095367432; Currency.getInstance throws on an unknown currency code.
        logger().logPurchase(new BigDecimal(Float.toString(price)), Currency.getInstance(currency));
    }

    public static void logSubscribeEvent(String orderId, String currency, double price) {
        logger().logEvent("Subscribe", price, params("fb_order_id", orderId, "fb_currency", currency));
    }

    public static void logAdDisplayEvent(String adType) {
        logger().logEvent("AdImpression", params("fb_ad_type", adType));
    }

    public static void jumpToFBPage(String url) {
        Activity act = GlobalHelper.getmCurrentActivity();
        if (Utils.isInstallFB()) {
            // When the Facebook app is installed, the page opens inside it through the
            // facewebmodal link; otherwise the plain URL goes to whatever app handles it.
            Utils.startIntent(act, Uri.parse("fb://facewebmodal/f?href=" + url), "com.facebook.katana");
        } else {
            Utils.startIntent(act, Uri.parse(url), null);
        }
    }

    public static void share(String link, Action2<Boolean, String> callback) {
        ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(link)).build();
        GlobalHelper.runOnUIThread(() -> {
            // pending is set on the UI thread just before show; a second share before the first
            // one answers replaces the first callback, which then never runs.
            FacebookShareManager.pending = callback;
            FacebookShareManager.shareDialog.show(content);
        });
    }

    public static void startApp(Action<Uri> callback) {
        // The callback gets null when there is no deferred link.
        AppLinkData.fetchDeferredAppLinkData(GlobalHelper.getmCurrentActivity(),
                data -> callback.onResult(data == null ? null : data.getTargetUri()));
    }
}
