/*
 * Holds the callback manager, the share dialog and one pending share callback as statics that
 * FacebookHelper uses too. InitModule must run with the game activity before any share. Success,
 * cancel and error each go through answer, which gives the pending callback its (ok, message)
 * pair.
 */
package com.games.gp.sdks.facebook;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.games.gp.sdks.inf.Action2;

/**
 * The Facebook callback manager and share dialog of the game activity; a share's outcome answers
 * the pending share callback.
 */
public class FacebookShareManager {
    static CallbackManager callbackManager;
    static ShareDialog shareDialog;
    static Action2<Boolean, String> pending;

    public static void InitModule(Activity act) {
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(act);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                answer(true, "");
            }

            @Override
            public void onCancel() {
                answer(false, "cancel");
            }

            @Override
            public void onError(FacebookException error) {
                answer(false, error.getMessage());
            }
        });
    }

    private static void answer(boolean ok, String msg) {
        // The callback is read and cleared before it is called, so each one runs at most once,
        // even if the SDK reports twice.
        Action2<Boolean, String> cb = pending;
        pending = null;
        if (cb != null) cb.onResult(ok, msg);
    }
}
