/*
 * Reads and writes string and int values in the private "gp_sdk_data" preferences file, looked up
 * through the given context on each call. Writes use apply: they are saved in the background,
 * while later reads in the process see them at once.
 */
package com.games.gp.sdks.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's saved values, all in one SharedPreferences file. */
public class GPSharePreSaver {
    private static SharedPreferences sp(Context ctx) {
        return ctx.getSharedPreferences("gp_sdk_data", Context.MODE_PRIVATE);
    }

    public static String get(Context ctx, String key, String def) {
        return sp(ctx).getString(key, def);
    }

    public static int get(Context ctx, String key, int def) {
        return sp(ctx).getInt(key, def);
    }

    public static void set(Context ctx, String key, String value) {
        sp(ctx).edit().putString(key, value).apply();
    }

    public static void set(Context ctx, String key, int value) {
        sp(ctx).edit().putInt(key, value).apply();
    }
}
