/*
 * Stand-in for the Facebook SDK's ShareDialog: a share ends cancelled unless a test sets how the
 * next one ends (a post id: shared; an error message: failed).
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private static String nextPostId, nextError;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    /** Tests: the next share succeeds with this post id. */
    public static void setNextResult(String postId) {
        nextPostId = postId;
    }

    /** Tests: the next share fails with this message. */
    public static void setNextError(String message) {
        nextError = message;
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    /**
     * Calls back before show returns; the SDK calls back after its dialog closes.
     */
    public void show(ShareLinkContent content) {
        String postId = nextPostId, error = nextError;
        nextPostId = nextError = null;
        System.out.println("ShareDialog " + content.getContentUrl());
        if (callback == null) return;
        if (error != null) callback.onError(new FacebookException(error));
        else if (postId != null) callback.onSuccess(new Sharer.Result(postId));
        else callback.onCancel();
    }
}
