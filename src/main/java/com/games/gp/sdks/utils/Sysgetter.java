/*
 * Reports whether the current activity sees a connected active network, and reads the device's
 * Android ID from secure settings.
 */
package com.games.gp.sdks.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/** Facts about the device. */
public class Sysgetter {
    public static boolean isNetWorking() {
        ConnectivityManager cm = (ConnectivityManager) GlobalHelper.getmCurrentActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null active network means the device is offline.
        return info != null && info.isConnected();
    }

    public static String getAndroidId(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
