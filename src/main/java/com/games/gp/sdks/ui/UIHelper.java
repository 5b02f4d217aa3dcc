/*
 * Opens web pages in full-screen dialogs over the current activity. The caller's parameters and
 * the common request fields are added to the URL, and the page can call the game through a
 * JavaScript bridge. The privacy and user-agreement pages use the same dialog, with a close button
 * and no Unity notice. Each bridge holds its own dialog, so close() from a page dismisses only
 * that one.
 */
package com.games.gp.sdks.ui;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.games.gp.sdks.user.UserImpl;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.UnityHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * The web page dialog.
 */
public class UIHelper {
    /**
     * Page names are appended to this prefix, e.g. WEB + "privacy".
     */
    private static final String WEB = "https://gameh5.sdkapi.example/?m=Home&c=Web&a=";

    /**
     * Opens url with params and the common request fields as query values in a full-screen dialog
     * on the current activity (on the UI thread); a close button when showButton; on close,
     * UnitySendMessage(obj, method, "") when obj is given. The page reaches the game through
     * window.GPSDK (JsBridge). The bundle is not used.
     */
    public static void openWebUrlDialog(String url, HashMap<String, String> params, Bundle bundle,
            boolean showButton, String obj, String method) {
        GlobalHelper.runOnUIThread(() -> {
            Uri.Builder uri = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> e : params.entrySet()) {
                // A null value becomes an empty parameter, e.g. {lang=null} adds "lang="; params
                // itself must not be null.
                uri.appendQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            JSONObject base = DataCenter.getBaseParams();
            // Common fields are appended after the caller's, and a key present in both appears
            // twice in the query.
            for (Iterator<String> it = base.keys(); it.hasNext(); ) {
                String key = it.next();
                uri.appendQueryParameter(key, base.optString(key));
            }
            Activity activity = GlobalHelper.getmCurrentActivity();
            Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            WebView web = new WebView(activity);
            web.getSettings().setJavaScriptEnabled(true);
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to a browser.
            web.setWebViewClient(new WebViewClient());
            // Registered before loadUrl, so the first page load already sees window.GPSDK.
            web.addJavascriptInterface(new JsBridge(dialog), "GPSDK");
            web.loadUrl(uri.build().toString());
            FrameLayout root = new FrameLayout(activity);
            root.addView(web);
            if (showButton) {
                Button close = new Button(activity);
                close.setText("Close");
                close.setOnClickListener(v -> dialog.dismiss());
                root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            }
            dialog.setContentView(root);
            // Runs on every close, whether by the button, the back key or the page's close(), so
            // Unity is told whenever the dialog goes.
            dialog.setOnDismissListener(d -> {
                if (!TextUtils.isEmpty(obj)) {
                    UnityHelper.UnitySendMessage(obj, method, "");
                }
            });
            dialog.show();
        });
    }

    public static void openPrivacyPage() {
        // Passes an empty map because openWebUrlDialog iterates params, and a Bundle it ignores.
        openWebUrlDialog(WEB + "privacy", new HashMap<>(), new Bundle(), true, null, null);
    }

    public static void openUserServerPage() {
        openWebUrlDialog(WEB + "userAgreement", new HashMap<>(), new Bundle(), true, null, null);
    }

    /** The page's calls (window.GPSDK.*), handed to the game's callback; close() closes the dialog. */
    public static class JsBridge {
        private final Dialog mDialog;

        JsBridge(Dialog dialog) {
            mDialog = dialog;
        }

        @JavascriptInterface
        public void commonMethod(String method, String param) {
            // Bridge methods run on the WebView's JavaScript thread, not the UI thread. They pass
            // the page's values on to UserImpl.sdkCallback unchanged.
            UserImpl.sdkCallback.commonMethod(method, param);
        }

        @JavascriptInterface
        public void giveUserReward(String reward) {
            UserImpl.sdkCallback.giveUserReward(reward);
        }

        @JavascriptInterface
        public void reduceUserItems(String items) {
            UserImpl.sdkCallback.reduceUserItems(items);
        }

        @JavascriptInterface
        public void jumpPage(String data) {
            UserImpl.sdkCallback.jumpPage(data);
        }

        @JavascriptInterface
        public void UseUIMode(int modeId) {
            UserImpl.sdkCallback.UseUIMode(modeId);
        }

        @JavascriptInterface
        public void close() {
            // Posted to the UI thread because the dialog must be dismissed there, not on the
            // bridge thread.
            GlobalHelper.runOnUIThread(mDialog::dismiss);
        }
    }
}
