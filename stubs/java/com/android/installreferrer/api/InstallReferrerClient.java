/* Stand-in for the Play Install Referrer library's client: a referrer exists only when a test sets one. */
package com.android.installreferrer.api;

import android.content.Context;

public class InstallReferrerClient {
    private static String referrer;

    /** Tests: the install referrer (null: none, the feature answers not supported). */
    public static void setReferrer(String value) {
        referrer = value;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(InstallReferrerStateListener listener) {
        // Answers at once; the real client binds to Play Store first.
        listener.onInstallReferrerSetupFinished(referrer == null
                ? InstallReferrerResponse.FEATURE_NOT_SUPPORTED : InstallReferrerResponse.OK);
    }

    public ReferrerDetails getInstallReferrer() {
        return new ReferrerDetails(referrer);
    }

    public void endConnection() {
    }

    public static final class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }

    public interface InstallReferrerResponse {
        int OK = 0;
        int FEATURE_NOT_SUPPORTED = 2;
    }
}
