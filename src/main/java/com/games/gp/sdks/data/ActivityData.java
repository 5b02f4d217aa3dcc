package com.games.gp.sdks.data;

/**
 * The player's activity data, sent with the game activity requests.
 */
public class ActivityData {
    public int score;
    public int level;
    public int dayCharge;
    public int totalPrice;
    /**
     * Text fields start empty, not null. Numbers start at 0.
     */
    public String data = "";
    public String dropCount = "";
}
