package com.games.gp.sdks.google;

import android.content.Context;

import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class GoogleFunc {

    /** Reads the advertising id off the UI thread and saves it as SP "gaid". */
    public static void getAdvertisingId(Context ctx) {
        ThreadPool.getThreadPool().execute(() -> {
            try {
                // The lookup blocks, hence the pool. Any failure is only logged and leaves the
                // saved gaid unchanged.
                GPSharePreSaver.set(ctx, "gaid", AdvertisingIdClient.getAdvertisingIdInfo(ctx).getId());
            } catch (Exception e) {
                Logger.e("gaid " + e);
            }
        });
    }
}
