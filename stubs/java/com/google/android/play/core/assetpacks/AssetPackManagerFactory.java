/* Stand-in for Play asset delivery's AssetPackManagerFactory: one manager per run. */
package com.google.android.play.core.assetpacks;

import android.content.Context;

public class AssetPackManagerFactory {
    private static final AssetPackManager MANAGER = new AssetPackManager();

    public static AssetPackManager getInstance(Context context) {
        return MANAGER;
    }
}
