/*
 * Stand-in for Firebase Remote Config (the library is not served here): the fetch succeeds and
 * the values are those a test puts with setValue; every other key is "".
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private static final Map<String, String> VALUES = new ConcurrentHashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** Test hook: the value served for key (null removes it). */
    public static void setValue(String key, String value) {
        if (value == null) {
            VALUES.remove(key);
        } else {
            VALUES.put(key, value);
        }
    }

    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        // Always true; the library gives false when nothing new was activated.
        source.setResult(true);
        return source.getTask();
    }

    public String getString(String key) {
        String value = VALUES.get(key);
        return value == null ? "" : value;
    }
}
