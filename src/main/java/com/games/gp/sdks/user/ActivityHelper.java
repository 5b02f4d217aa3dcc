/*
 * Holds one shared ActivityData that the game fills one field at a time through these setters.
 * Each call overwrites its field, and a value stays until it is set again.
 */
package com.games.gp.sdks.user;

import com.games.gp.sdks.data.ActivityData;

/**
 * The player's activity data set by the game, sent with the game activity requests.
 */
public class ActivityHelper {
    /**
     * Shared and never replaced; there is no locking, so readers see whatever the latest setter
     * stored.
     */
    public static final ActivityData DATA = new ActivityData();

    public static void setPlayerScore(int score) {
        DATA.score = score;
    }

    public static void setPlayerData(String data) {
        DATA.data = data;
    }

    public static void setPlayerDayCharge(int dayCharge) {
        DATA.dayCharge = dayCharge;
    }

    public static void setPlayerTotalPrice(int totalPrice) {
        DATA.totalPrice = totalPrice;
    }

    public static void setPlayerLevel(int level) {
        DATA.level = level;
    }

    public static void setPlayerDropCount(String dropCount) {
        DATA.dropCount = dropCount;
    }
}
