package com.games.gp.sdks.pay;

/**
 * Product ids set by the game (Payment.setProducts).
 */
public class PaymentConfig {
    /**
     * Queried as one-time (INAPP) products once billing is set up; null counts as no products.
     */
    public static String[] mAllNormalProducts;
    /**
     * Queried as subscriptions (SUBS) once billing is set up; null counts as none.
     */
    public static String[] mAllMonthProducts;
}
