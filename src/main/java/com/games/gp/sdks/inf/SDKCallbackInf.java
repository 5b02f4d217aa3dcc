package com.games.gp.sdks.inf;

import com.games.gp.sdks.data.ActivityData;

/**
 * What the SDK hands back to the game, and the game data it asks for.
 */
public interface SDKCallbackInf {
    void commonMethod(String method, String param);

    void onMailCountChanged(int count);

    void giveUserReward(String reward);

    void reduceUserItems(String items);

    void onGotPackListData(String data);

    void onGotCDKey(String data);

    void jumpPage(String data);

    /**
     * These three mirror SDKGetterInf, so the same game data can be asked for through either.
     */
    String getUserData();

    ActivityData GetActivityNeedData();

    String GetActivityNeedDataJson();

    void UseUIMode(int modeId);
}
