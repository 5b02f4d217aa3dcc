/*
 * Static entry points that Unity-side code calls to query, buy, verify and upgrade in-app charges.
 * Each result goes back as a message to a named Unity object, on "OnSuccess" or "OnFail", or on a
 * caller-given method for getSupplementary. Product descriptions arrive as JSON text, parse turns
 * them into BuyInfo, and a lazily fetched channel PayBase does the platform work. A purchase runs
 * in order: an order is requested on a thread-pool thread, the channel's Buy runs, PayChecker
 * verifies the purchase, the channel consumes it, and only then does the game hear success.
 * PayLogManager session steps and analytics events are recorded along the way, and each purchase
 * shares one OrderSessionInfo between the order response and the verification step.
 */
package com.games.gp.sdks.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.games.gp.sdks.ChannelPlatManager;
import com.games.gp.sdks.TrackManager;
import com.games.gp.sdks.applog.AppLog;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.inf.BaseTrackPlat;
import com.games.gp.sdks.inf.IFacebook;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;
import com.games.gp.sdks.utils.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Payment {
    /**
     * Cached channel implementation; while ChannelPlatManager returns null it stays null, so get()
     * asks again on every call.
     */
    private static PayBase mPayImpl = null;

    private static PayBase get() {
        if (null == mPayImpl) {
            mPayImpl = ChannelPlatManager.getPayment();
        }
        return mPayImpl;
    }

    /**
     * Returns the channel's detail JSON for charge id cId as text, or "" when there is no
     * implementation or no detail.
     */
    public static String getChargeDetailImmediate(String cId) {
        @SuppressWarnings("unchecked") PayBase<Object> pay = get();
        if (null == pay) {
            return "";
        }
        JSONObject json = pay.getChargeDetailImmediate(-1, cId);
        if (json == null) {
            return "";
        }
        return json.toString();
    }

    public static void InitPay(Activity activity) {
        // Throwables from channel init are printed and swallowed so the config check below still
        // runs.
        try {
            PayBase gpPay = get();
            if (null == gpPay) {
                return;
            }
            gpPay.InitPay(activity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // An empty "googlePayId" config only logs an error; it does not undo or block the init
        // above.
        String base64EncodedPublicKey = DataCenter.GetStringFromConfig("googlePayId", "");
        if (TextUtils.isEmpty(base64EncodedPublicKey)) {
            Logger.e("你需要在cha.chg中配置谷歌计费的ID----googlePayId");
        }
    }

    /**
     * A goodsInfo that is not a JSON object makes parse return null, leaving the list empty, so
     * the callback reports OnFail.
     */
    public static void CheckMonthValidate(final String goodsInfo, final String callbackName) {
        ArrayList<BuyInfo> infos = new ArrayList<>();
        BuyInfo b = parse(goodsInfo);
        if (b != null) {
            b.isMonth = true;
            infos.add(b);
        }
        CheckMonthsValidate(infos, callbackName);
    }

    /**
     * goodsInfos must be a JSON array of objects; if an entry fails, parsing stops there but
     * entries already parsed are still checked.
     */
    public static void CheckMulMonthValidate(final String goodsInfos, final String callbackName) {
        ArrayList<BuyInfo> infos = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(goodsInfos);
            for (int i = 0; i < array.length(); i++) {
                BuyInfo b = parse(array.getJSONObject(i).toString());
                if (b != null) {
                    b.isMonth = true;
                    infos.add(b);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        CheckMonthsValidate(infos, callbackName);
    }

    /**
     * Defaults: type "gp", code "", name "", price "0", cId -1, month false. "ext" is itself JSON
     * text whose "payload" becomes ext; a non-JSON ext is ignored. Returns null only when info is
     * not a JSON object. Example: {"code":"gem_1","cId":3,"ext":"{\"payload\":\"abc\"}"} gives
     * chargeId gem_1, chargeIndex 3, ext abc, payType gp.
     */
    private static BuyInfo parse(String info) {
        BuyInfo p = null;
        try {
            JSONObject json = new JSONObject(info);
            p = new BuyInfo();
            p.payType = json.optString("type", "gp");
            p.chargeId = json.optString("code", "");
            p.chargeName = json.optString("name", "");
            p.chargePrice = json.optString("price", "0");
            p.chargeIndex = json.optInt("cId", -1);
            p.isMonth = json.optInt("month", 0) == 1;
            String ext = json.optString("ext", "");
            if (TextUtils.isEmpty(ext)) return p;
            try {
                JSONObject json_ext = new JSONObject(ext);
                p.ext = json_ext.optString("payload", "");
            } catch (Exception e) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return p;
    }

    private static void CheckMonthsValidate(final List<BuyInfo> goodsInfo, final String callbackName) {
        Logger.e("CheckMonthValidate");
        // An empty or null value becomes OnFail with ""; anything else is passed to OnSuccess
        // unchanged.
        final Action<String> callback = value -> {
            Logger.d("CheckMonthValidate onResult " + value);
            if (TextUtils.isEmpty(value)) {
                UnityHelper.UnitySendMessage(callbackName, "OnFail", "");
            } else {
                UnityHelper.UnitySendMessage(callbackName, "OnSuccess", value);
            }
        };
        // An empty list fails at once without touching the channel.
        if (goodsInfo == null || goodsInfo.size() == 0) {
            callback.onResult("");
            return;
        }
        @SuppressWarnings("unchecked") PayBase<Object> pay = get();
        if (null == pay) {
            callback.onResult("");
        } else {
            // When subscription status comes from the server, only the first item in goodsInfo is
            // checked, and success reports that item's chargeIndex rather than the server text.
            if (DataCenter.isSubscribeStatusFromServer()) {
                try {
                    final JSONObject json = new JSONObject();
                    Logger.d("product_id" + goodsInfo.get(0).chargeId);
                    json.put("product_id", goodsInfo.get(0).chargeId);
                    // The server check runs on a pool thread, so the callback, and the Unity
                    // message, run on whatever thread PayChecker calls back on.
                    ThreadPool.getThreadPool().execute(() -> {
                        try {
                            PayChecker.doCheckMonthStats(json, (value, s) -> {
                                if (value) {
                                    callback.onResult("" + goodsInfo.get(0).chargeIndex);
                                } else {
                                    callback.onResult("");
                                }
                            });
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult("");
                }
            } else {
                // Otherwise the channel checks every item in the list and supplies the result text
                // itself.
                pay.CheckMulMonthValidate(goodsInfo, callback);
            }
        }
    }

    /**
     * Every outcome is sent as OnSuccess; an empty string stands for no parsed items, no
     * implementation, or a null channel result.
     */
    public static void GetChargesDetail(final String goodsInfos, final String callbackName) {
        List<BuyInfo> infos = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(goodsInfos);
            for (int i = 0; i < array.length(); i++) {
                BuyInfo b = parse(array.getJSONObject(i).toString());
                if (b != null) {
                    infos.add(b);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        final Action<String> callback = value -> {
            if (value == null) {
                value = "";
            }
            Logger.d("GetChargesDetail onresult " + value);
            UnityHelper.UnitySendMessage(callbackName, "OnSuccess", value);
        };
        if (infos.size() == 0) {
            callback.onResult(null);
            return;
        }
        PayBase<Object> pay = get();
        if (null == pay) {
            callback.onResult("");
        } else {
            pay.doGetChargesDetail(infos, callback);
        }
    }

    /**
     * This overload always buys as a one-time charge, overriding any "month" field in goodInfo.
     */
    public static void Buy(final String goodInfo, final String callbackName) {
        Buy(goodInfo, false, callbackName);
    }

    /**
     * isMonth overrides the parsed "month" flag. The session carries the payload from ext and the
     * current game user's id into the channel Buy and the verification data.
     */
    public static void Buy(final String productInfo, boolean isMonth, final String callbackName) {
        BuyInfo data = parse(productInfo);
        data.isMonth = isMonth;
        final OrderSessionInfo session = new OrderSessionInfo();
        session.developerPayload = data.ext;
        session.uid = GlobalHelper.getGameUser().getUserId();

        final PayBase<Object> pay = get();
        if (null == pay) {
            UnityHelper.UnitySendMessage(callbackName, "OnFail", "not impl");
        } else {
            // A non-empty orderId means success; Unity then receives the chargeId, not the
            // orderId. Failure sends {"goodsId":..,"msg":..} and ends the PayLogManager session;
            // on success the session is ended by the check path instead.
            final Action2<String, String> wrapper = (orderId, message) -> {
                if (!TextUtils.isEmpty(orderId)) {
                    Logger.d("Buy OnSuccess productId=[" + data.chargeId + "], orderId=[" + orderId + "]");
                    PayLogManager.addRetStatus(PayLogManager.PayResultCode.SUCCESS, orderId);
                    ChannelPlatManager.sendFirebaseEvents("Payment", "sucess");
                    UnityHelper.UnitySendMessage(callbackName, "OnSuccess", data.chargeId);
                    AppLog.reportSDKEvents("_paySuccess", data.chargeId);
                } else {
                    Logger.d("Buy OnFail " + data.chargeId + "__" + message);
                    JSONObject json = new JSONObject();
                    try {
                        json.put("goodsId", data.chargeId);
                        json.put("msg", message);
                    } catch (Exception e) {
                    }
                    PayLogManager.addRetStatus(PayLogManager.PayResultCode.OTHERS, message);
                    PayLogManager.addError(message);
                    PayLogManager.endSession();
                    ChannelPlatManager.sendFirebaseEvents("Payment", "fail");
                    UnityHelper.UnitySendMessage(callbackName, "OnFail", json.toString());
                    AppLog.reportSDKEvents("_payFail", data.chargeId);
                }
            };

            PayCallback<Object> callback = new PayCallback<Object>() {
                @Override
                public void OnSuccess(final String orderId, final Object purchase) {
                    // This exact pair, orderId "1" with channel id "9999999", reports success
                    // directly, skipping server verification, consumption and the analytics below.
                    if ("1".equals(orderId) && "9999999".equals(Utils.getChannelId(GlobalHelper.getmCurrentActivity()))) {
                        wrapper.onResult(orderId, "");
                        return;
                    }
                    PayLogManager.startCheck();
                    ChannelPlatManager.sendFirebaseEvents("Payment", "check");
                    // Verification runs off the calling thread because it performs a server
                    // request.
                    ThreadPool.getThreadPool().execute(() -> {
                        JSONObject _ext = pay.getPayCheckDatas(data.chargeId, purchase);
                        // getPayCheckDatas may return null; an empty object keeps the field writes
                        // below from failing.
                        final JSONObject extParam = (_ext == null ? new JSONObject() : _ext);
                        try {
                            // session.orderId is whatever the order response set; it is filled
                            // only when that response had status 1.
                            extParam.put("lt_order_id", session.orderId);
                            extParam.put("product_id", data.chargeId);
                            if (!TextUtils.isEmpty(session.developerPayload))
                                extParam.put("lt_developerPayload", session.developerPayload);
                            // Both keys carry the same "1" or "0" flag.
                            extParam.put("month_status", data.isMonth ? "1" : "0");
                            extParam.put("is_monthly", data.isMonth ? "1" : "0");
                            Logger.i("ext == " + extParam);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // value tells whether the server accepted the purchase and value2 carries
                        // its message. An accepted purchase is consumed before the game hears
                        // success; a failed consume reports failure with the server message.
                        PayChecker.doCheck(extParam, Payment.get().getPlatForm(), (value, value2) -> {
                            PayLogManager.endCheck(value, value2);
                            if (value) {
                                pay.Consume(purchase, consumeResult -> {
                                    if (consumeResult) {
                                        wrapper.onResult(orderId, "");
                                    } else {
                                        wrapper.onResult("", value2);
                                    }
                                });
                            } else {
                                wrapper.onResult("", value2);
                            }
                            // The analytics below follow the verification result only, so they run
                            // even if the consume above later fails.
                            if (value) {
                                ChannelPlatManager.sendFirebaseEvents("Payment", "check_success");
                                String ltPrice;
                                try {
                                    // The cumulative total uses the cached price for this
                                    // chargeId, defaulting to "0"; a non-integer price such as
                                    // "4.99" throws NumberFormatException and the total is left
                                    // unchanged.
                                    HashMap<String, String> chargeCache = DataCenter.getChargeCache(GlobalHelper.getmCurrentActivity());
                                    if (chargeCache.containsKey(data.chargeId))
                                        ltPrice = chargeCache.get(data.chargeId);
                                    else ltPrice = "0";
                                    accumulatedPayPrice(Integer.parseInt(ltPrice));
                                } catch (Exception e) {
                                }
                                // platOid from the verification data is preferred; orderId is the
                                // fallback.
                                String uploadOID = extParam.optString("platOid", orderId);
                                String symbol = extParam.optString("currency_symbol", "");
                                double amount = extParam.optDouble("currency_amount", 0.0F);
                                // Without a currency symbol or amount, USD is assumed and the
                                // amount comes from chargePrice: Float.parseFloat first, then the
                                // device-locale NumberFormat, so "4,99" under a comma-decimal
                                // locale gives 4.99. If both fail, the amount from extParam stays.
                                if (TextUtils.isEmpty(symbol) || amount == 0.0F) {
                                    symbol = "USD";
                                    try {
                                        amount = Float.parseFloat(data.chargePrice);
                                    } catch (Exception e) {
                                        try {
                                            NumberFormat format = NumberFormat.getInstance(Locale.getDefault());
                                            amount = format.parse(data.chargePrice).doubleValue();
                                        } catch (Exception ee) {
                                        }
                                    }
                                }
                                IFacebook facebook = ChannelPlatManager.getFacebook();
                                // Subscriptions log only a subscribe event; one-time purchases log
                                // a purchase event and go to TrackManager.
                                if (data.isMonth) {
                                    if (facebook != null) facebook.logSubscribeEvent(uploadOID, symbol, amount);
                                } else {
                                    if (facebook != null) facebook.logPurchaseEvent(symbol, (float) amount);
                                    BaseTrackPlat.PurchaseEventData purchase_event_data = new BaseTrackPlat.PurchaseEventData();
                                    purchase_event_data.currency = amount;
                                    purchase_event_data.symbol = symbol;
                                    purchase_event_data.orderId = orderId;
                                    purchase_event_data.productName = data.chargeName;
                                    TrackManager.onPurchase(purchase_event_data);
                                }
                            } else {
                                ChannelPlatManager.sendFirebaseEvents("Payment", "check_fail");
                            }
                            JSONObject actionJson = null;
                            try {
                                // A copy of the verification data with the result and server
                                // message is reported, or "-" if building the copy failed.
                                actionJson = new JSONObject(extParam.toString());
                                actionJson.put("result", value);
                                if (!TextUtils.isEmpty(value2)) {
                                    actionJson.put("server_msg", value2);
                                }
                            } catch (Exception e) {
                            }
                            AppLog.reportSDKEvents("_PayCheck", actionJson == null ? "-" : actionJson.toString());
                            // The session ends here after every check, whether it passed or
                            // failed.
                            PayLogManager.endSession();
                        });
                    });
                }

                @Override
                public void OnFail(String productId, String failMessage) {
                    // Channel-side failures take the same failure branch, which also ends the
                    // session.
                    wrapper.onResult("", failMessage);
                }
            };

            // The session is opened before the order request, so all later PayLogManager steps
            // belong to it; chargeName is passed as both name arguments.
            PayLogManager.startSession(GlobalHelper.getmCurrentActivity(), data.chargeIndex, data.chargeName, data.chargeName, data.payType);
            ChannelPlatManager.sendFirebaseEvents("Payment", "start");
            // The order is requested on a pool thread. get() returns the cached implementation,
            // the same as pay above.
            ThreadPool.getThreadPool().execute(() -> OrderUtils.requestOrder(data, get().getPlatForm(), get().getOrderInfo(data), (value, retdata) -> {
                if (value) {
                    try {
                        // The raw response is kept; a malformed response or missing "data" object
                        // throws inside this try and is ignored, so Buy still proceeds.
                        session.data = retdata;
                        JSONObject jsonData = new JSONObject(retdata);
                        if (jsonData.optInt("status", 0) == 1) {
                            session.orderId = jsonData.optJSONObject("data").optString("lt_order_id", "");
                        }
                    } catch (Exception e) {
                    }
                    pay.Buy(isMonth, data, session, callback);
                } else {
                    // A failed order request never reaches the channel and is reported as "order
                    // fail".
                    callback.OnFail("", "order fail");
                }
            }));
        }
    }

    /**
     * Adds prices to a persisted running total and fires each milestone event once, guarded by its
     * own persisted flag. Thresholds are strict: with total 60 and prices 20, the total becomes 80
     * and SumRecharge70 fires once. One large add can cross several: 0 plus 400 fires both the 70
     * and 350 events.
     */
    private static void accumulatedPayPrice(int prices) {
        try {
            int payprice = GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(), "event_payprice", 0);
            payprice += prices;
            GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), "event_payprice", payprice);
            if (payprice > 70 && GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(), "event_payprice_70", 0) == 0) {
                ChannelPlatManager.sendFirebaseEvents("SumRecharge70", "");
                ChannelPlatManager.sendFacebookEvents("SumRecharge70", "");
                GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), "event_payprice_70", 1);
            }
            if (payprice > 350 && GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(), "event_payprice_350", 0) == 0) {
                ChannelPlatManager.sendFirebaseEvents("SumRecharge350", "");
                ChannelPlatManager.sendFacebookEvents("SumRecharge350", "");
                GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), "event_payprice_350", 1);
            }
            if (payprice > 700 && GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(), "event_payprice_700", 0) == 0) {
                ChannelPlatManager.sendFirebaseEvents("SumRecharge700", "");
                ChannelPlatManager.sendFacebookEvents("SumRecharge700", "");
                GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), "event_payprice_700", 1);
            }
            if (payprice > 1400 && GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(), "event_payprice_1400", 0) == 0) {
                ChannelPlatManager.sendFirebaseEvents("SumRecharge1400", "");
                ChannelPlatManager.sendFacebookEvents("SumRecharge1400", "");
                GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), "event_payprice_1400", 1);
            }
            if (payprice > 3500 && GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(), "event_payprice_3500", 0) == 0) {
                ChannelPlatManager.sendFirebaseEvents("SumRecharge3500", "");
                ChannelPlatManager.sendFacebookEvents("SumRecharge3500", "");
                GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), "event_payprice_3500", 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both products are forced to subscription mode. Success reports the new chargeId and failure
     * sends the same goodsId/msg JSON as Buy. Unlike Buy, no order request, server verification or
     * PayLogManager session is involved.
     */
    public static void upgradeMonthCharge(final String oldGoodsInfo, final String newGoodsInfo, final String callbackName) {
        final BuyInfo oldInfo = parse(oldGoodsInfo);
        oldInfo.isMonth = true;
        final BuyInfo newInfo = parse(newGoodsInfo);
        newInfo.isMonth = true;
        PayCallback<Object> callback = new PayCallback<Object>() {
            @Override
            public void OnSuccess(String orderId, Object purchase) {
                Logger.d("UpGrade OnSuccess " + newInfo.chargeId);
                UnityHelper.UnitySendMessage(callbackName, "OnSuccess", newInfo.chargeId);
            }

            @Override
            public void OnFail(String goodsId, String failMessage) {
                Logger.d("UpGrade OnFail " + goodsId + "__" + failMessage);
                JSONObject json = new JSONObject();
                try {
                    json.put("goodsId", goodsId);
                    json.put("msg", failMessage);
                } catch (Exception e) {
                }
                UnityHelper.UnitySendMessage(callbackName, "OnFail", json.toString());
            }
        };
        PayBase<Object> pay = get();
        if (null == pay) {
            // With no implementation the failure carries an empty goodsId and "not impl".
            callback.OnFail("", "not impl");
        } else {
            pay.upgradeMonthCharge(oldInfo, newInfo, callback);
        }
    }

    /**
     * Stores the product id lists in PaymentConfig's static fields for the channel code to read;
     * either may be null.
     */
    public static void setProducts(String[] normalProducts, String[] monthProducts) {
        PaymentConfig.mAllNormalProducts = normalProducts;
        PaymentConfig.mAllMonthProducts = monthProducts;
        // The logged boolean is true when the list is null.
        Logger.i("mAllNormalProducts setProducts " + (PaymentConfig.mAllNormalProducts == null));
        Logger.i("mAllMonthProducts setProducts " + (PaymentConfig.mAllMonthProducts == null));
        if (PaymentConfig.mAllNormalProducts != null) {
            Logger.i(Arrays.deepToString(PaymentConfig.mAllNormalProducts));
        }
        if (PaymentConfig.mAllMonthProducts != null) {
            Logger.i(Arrays.deepToString(PaymentConfig.mAllMonthProducts));
        }
    }

    /**
     * Sends the channel's detail for cId to the given object and method as text, or "" when there
     * is no implementation or the result is null.
     */
    public static void getSupplementary(String cId, boolean isMonth, final String objectName, final String methodName) {
        @SuppressWarnings("unchecked") PayBase<Object> pay = get();
        if (null == pay) {
            UnityHelper.UnitySendMessage(objectName, methodName, "");
        } else {
            pay.queryChargetDetail(cId, isMonth, value -> UnityHelper.UnitySendMessage(objectName,
                    methodName, null == value ? "" : value.toString()));
        }
    }
}
