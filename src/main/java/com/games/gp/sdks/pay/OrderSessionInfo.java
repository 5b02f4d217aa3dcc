package com.games.gp.sdks.pay;

/**
 * One purchase: the game's payload, the user and the server order (id and raw answer).
 */
public class OrderSessionInfo {
    /**
     * Every field starts null. Nothing here is filled in automatically.
     */
    public String developerPayload;
    public String uid;
    public String orderId;
    public String data;
}
