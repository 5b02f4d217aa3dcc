/*
 * Declares the steps one payment channel implements: setting up the store, reading product details
 * and prices, buying, changing a subscription, finishing a purchase and building the data for
 * server checks. Asynchronous results come back through Action or PayCallback. T is the store's
 * purchase object: Buy's callback delivers it, and Consume and getPayCheckDatas take it.
 */
package com.games.gp.sdks.pay;

import android.app.Activity;

import com.games.gp.sdks.inf.Action;

import java.util.List;

import org.json.JSONObject;

/**
 * One channel's payment; T is the channel's purchase object. Payment calls it.
 */
public abstract class PayBase<T> {
    public abstract void InitPay(Activity activity);

    public abstract JSONObject getChargeDetailImmediate(int index, String chargeId);

    public abstract void CheckMulMonthValidate(List<BuyInfo> infos, Action<String> callback);

    public abstract void doGetChargesDetail(List<BuyInfo> infos, Action<String> callback);

    public abstract JSONObject getPayCheckDatas(String chargeId, T purchase);

    public abstract String getPlatForm();

    public abstract void Consume(T purchase, Action<Boolean> callback);

    public abstract void Buy(boolean isMonth, BuyInfo info, OrderSessionInfo session, PayCallback<T> callback);

    public abstract JSONObject getOrderInfo(BuyInfo info);

    public abstract void upgradeMonthCharge(BuyInfo oldInfo, BuyInfo newInfo, PayCallback<T> callback);

    public abstract void queryChargetDetail(String chargeId, boolean isMonth, Action<JSONObject> callback);
}
