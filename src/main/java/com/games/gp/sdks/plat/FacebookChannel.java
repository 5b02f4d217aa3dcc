/*
 * Adapts Facebook helper calls to the channel-platform contract, and nearly every interface method
 * forwards straight to a static FacebookHelper call. On game-activity start it initialises
 * sharing, attaches an activity-result listener to the main SDK activity and reports app
 * activation. At app start it sends deep-link URIs into DataCenter and AppLog. It supplies no
 * payment object, and flags kept in shared preferences make its retention events one-shot.
 */
package com.games.gp.sdks.plat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.applog.AppLog;
import com.games.gp.sdks.facebook.FacebookHelper;
import com.games.gp.sdks.facebook.FacebookShareManager;
import com.games.gp.sdks.inf.AbsChannelPlat;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.inf.IFacebook;
import com.games.gp.sdks.inf.OnResultListener;
import com.games.gp.sdks.inf.PlatNames;
import com.games.gp.sdks.pay.PayBase;
import com.games.gp.sdks.utils.DataCenter;

public class FacebookChannel extends AbsChannelPlat implements IFacebook {

    @Override
    public String getName() {
        return PlatNames.PLAT_FACEBOOK;
    }

    @Override
    public void onGameActivityStart(Activity act) {
        FacebookShareManager.InitModule(act);
        // The listener is attached only when the helper returns one. SDKMainActivity.mainAct is
        // dereferenced here, so it must already be set when this runs.
        OnResultListener r = FacebookHelper.RegisterActivityResultListener(act);
        if(r != null) {
            SDKMainActivity.mainAct.addActivityResultListener(r);
        }
        FacebookHelper.sendAppActivatedEvent();
    }

    @Override
    public void onInstallDays(int days) {
        super.onInstallDays(days);
        // A days value of 1 fires the D2 event and 6 fires the D7 event. Each stored flag is
        // flipped from 0 to 1 before logging, so a later call with the same days value, even after
        // a restart, logs nothing.
        if(days == 1) {
            int sent = DataCenter.GetIntFromSp("send_fb_d2_retention",0);
            if(sent == 0) {
                DataCenter.SetIntToSp("send_fb_d2_retention",1);
                FacebookHelper.logD2Retention();
            }
        }
        if(days == 6) {
            int sent = DataCenter.GetIntFromSp("send_fb_d7_retention",0);
            if(sent == 0) {
                DataCenter.SetIntToSp("send_fb_d7_retention",1);
                FacebookHelper.logD7Retention();
            }
        }
    }

    @Override
    public PayBase getPayment() {
        // This channel provides no payment, so callers receive null and must handle it.
        return null;
    }

    @Override
    public void jumpToFBPage(String page) {
        FacebookHelper.jumpToFBPage(page);
    }

    @Override
    public void share(String link, Action2<Boolean,String> callback) {
        FacebookHelper.share(link, callback);
    }

    @Override
    public void sendCompletedRegistrationEvent() {
        FacebookHelper.sendCompletedRegistrationEvent();
    }

    @Override
    public void onStartApp(Intent intent) {
        // One callback serves both sources: the launching intent's data URI is handled at once,
        // and the same callback goes to FacebookHelper.startApp for any link it delivers later.
        // Null URIs are dropped.
        Action<Uri> deepLinkCallback = uri->{
            if(uri == null) return;
            DataCenter.setDeepLinkGameId(uri);
            AppLog.onGotDeepLinkUri(uri);
        };

        if(intent != null) {
            Uri deepLink = intent.getData();
            if (deepLink != null) {
                deepLinkCallback.onResult(deepLink);
            }
        }

        FacebookHelper.startApp(deepLinkCallback);
    }

    @Override
    public void sendEvent(String name, String data) {
        FacebookHelper.sendEvent(name,data);
    }

    @Override
    public void logPurchaseEvent(String currency, float price) {
        FacebookHelper.logPurchaseEvent(currency,price);
    }

    @Override
    public void logSubscribeEvent(String orderId, String currency, double price) {
        FacebookHelper.logSubscribeEvent(orderId,currency,price);
    }

    @Override
    public void logAdDisplayEvent(String adtype) {
        FacebookHelper.logAdDisplayEvent(adtype);
    }
}
