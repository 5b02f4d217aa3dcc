package com.games.gp.sdks.screen.adapter;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

/**
 * Screen shape checks.
 */
public class ScreenManager {

    /**
     * True when the screen has a display cutout (notch); only known from API 28.
     */
    public static boolean hasNotchInScreen(Activity activity) {
        // Display cutouts are exposed only from API 28.
        if (Build.VERSION.SDK_INT < 28) {
            return false;
        }
        // Root insets are null until the view is attached, which answers false.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
