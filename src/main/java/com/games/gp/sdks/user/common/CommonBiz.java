/*
 * Sends activity, payment-sum, version and H5 game requests through UserImpl.post, so each carries
 * its common fields and answers "" on failure. A single instance, created eagerly, is the only one
 * handed out.
 */
package com.games.gp.sdks.user.common;

import com.games.gp.sdks.data.ActivityData;
import com.games.gp.sdks.user.ActivityHelper;
import com.games.gp.sdks.user.UserImpl;

/**
 * Game activity, payment sum, version and H5 game server calls; each answers the server's text.
 */
public class CommonBiz {
    /**
     * Created when the class loads, so getInstance needs no lock.
     */
    private static final CommonBiz sInstance = new CommonBiz();

    public static CommonBiz getInstance() {
        return sInstance;
    }

    /** Posts the player's activity data (ActivityHelper) and ext to the action. */
    private String postActivity(String action, String ext) {
        // ActivityHelper.DATA is read at call time, so the request carries whatever the game last
        // stored there.
        ActivityData d = ActivityHelper.DATA;
        return UserImpl.post(action, "data", "score", d.score, "level", d.level, "dayCharge", d.dayCharge,
                "totalPrice", d.totalPrice, "data", d.data, "dropCount", d.dropCount, "ext", ext);
    }

    public String getGameActivityParam() {
        // JSONObject.put with a null value removes the key, so this request carries no ext field.
        return postActivity("getGameActivityParam", null);
    }

    public String checkGameActivityParam(String ext) {
        return postActivity("checkGameActivityParam", ext);
    }

    public String getPaySum(String startTime, String endTime) {
        return UserImpl.post("getPaySum", "", "start_time", startTime, "end_time", endTime);
    }

    public String versionCheck() {
        return UserImpl.post("versionCheck", "");
    }

    public String getH5GameConfig(int gameId) {
        return UserImpl.post("getH5GameConfig", "data", "h5_game_id", gameId);
    }

    public String uploadH5GameEvent(String eventType, int eventValue, int gameId, String ext) {
        return UserImpl.post("uploadH5GameEvent", "", "event_type", eventType, "event_value", eventValue,
                "h5_game_id", gameId, "ext", ext);
    }
}
