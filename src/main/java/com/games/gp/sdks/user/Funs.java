package com.games.gp.sdks.user;

import com.games.gp.sdks.utils.UnityHelper;

public class Funs {
    /** Asks the server for the game's dynamic data of gid/sid and sends the answer to Unity. */
    public static void fetchGameDyamicData(String gid, String sid, String obj, String method) {
        // post() waits on the network, so it runs on a new thread. Unity gets the "data" text, or
        // "" when the request fails.
        new Thread(() -> UnityHelper.UnitySendMessage(obj, method,
                UserImpl.post("fetchGameDyamicData", "data", "gid", gid, "sid", sid))).start();
    }
}
