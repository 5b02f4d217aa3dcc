package com.games.gp.sdks.logs;

import android.text.TextUtils;

import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.ThreadPool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the AppLog events in memory and sends them to the server (action addLogs) in batches of
 * BATCH_SIZE; a batch the server did not take is kept for the next send.
 */
public class LogCache {
    private static final int BATCH_SIZE = 10;
    private static final List<JSONObject> mEvents = new ArrayList<>();

    public static void add(JSONObject event) {
        synchronized (mEvents) {
            mEvents.add(event);
            // The send starts once the count reaches BATCH_SIZE, so the tenth event triggers it.
            // It is scheduled outside the lock.
            if (mEvents.size() < BATCH_SIZE) {
                return;
            }
        }
        ThreadPool.getThreadPool().execute(LogCache::flush);
    }

    /**
     * Sends every held event on the calling thread (not the UI thread: it waits for the server).
     */
    public static void flush() {
        List<JSONObject> batch;
        synchronized (mEvents) {
            if (mEvents.isEmpty()) {
                return;
            }
            // Copy and clear under the lock, so events added during the send wait for the next
            // one.
            batch = new ArrayList<>(mEvents);
            mEvents.clear();
        }
        try {
            JSONObject body = DataCenter.getBaseParams();
            body.put("logs", new JSONArray(batch));
            // A non-empty answer counts as taken. An empty answer or a JSON error keeps the batch.
            if (!TextUtils.isEmpty(GPHttp.postL(DataCenter.getApiUrl("addLogs"), body))) {
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        synchronized (mEvents) {
            // The batch goes back at the front, so older events stay ahead of newer ones.
            mEvents.addAll(0, batch);
        }
    }
}
