/*
 * Tests the payment entry points by registering products through BillingClient's test hooks,
 * calling the static Payment methods with a Unity object name, and reading results from the
 * printed UnitySendMessage lines and the server's requests and logs. The buy helper chains the
 * steps a purchase needs: register the product and the next purchase outcome, call Buy, wait for
 * the success or failure message, then wait until a _payLog entry for that product reaches the
 * server. productDetails registers products and calls setProducts before initApi; the other tests
 * call initApi first.
 */
package com.games.gp.sdks.pay;

import static com.games.gp.sdks.pay.Payment.*;
import static org.junit.Assert.*;

import com.android.billingclient.api.BillingClient;
import com.games.gp.sdks.logs.LogCache;
import com.games.gp.sdks.utils.SdkTestCase;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;

public class PaymentTest extends SdkTestCase {
    /**
     * Lets JSON be written with single quotes: q("{'a':1}") gives {"a":1}, so values must not
     * contain a single quote themselves.
     */
    static String q(String s) {
        return s.replace('\'', '"');
    }

    /**
     * goods("b_a", 80) gives {"code":"b_a","name":"b_a","price":"80","cId":80}, with price as text
     * and cId as a number.
     */
    static String goods(String id, int price) {
        return q("{'code':'" + id + "','name':'" + id + "','price':'" + price + "','cId':" + price + "}");
    }

    static void add(String id, int price, boolean month, boolean paid) {
        // The billing price is in micros, so 80 becomes 80000000 with display text $80; month
        // picks the subs type, otherwise inapp.
        BillingClient.addTestProduct(id, month ? "subs" : "inapp", "$" + price, price * 1000000L, "USD");
        // Set right before the purchase so that the Buy following add succeeds or fails as asked.
        BillingClient.setNextPurchasePaid(paid);
    }

    String buy(String id, int price, boolean month, boolean paid) {
        add(id, price, month, paid);
        Buy(goods(id, price), month, "P");
        // The target is Buy's object name P plus OnSuccess or OnFail; the returned text is what
        // sits inside the parentheses.
        String m = awaitMessage(paid ? "P.OnSuccess" : "P.OnFail");
        // Returns only once a _payLog entry naming the product is on the server, so callers can
        // inspect server state at once.
        waitUntil(() -> logs("_payLog", id) > 0);
        return m;
    }

    long logs(String a, String id) {
        // Pushes locally cached log entries to the server before counting.
        LogCache.flush();
        // Matches on action equality but on data containment, so an id that is part of another id
        // matches both.
        return server.logs().stream().filter(e -> a.equals(e.optString("action")) && e.optString("data").contains(id)).count();
    }

    /**
     * Reads a static field by reflection, private or not; get(null) works only for static fields.
     */
    static Object field(Class<?> c, String n) throws Exception {
        Field f = c.getDeclaredField(n);
        f.setAccessible(true);
        return f.get(null);
    }

    // job 20: details after InitPay
    @Test
    public void productDetails() {
        add("d_a", 2, false, false);
        add("d_b", 5, true, false);
        setProducts(new String[]{"d_a"}, new String[]{"d_b"});
        initApi();
        String a = getChargeDetailImmediate("d_a"), b = getChargeDetailImmediate("d_b");
        assertEquals(q("{'code':'d_a','price':'$2','price_amount':2,'currency':'USD'}"), a);
        // d_c was never added, so its immediate detail is the empty string.
        assertTrue(b.contains("$5") && getChargeDetailImmediate("d_c").isEmpty());
        GetChargesDetail(q("[{'code':'d_b','month':1},{'code':'d_c'},{'code':'d_a'}]"), "D");
        GetChargesDetail(q("[{'code':'d_c'}]"), "D");
        GetChargesDetail("bad", "D");
        getSupplementary("d_b", true, "S", "M");
        getSupplementary("d_c", false, "S", "M");
        // Three D.OnSuccess messages: the first holds the a and b details in that order, the other
        // two are empty; the supplementary lookup gives b's detail for d_b and empty text for d_c.
        assertEquals("[" + a + "," + b + "]||" + b + "|", awaitMessage("D.OnSuccess") + "|" + awaitMessage("D.OnSuccess")
                + awaitMessage("D.OnSuccess") + "|" + awaitMessage("S.M") + "|" + awaitMessage("S.M"));
    }

