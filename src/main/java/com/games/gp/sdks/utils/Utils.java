/*
 * Gives app facts for request fields (app id and channel from cha.chg, version code and manifest
 * meta-data), holds the sandbox and log switches, and saves the app set id and messaging token. It
 * also opens confirm dialogs and store pages. Each store jump builds a uri for the current package
 * and hands it to startIntent, which falls back to any app that can view it. The store jumps and
 * isInstallFB read the current activity from GlobalHelper, so it must be set before they run.
 */
package com.games.gp.sdks.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.games.gp.sdks.inf.AbsChannelPlat;
import com.games.gp.sdks.inf.Action;
import com.google.android.gms.appset.AppSet;

/** Settings, app facts, dialogs and store pages. */
public class Utils {
    private static boolean isSanBox = false;

    public static int getAppId(Context ctx) {
        try {
            // A missing setting gives "0" and so 0; a value that is not a number, such as "abc",
            // also gives 0.
            return Integer.parseInt(DataCenter.GetStringFromConfig("appId", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getChannelId(Context ctx) {
        return DataCenter.GetStringFromConfig("channelId", "");
    }

    public static int getVersionCode(Context ctx) {
        try {
            // Returns 0 only when the lookup of the app's own package fails.
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private static Bundle metaData(Context ctx) throws PackageManager.NameNotFoundException {
        Bundle b = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                PackageManager.GET_META_DATA).metaData;
        // An app with no meta-data gives null here; the empty Bundle lets callers fall back to
        // their defaults.
        return b == null ? new Bundle() : b;
    }

    /** A meta-data value of the application as text ("" when absent). */
    public static String getMetaData(Context ctx, String key) {
        try {
            Object v = metaData(ctx).get(key);
            // toString covers numbers and booleans, so a meta-data value of 3 gives "3".
            return v == null ? "" : v.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean getMetaDataBool(Context ctx, String key, boolean def) {
        try {
            // Returns def when the key is absent or does not hold a boolean.
            return metaData(ctx).getBoolean(key, def);
        } catch (PackageManager.NameNotFoundException e) {
            return def;
        }
    }

    public static boolean isSanBox() {
        return isSanBox;
    }

    public static void setIsSanBoxB(boolean sanBox) {
        isSanBox = sanBox;
    }

    public static void setLogOn(int on) {
        // Only 1 turns logging on; 0, 2 or any other value turns it off.
        Logger.logOn = on == 1;
    }

    /** Keeps the app set id (SP app_set_id) for the request fields. */
    public static void initAppSetID(final Context ctx) {
        // The id arrives asynchronously. Until the success listener runs, getBaseParams leaves
        // app_set_id out, and a failure saves nothing.
        AppSet.getClient(ctx).getAppSetIdInfo()
                .addOnSuccessListener(info -> GPSharePreSaver.set(ctx, "app_set_id", info.getId()));
    }

    public static boolean isInstall(Context ctx, String pkg) {
        try {
            ctx.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isInstallFB() {
        return isInstall(GlobalHelper.getmCurrentActivity(), "com.facebook.katana");
    }

    /** A dialog that cannot be cancelled: OK answers true; cancel (only when named) false. */
    public static void showConfirmDialog(final Activity act, final String title, final String msg,
                                         final String ok, final String cancel, final Action<Boolean> callback) {
        GlobalHelper.runOnUIThread(() -> {
            // Back presses and outside taps do not close this dialog, so only a button does.
            AlertDialog.Builder b = new AlertDialog.Builder(act).setTitle(title).setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton(ok, (d, w) -> callback.onResult(true));
            // With no cancel text the dialog has only OK, so the callback can only hear true.
            if (!TextUtils.isEmpty(cancel)) b.setNegativeButton(cancel, (d, w) -> callback.onResult(false));
            b.show();
        });
    }

    /** Views uri in the app pkg, or in any app that takes it when pkg has no such activity. */
    public static void startIntent(Context ctx, Uri uri, String pkg) {
        // NEW_TASK lets ctx be a context that is not an activity.
        Intent it = new Intent(Intent.ACTION_VIEW, uri).setPackage(pkg).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When pkg is null or has no matching activity, the package is cleared so any app that
        // views the uri may open it; the catch covers the case where none can.
        if (it.resolveActivity(ctx.getPackageManager()) == null) it.setPackage(null);
        try {
            ctx.startActivity(it);
        } catch (ActivityNotFoundException e) {
            Logger.e("no activity for " + uri);
        }
    }

    private static void openStore(String uri, String pkg) {
        startIntent(GlobalHelper.getmCurrentActivity(), Uri.parse(uri), pkg);
    }

    private static String packageName() {
        return GlobalHelper.getmCurrentActivity().getPackageName();
    }

    public static void jumpToRustoreAPP() {
        // This jump and the next two name no package, so whichever installed app handles the
        // scheme opens it.
        openStore("rustore://apps.rustore.ru/app/" + packageName(), null);
    }

    public static void jumpToSamsungAPP() {
        openStore("samsungapps://ProductDetail/" + packageName(), null);
    }

    public static void jumpToOneStoreApp(String appId) {
        openStore("onestore://common/product/" + appId, null);
    }

    /** Catappult's store app (Aptoide). */
    public static void jumpToCatAPPUlt() {
        // The market uri is tied to one store package first; if that app cannot take it,
        // startIntent lets any market handler open it.
        openStore("market://details?id=" + packageName(), "com.aptoide.pt");
    }

    public static void jumpToGPAppDetailPage() {
        openStore("market://details?id=" + packageName(), "com.android.vending");
    }

    public static int getLayout(Context ctx, String name) {
        // Returns 0 when no layout of that name exists.
        return ctx.getResources().getIdentifier(name, "layout", ctx.getPackageName());
    }

    public static void refreshImage(Context ctx, String path) {
        // Asks the media scanner to index path so galleries see the file; no completion callback
        // is given.
        MediaScannerConnection.scanFile(ctx, new String[]{path}, null, null);
    }

    /** The Firebase messaging token: saved (SP fire_token) and sent to Unity ("" without Firebase). */
    public static void setFireBaseTokenEvent(final String obj, final String method) {
        AbsChannelPlat firebase = GlobalHelper.getConnectImpl();
        // Without the Firebase channel, Unity hears "" and no token is saved.
        if (firebase == null) {
            UnityHelper.UnitySendMessage(obj, method, "");
            return;
        }
        // The token arrives later through the callback. It is saved before it is sent, so
        // getFireToken returns it from then on.
        firebase.getToken(token -> {
            DataCenter.SetStringToSp("fire_token", token);
            UnityHelper.UnitySendMessage(obj, method, token);
        });
    }

    public static String getFireToken() {
        return DataCenter.GetStringFromSp("fire_token", "");
    }

    /** The player answered the privacy dialog; GPPrivacy shows it no more. */
    public static void setPrivacyResult() {
        DataCenter.SetIntToSp("privacy_result", 1);
    }
}
