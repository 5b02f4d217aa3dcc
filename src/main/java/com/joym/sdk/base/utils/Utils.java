package com.joym.sdk.base.utils;

/** The base library's utilities: its log switch is the SDK's one. */
public class Utils {
    public static void setLogOn(int on) {
        // Forwards so both libraries share the single Logger.logOn switch.
        com.games.gp.sdks.utils.Utils.setLogOn(on);
    }
}
