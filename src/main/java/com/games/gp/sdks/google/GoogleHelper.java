/*
 * Starts the Play in-app review flow and checks whether Play services are installed, both against
 * the current activity.
 */
package com.games.gp.sdks.google;

import android.app.Activity;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Utils;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

/** Play in-app review and the Play services check. */
public class GoogleHelper {

    public static void showGoogleReviewPage(Action<Boolean> callback) {
        Activity act = GlobalHelper.getmCurrentActivity();
        ReviewManager manager = ReviewManagerFactory.create(act);
        // Works in two steps: first request the review info, then launch the flow with it; the
        // callback gets false if the request fails, and otherwise gets whether the launch task
        // succeeded.
        manager.requestReviewFlow().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                callback.onResult(false);
                return;
            }
            manager.launchReviewFlow(act, task.getResult())
                    .addOnCompleteListener(t -> callback.onResult(t.isSuccessful()));
        });
    }

    public static boolean isHaveGoogleService() {
        return Utils.isInstall(GlobalHelper.getmCurrentActivity(), "com.google.android.gms");
    }
}
