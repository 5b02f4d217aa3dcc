package com.games.gp.sdks.account;

import com.games.gp.sdks.data.ActivityData;

/**
 * Handed in by the game (Unity) to initAPI: the data the SDK asks the game for.
 */
public interface SDKGetterInf {
    String getUserData();

    /**
     * The same activity data, once as an object and once as JSON text.
     */
    ActivityData GetActivityNeedData();

    String GetActivityNeedDataJson();
}
