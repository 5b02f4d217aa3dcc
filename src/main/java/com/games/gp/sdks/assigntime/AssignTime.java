/*
 * Asks the server for its time on a pool thread and keeps the answer in a volatile static that
 * readers poll. Until an answer with a non-empty "time" arrives, getM_Servertime returns "".
 */
package com.games.gp.sdks.assigntime;

import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.ThreadPool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's time (epoch seconds, as text), asked once the game starts.
 */
public class AssignTime {
    private static volatile String mServerTime = "";

    public static void handleAssignTiem() {
        ThreadPool.getThreadPool().execute(() -> {
            try {
                String ret = GPHttp.postString(DataCenter.getApiUrl("uidAssignTime"), DataCenter.getBaseParams());
                String time = new JSONObject(ret).optString("time");
                // An answer without "time" leaves the earlier value in place; an empty answer
                // makes the JSONObject constructor throw, and that exception is caught below.
                if (!time.isEmpty()) {
                    mServerTime = time;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    public static String getM_Servertime() {
        return mServerTime;
    }
}
