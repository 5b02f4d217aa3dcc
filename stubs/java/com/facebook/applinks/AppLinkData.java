/* Stand-in for the Facebook SDK's AppLinkData: no deferred app link unless a test sets one. */
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class AppLinkData {
    private static Uri deferred;
    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    /** Tests: the deferred link that the next fetches find (null: none). */
    public static void setDeferredTargetUri(Uri uri) {
        deferred = uri;
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler handler) {
        // Answers at once, not after a network fetch.
        handler.onDeferredAppLinkDataFetched(deferred == null ? null : new AppLinkData(deferred));
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }
}
