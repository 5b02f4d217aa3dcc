/*
 * Checks and requests the read and write storage permissions as a pair, and single permissions
 * too, doing nothing below API 23, where permissions are granted at install. A request only opens
 * the system dialog. The answer reaches the activity under code 100 for storage or 101 for a
 * single permission. requestExternalPermissions calls its grant callback directly only when
 * nothing is missing.
 */
package com.games.gp.sdks.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Runtime permissions (API 23+). Answers to requests reach the activity's
 * onRequestPermissionsResult (ShellMainActivity for the storage request).
 */
public class PermissionUtils {
    public static final int CODE_EXTERNAL_STORAGE = 100;
    public static final int CODE_ONE_PERMISSION = 101;
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    public static void requestPermissions(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(new String[]{permission}, CODE_ONE_PERMISSION);
        }
    }

    /** Some storage permission is not held yet. */
    public static boolean hasStoragePermissionNeedToRequest(Activity activity) {
        // Below API 23 everything was granted at install, so there is nothing to ask for.
        if (Build.VERSION.SDK_INT < 23) return false;
        for (String p : STORAGE) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) return true;
        }
        return false;
    }

    public static boolean CanRequestStoragePermission(Activity activity) {
        for (String p : STORAGE) {
            // True as soon as either permission is due a rationale, which Android reports after an
            // earlier denial that did not choose "don't ask again".
            if (shouldShowRequestPermissionRationale(activity, p)) return true;
        }
        return false;
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return Build.VERSION.SDK_INT >= 23 && activity.shouldShowRequestPermissionRationale(permission);
    }

    /** Grants at once when all storage permissions are held, else asks for them. */
    public static void requestExternalPermissions(Activity activity, PermissionGrant grant) {
        if (hasStoragePermissionNeedToRequest(activity)) {
            // The grant callback is not called on this path; the answer goes only to the activity.
            activity.requestPermissions(STORAGE, CODE_EXTERNAL_STORAGE);
        } else {
            grant.onPermissionGranted(CODE_EXTERNAL_STORAGE);
        }
    }
}
