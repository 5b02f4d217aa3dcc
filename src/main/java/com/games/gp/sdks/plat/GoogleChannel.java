/*
 * Binds the Google channel into the platform contract. On game-activity start it sets up Play
 * Games services if that SDK is present, checks the install referrer, fetches the advertising id
 * and shows the privacy prompt if that module is present. Optional modules are found by loading a
 * class by name, and a failed lookup just skips that step. Pause and resume are forwarded to
 * AppBundleHelper, and each getPayment call returns a new GooglePay.
 */
package com.games.gp.sdks.plat;

import android.app.Activity;

import com.games.gp.sdks.google.AppBundleHelper;
import com.games.gp.sdks.google.GoogleFunc;
import com.games.gp.sdks.google.GoogleHelper;
import com.games.gp.sdks.google.InstallReferHelper;
import com.games.gp.sdks.google.ServicesHelper;
import com.games.gp.sdks.inf.AbsChannelPlat;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.IGoogle;
import com.games.gp.sdks.inf.PlatNames;
import com.games.gp.sdks.pay.PayBase;
import com.games.gp.sdks.pay.google.GooglePay;
import com.games.gp.sdks.privacy.GPPrivacy;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Utils;

public class GoogleChannel extends AbsChannelPlat implements IGoogle {

    @Override
    public String getName() {
        return PlatNames.PLAT_GOOGLE;
    }

    @Override
    public void onGameActivityStart(Activity act) {
        try {
            // Class.forName throws when the Play Games SDK class is absent. The empty catch then
            // skips service setup, and the rest of startup still runs.
            Class.forName("com.google.android.gms.games.PlayGamesSdk");
            ServicesHelper.initServics();
        }catch (Exception e) {

        }
        InstallReferHelper.doCheck(act.getApplicationContext());
        GoogleFunc.getAdvertisingId(act.getApplicationContext());
        try {
            // This is the same class probe for the privacy module. The callback logs the result
            // and calls Utils.setPrivacyResult whatever the Boolean value is.
            Class.forName("com.games.gp.sdks.privacy.GPPrivacy");
            GPPrivacy.showPrivacy(new Action<Boolean>() {
                @Override
                public void onResult(Boolean value) {
                    Logger.e("privacy result"+value);
                    Utils.setPrivacyResult();
                }
            });
        }catch (Exception e) {

        }
    }

    @Override
    public void onPause(Activity act) {
        super.onPause(act);
        AppBundleHelper.onPause();
    }

    @Override
    public void onResume(Activity act) {
        super.onResume(act);
        AppBundleHelper.onResume();
    }

    @Override
    public PayBase getPayment() {
        return new GooglePay();
    }

    @Override
    public void showGoogleReviewPage(Action<Boolean> callback) {
        GoogleHelper.showGoogleReviewPage(callback);
    }

    @Override
    public void loginPlayGames(Action<String> callback) {
        ServicesHelper.loginGames(callback);
    }

    @Override
    public boolean isHaveGoogleService() {
        return GoogleHelper.isHaveGoogleService();
    }
}
