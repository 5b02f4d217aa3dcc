/*
 * Reads the Play install referrer and sends it as an _install_referrer event once per install. A
 * flag saved in SP makes later calls return at once.
 */
package com.games.gp.sdks.google;

import android.content.Context;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.games.gp.sdks.applog.AppLog;
import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.Logger;

/** Reports the Play install referrer once per install. */
public class InstallReferHelper {

    public static void doCheck(Context ctx) {
        // The flag is set only after a successful report, so a refused connection or a failed read
        // is tried again on the next call.
        if (GPSharePreSaver.get(ctx, "install_referrer_done", 0) == 1) return;
        InstallReferrerClient client = InstallReferrerClient.newBuilder(ctx).build();
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int code) {
                if (code == InstallReferrerClient.InstallReferrerResponse.OK) {
                    try {
                        AppLog.reportSDKEvents("_install_referrer", client.getInstallReferrer().getInstallReferrer());
                        GPSharePreSaver.set(ctx, "install_referrer_done", 1);
                    } catch (Exception e) {
                        Logger.e("install referrer " + e);
                    }
                }
                // The connection is ended whatever the result code was, so each call that gets
                // this far opens one connection and closes it.
                client.endConnection();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }
}
