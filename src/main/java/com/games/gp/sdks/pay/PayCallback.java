/*
 * Reports one buy: order id and purchase, or product id and reason.
 */
package com.games.gp.sdks.pay;

public interface PayCallback<T> {
    void OnSuccess(String orderId, T purchase);

    void OnFail(String productId, String msg);
}
