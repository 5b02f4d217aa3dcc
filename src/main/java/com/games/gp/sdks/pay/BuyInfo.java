package com.games.gp.sdks.pay;

/**
 * One product as the game describes it.
 */
public class BuyInfo {
    public String payType;
    public String chargeId;
    public String chargeName;
    public String chargePrice;
    public int chargeIndex;
    /**
     * Sent as is_monthly, "1" or "0", when the order is created.
     */
    public boolean isMonth;
    public String ext;
}
