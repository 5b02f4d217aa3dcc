/*
 * Logs asset pack state changes only while the game is in front: onResume registers a shared
 * listener and onPause removes it, so the two calls must come in pairs.
 */
package com.games.gp.sdks.google;

import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;

/** Listens to asset pack states while the game is in front. */
public class AppBundleHelper {
    /**
     * A single static instance, so unregisterListener receives the same object that
     * registerListener was given.
     */
    private static final AssetPackStateUpdateListener listener =
            state -> Logger.i("asset pack " + state.name() + " status " + state.status());

    public static void onResume() {
        AssetPackManagerFactory.getInstance(GlobalHelper.getmCurrentActivity()).registerListener(listener);
    }

    public static void onPause() {
        AssetPackManagerFactory.getInstance(GlobalHelper.getmCurrentActivity()).unregisterListener(listener);
    }
}
