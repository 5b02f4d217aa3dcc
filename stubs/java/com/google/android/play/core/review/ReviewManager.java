/* Stand-in for Play in-app review's ReviewManager: the review flow completes. */
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class ReviewManager {
    public Task<ReviewInfo> requestReviewFlow() {
        TaskCompletionSource<ReviewInfo> t = new TaskCompletionSource<>();
        t.setResult(new ReviewInfo());
        return t.getTask();
    }

    /**
     * Shows no review dialog, unlike Play's flow; activity and info are ignored.
     */
    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
        System.out.println("ReviewManager review flow shown");
        TaskCompletionSource<Void> t = new TaskCompletionSource<>();
        t.setResult(null);
        return t.getTask();
    }
}
