package com.games.gp.sdks.utils;

import android.util.Log;

/** The SDK's log over android.util.Log; i and d print only when the log switch is on. */
public class Logger {
    private static final String TAG = "GPSDK";
    /** The log switch, set by Utils.setLogOn (and the base library's Utils.setLogOn). */
    static boolean logOn = false;

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        // Debug and info output is dropped unless the switch is on.
        if (logOn) Log.i(tag, msg);
    }

    public static void d(String msg) {
        if (logOn) Log.d(TAG, msg);
    }

    public static void e(String msg) {
        // Errors are always printed, whatever the log switch.
        Log.e(TAG, msg);
    }
}
