/* Stand-in for Play services' AppSet: one random app set id per run. */
package com.google.android.gms.appset;

import android.content.Context;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;

public final class AppSet {
    private static final AppSetIdInfo INFO = new AppSetIdInfo(UUID.randomUUID().toString());

    public static AppSetIdClient getClient(Context context) {
        return () -> {
            TaskCompletionSource<AppSetIdInfo> t = new TaskCompletionSource<>();
            t.setResult(INFO);
            return t.getTask();
        };
    }
}