    // job 20: Buy
    @Test
    public void buy() throws Exception {
        initApi();
        assertEquals("b_a", buy("b_a", 80, false, true));
        // The checkOrder request carries the purchase's own data as original_json.
        JSONObject c = server.lastRequest("checkOrder"), p = new JSONObject(c.getString("original_json"));
        // The account and profile ids stored on the purchase must equal the uid and lt_order_id
        // sent to the server.
        assertEquals(c.getString("uid") + c.get("lt_order_id"), p.getString("obfuscatedAccountId") + p.get("obfuscatedProfileId"));
        // After a successful check the token is no longer in BillingClient's owned list.
        assertFalse(field(BillingClient.class, "owned").toString().contains(c.getString("purchase_token")));
        // 80 is above the 70 threshold, so SumRecharge70 prints with the purchase event.
        assertTrue(printed("AppEventsLogger purchase 80.0 USD") && printed("AppEventsLogger SumRecharge70 "));
    }

    // price sums: above each threshold, once
    @Test
    public void sumRecharge() throws Exception {
        initApi();
        buy("s_a", 70, false, true);
        // A total of exactly 70 prints nothing; the threshold has to be exceeded.
        assertFalse(printed("SumRecharge"));
        buy("s_b", 1, false, true);
        assertTrue(printed("SumRecharge70 "));
        // Clears the captured lines under the lock the output writer uses, so later checks see
        // only the third purchase.
        Object out = field(SdkTestCase.class, "messages");
        synchronized (out) {
            ((java.util.List<?>) out).clear();
        }
        // The total becomes 70 + 1 + 3430 = 3501, above 350, 700, 1400 and 3500 at once; 70 was
        // passed earlier and is not printed again.
        buy("s_c", 3430, false, true);
        assertTrue(printed("SumRecharge350 ") && printed("SumRecharge700 ") && printed("SumRecharge1400 ")
                && printed("SumRecharge3500 ") && !printed("SumRecharge70 "));
    }

    // job 20: month validity, upgrade
    @Test
    public void months() throws Exception {
        initApi();
        buy("m_a", 5, true, true);
        assertTrue(printed("AppEventsLogger Subscribe 5.0"));
        CheckMonthValidate(goods("m_a", 5), "M");
        // The reply is 5, the value given as m_a's price and cId.
        assertEquals("5", awaitMessage("M.OnSuccess"));
        add("m_b", 6, true, true);
        upgradeMonthCharge(goods("m_a", 5), goods("m_b", 6), "U");
        assertEquals("m_b", awaitMessage("U.OnSuccess"));
        // With both subscriptions given, the check answers 6, m_b's value.
        CheckMulMonthValidate("[" + goods("m_a", 5) + "," + goods("m_b", 6) + "]", "M");
        assertEquals("6", awaitMessage("M.OnSuccess"));
        // After subscribeFromServer is set to 1, m_a still reports 5 while m_b fails with empty
        // text.
        setting("subscribeFromServer", "1");
        CheckMonthValidate(goods("m_a", 5), "M");
        assertEquals("5", awaitMessage("M.OnSuccess"));
        CheckMonthValidate(goods("m_b", 6), "M");
        assertEquals("", awaitMessage("M.OnFail"));
    }

    // failure paths
    @Test
    public void failures() throws Exception {
        initApi();
        // With the purchase left unpaid, the failure text carries the goods id and "user
        // canceled".
        assertEquals(q("{'goodsId':'f_a','msg':'user canceled'}"), buy("f_a", 1, false, false));
        // f_x was never added, so billing has no such product.
        Buy(goods("f_x", 1), "P");
        CheckMulMonthValidate("[" + goods("f_x", 1) + "]", "M");
        upgradeMonthCharge(goods("f_x", 1), goods("f_b", 2), "U");
        assertEquals(q("{'goodsId':'f_x','msg':'product not found'}||{'goodsId':'f_b','msg':'old subscription not owned'}"),
                awaitMessage("P.OnFail") + "|" + awaitMessage("M.OnFail") + "|" + awaitMessage("U.OnFail"));
        server.reset();
        add("f_c", 9, false, true);
        Buy(goods("f_c", 9), "P");
        // Polls up to 999 times, 9 ms apart, for createOrder, then wipes the server so the order
        // it created is unknown when checked.
        for (int i = 0; i < 999 && server.lastRequest("createOrder") == null; i++) Thread.sleep(9);
        server.reset();
        assertEquals(q("{'goodsId':'f_c','msg':'unknown order'}"), awaitMessage("P.OnFail"));
        waitUntil(() -> logs("_PayCheck", "f_c") > 0);
        // The failed check still leaves exactly one _payLog entry and keeps the token among owned
        // purchases.
        assertTrue(logs("_payLog", "f_c") == 1 && field(BillingClient.class, "owned").toString().contains(server.lastRequest("checkOrder").getString("purchase_token")));
        // An empty apiUrl makes order creation fail with "order fail".
        setting("apiUrl", "");
        Buy(goods("f_c", 9), "P");
        assertEquals(q("{'goodsId':'f_c','msg':'order fail'}"), awaitMessage("P.OnFail"));
    }
}
