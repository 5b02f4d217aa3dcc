/*
 * Tests the user-facing GPSDK calls: login, profile, CD keys, ranks, mail, server data, activity
 * data, H5 games, web pages, local pushes, toasts, dialogs and server failures. Each test logs in
 * through initApi or calls initAPI itself, then calls a static GPSDK method with a Unity object
 * and method name and checks the message printed for that target, the server's last request, or
 * the dialogs, toasts, alarms and pages the SDK opened. Before each test two static fields are
 * set: hasRequestedAdPage to true, which initApiLogsIn and webPages set back to false when they
 * need the ad page, and the cached pack list data to empty text.
 */
package com.games.gp.sdks.user;

import static com.games.gp.sdks.account.GPSDK.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.EditText;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.inf.SDKCallbackInf;
import com.games.gp.sdks.net.ParamUtils;
import com.games.gp.sdks.ui.*;
import com.games.gp.sdks.utils.*;
import java.lang.reflect.*;
import java.util.*;
import org.junit.*;
import org.robolectric.shadows.*;

public class UserJobsTest extends SdkTestCase {
    @Before
    public void reset() throws Exception {
        set(GPSDK.class, "hasRequestedAdPage", true);
        set(ParamUtils.class, "mPackListData", "");
    }

    /**
     * Writes a static field by reflection, private or not; set(null, v) needs the field to be
     * static.
     */
    static void set(Class<?> c, String name, Object v) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, v);
    }

    /**
     * Consumes the next message for target and asserts its text contains part.
     */
    void got(String target, String part) {
        assertTrue(awaitMessage(target).contains(part));
    }

    /**
     * Waits for the latest alert dialog whose title and message, joined, contain text; a null part
     * joins as "null".
     */
    AlertDialog alert(String text) {
        AlertDialog[] d = {null};
        waitUntil(() -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
                && (shadowOf(d[0]).getTitle() + "" + shadowOf(d[0]).getMessage()).contains(text));
        return d[0];
    }

    /**
     * Needs an exact match with the latest toast's text.
     */
    void toast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test // 2
    public void initApiLogsIn() throws Exception {
        set(GPSDK.class, "hasRequestedAdPage", false);
        launchGame();
        // Set after launchGame but before initApi, so the login sees forceParamConfig.
        setting("forceParamConfig", "1");
        initApi();
        // The default nickname is Player followed by the uid.
        assertEquals("Player" + getUid(), getNickName());
        waitUntil(() -> printed("AppEventsLogger fb_mobile_complete_registration"));
        got("SDKLinkUI.onGotPackListData", "\"param\":{\"appId\":160001");
        page("getAdPage&appId=160001");
        // The ad page loads because hasRequestedAdPage was set to false first.
        waitUntil(() -> server.lastRequest("uidAssignTime") != null);
    }

    @Test // 2: login-UI list app, second form
    public void loginUiApp() throws Exception {
        launchGame();
        setting("appId", "160211");
        setting("forceParamConfig", "1");
        // A Vector keeps additions from the callback and the toString in waitUntil synchronized.
        List<String> calls = new Vector<>();
        // The proxy records each callback as method name plus first argument; the ternary only
        // makes the lambda return null.
        initAPI(game, false, (SDKCallbackInf) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{SDKCallbackInf.class}, (p, m, a) -> calls.add(m.getName() + a[0]) ? null : null));
        waitUntil(() -> calls.toString().contains("\"appId\":160211") && server.lastRequest("getMailList") != null);
        // With appId 160211 the mail list is fetched but no login request is sent.
        assertNull(server.lastRequest("login"));
    }

    @Test // 2: failed forced login retries
    public void forcedLoginRetries() throws Exception {
        launchGame();
        String api = DataCenter.GetStringFromConfig("apiUrl", "");
        setting("forceLogin", "1");
        // Port 1 on localhost cannot be reached, so login fails and the Login fail dialog appears.
        setting("apiUrl", "http://127.0.0.1:1/");
        initAPI(game, false, getter, "SDKLinkUI");
        AlertDialog d = alert("Login fail");
        // The retry hits a wrong path on the real server, so it fails again and a new dialog
        // replaces d.
        setting("apiUrl", api + "x");
        d.getButton(-1).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != d);
        // With the address restored, the next retry logs in and a uid appears.
        setting("apiUrl", api);
        alert("Login fail").getButton(-1).performClick();
        waitUntil(() -> !getUid().isEmpty());
    }

    @Test // 3
    public void userInfo() {
        initApi();
        // The sid set here is sent with updateUserInfo, checked below.
        setBasicParams("{\"sid\":7}");
        updateNickname("Bob", "O", "n");
        got("O.n", "Bob");
        assertEquals("Bob", getNickName());
        // An empty object name answers to SDKLinkUI, the name initApi passed to initAPI.
        updateUserInfo("", "Al", "u");
        got("SDKLinkUI.u", "Al");
        assertEquals("Al", getNickName());
        assertEquals(7, server.lastRequest("updateUserInfo").optInt("sid"));
        // appId 160001 and channel 0001000 joined as text.
        assertEquals("1600010001000", getAppId() + getChannelId());
        assertTrue(getGameInfo().startsWith("{\"appId\":160001,\"channel_id\":\"0001000\",\"version\":1"));
    }

    @Test // 4
    public void cdKey() {
        initApi();
        getCDKey("A1");
        got("SDKLinkUI.onGotCDKey", "\"cdkey\":\"A1\"");
        // The same key a second time reports "already used".
        getCDKeyWithCallback("A1", "C");
        got("C.OnResult", "already used");
    }

    @Test // 5
    public void ranks() {
        initApi();
        uploadRankScoreT(50, "a");
        got("SDKLinkUI.a", "\"rank\":1");
        uploadUserRankDataT("b");
        awaitMessage("SDKLinkUI.b");
        getRanksDataT("c");
        // The stored user data is the getter's {"level":3}, escaped inside the reply's JSON.
        got("SDKLinkUI.c", "\"score\":50,\"user_data\":\"{\\\"level\\\":3}\"");
    }

    @Test // 6
    public void mails() {
        initApi();
        getAllMailListT("M");
        got("M.OnResult", "Welcome gift");
        // Two unread mails at the start.
        assertEquals(2, getNeverReadMailNum());
        List<Boolean> closed = new Vector<>();
        showMailDialog(closed::add);
        // Clicking the first item gives its reward to SDKLinkUI.
        shadowOf(alert("Mail")).clickOnItem(0);
        assertEquals("gold:100", awaitMessage("SDKLinkUI.giveUserReward"));
        while (!awaitMessage("SDKLinkUI.onMailCountChanged").equals("1")) ;
        delMails("3", "M", "d");
        got("M.d", "\"count\":1");
        showMailDialog(closed::add);
        // The callbacks report true for the first dialog and false for the second.
        waitUntil(() -> closed.equals(Arrays.asList(true, false)));
    }

    @Test // 7
    public void serverData() {
        initApi();
        getNotice("n", "O", "a");
        got("O.a", "Notice: n");
        getHotResConfig("3", "O", "b");
        got("O.b", "\"res_version\":\"3\"");
        fetchGameDyamicData("g", "s", "O", "c");
        got("O.c", "\"sid\":\"s\"");
    }

    @Test // 8
    public void activityData() {
        initApi();
        setPlayerScore(5);
        setPlayerLevel(2);
        setPlayerData("d");
        setPlayerDayCharge(3);
        setPlayerTotalPrice(4);
        setPlayerDropCount("x");
        getGameActivityParam("O", "a");
        // contains needs this exact field order: score, level, dayCharge, totalPrice, data,
        // dropCount.
        got("O.a", "{\"score\":5,\"level\":2,\"dayCharge\":3,\"totalPrice\":4,\"data\":\"d\",\"dropCount\":\"x\"}");
        checkGameActivityParam("e", "O", "b");
        got("O.b", "\"ext\":\"e\"");
        // The range 0 to 9999999999 holds no purchases, so the sum is 0.
        getPaySum("0", "9999999999", "O", "c");
        got("O.c", "\"sum\":0");
        versionCheck("O", "d");
        got("O.d", "\"version\":1");
    }

    @Test // 9
    public void h5Games() {
        initApi();
        getH5GameConfig(7, "O", "a");
        got("O.a", "h5_game_id=7");
        uploadH5GameEvent("win", 3, 7, "x", "O", "b");
        got("O.b", "\"count\":1");
        assertEquals(3, server.lastRequest("uploadH5GameEvent").optInt("event_value"));
        showH5Games(7, "e", "O", "c");
        // The bridge is the JavaScript interface named GPSDK on the loaded mini-game page.
        UIHelper.JsBridge js = (UIHelper.JsBridge) shadowOf(page("h5MiniGame&ext=e&h5_game_id=7&appId=")).getJavascriptInterface("GPSDK");
        js.giveUserReward("r");
        js.commonMethod("m", "p");
        js.reduceUserItems("i");
        js.jumpPage("j");
        js.UseUIMode(2);
        // Each bridge call is printed as a SDKLinkUI message with its argument; commonMethod wraps
        // method and param into JSON.
        for (String m : new String[]{"giveUserReward(r", "commonMethod({\"method\":\"m\",\"param\":\"p\"}", "reduceUserItems(i", "jumpPage(j", "UseUIMode(2"})
            waitUntil(() -> printed("SDKLinkUI." + m + ")"));
        js.close();
        // Closing the bridge reports empty text to O.c.
        assertEquals("", awaitMessage("O.c"));
    }

    @Test // 10
    public void webPages() throws Exception {
        initApi();
        showH5Page("http://h/p", true, "d", "O", "a");
        page("http://h/p?data=d&appId=160001");
        // Child 1 of the dialog content is the close button; clicking it reports empty text.
        content().getChildAt(1).performClick();
        assertEquals("", awaitMessage("O.a"));
        AccountLogout("O", "b");
        page("accountCancellation&account_type=0");
        openPrivacyPage();
        page("a=privacy&");
        openUserServerPage();
        page("a=userAgreement&");
        assertTrue(getActivityPage());
        // The activity data is the getter's {"score":10}, URL-encoded.
        page("getActivityPage&activity_data=%7B%22score%22%3A10%7D");
        set(GPSDK.class, "hasRequestedAdPage", false);
        getAdPage();
        page("getAdPage&");
    }

    @Test // 11
    public void localPush() throws Exception {
        initApi();
        ShadowAlarmManager am = shadowOf(game.getSystemService(AlarmManager.class));
        long now = System.currentTimeMillis();
        sendPushDelay(60, "T", "C", "O", "p");
        assertEquals("1", awaitMessage("O.p"));
        ShadowAlarmManager.ScheduledAlarm a = am.peekNextScheduledAlarm();
        // A 60 s delay schedules an alarm about 60000 ms ahead, within 5 s; the reply 1 is the
        // push id.
        assertEquals(now + 60000, a.triggerAtTime, 5000);
        am.fireAlarm(a);
        waitUntil(() -> shadowOf(game.getSystemService(NotificationManager.class)).size() == 1);
        String t = "2040-01-02 03:04:05";
        sendPush(t, "T", "C", "O", "p");
        assertEquals("2", awaitMessage("O.p"));
        // The time is parsed with the same pattern in the default time zone, so the trigger must
        // match exactly.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(t).getTime(),
                am.peekNextScheduledAlarm().triggerAtTime);
        delPush("2", "O", "d");
        assertEquals("1", awaitMessage("O.d"));
        // Deleting push 2 reports 1 and leaves no alarm scheduled.
        assertNull(am.peekNextScheduledAlarm());
    }

    @Test // 12
    public void tips() {
        initApi();
        showToastT("a");
        toast("a");
        // Without com.joym.log.test installed this shows nothing; after installing it the same
        // call shows "b", so three toasts in all.
        showTestToast("b");
        // A MSG_SHOW_TOAST message to the game's handler shows its object as a toast.
        getHandler(game).obtainMessage(MSG_SHOW_TOAST, "h").sendToTarget();
        toast("h");
        PackageInfo p = new PackageInfo();
        p.packageName = "com.joym.log.test";
        shadowOf(game.getPackageManager()).installPackage(p);
        showTestToast("b");
        toast("b");
        assertEquals(3, ShadowToast.shownToastCount());
        showDialog("Hi");
        assertFalse(shadowOf(alert("Hi")).isCancelable());
        showActivityDialog();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ComplaintDialog);
        ViewGroup v = content();
        // Submitting empty text only prompts for a complaint.
        v.getChildAt(1).performClick();
        toast("Please enter your complaint");
        ((EditText) v.getChildAt(0)).setText("bad");
        v.getChildAt(1).performClick();
        toast("Thanks for your feedback");
        assertEquals("bad", server.lastRequest("complaint").optString("content"));
    }

    @Test // server: status 0, then nothing
    public void serverFailures() throws Exception {
        initApi();
        String api = DataCenter.GetStringFromConfig("apiUrl", "");
        // A wrong path makes the server reply with status 0, and the nickname stays unchanged.
        setting("apiUrl", api + "x");
        updateNickname("Bob", "O", "n");
        got("O.n", "\"status\":0");
        assertNotEquals("Bob", getNickName());
        assertFalse(getActivityPage());
        List<Boolean> r = new Vector<>();
        showMailDialog(r::add);
        // An unreachable address gives empty replies and zero unread mails; the mail dialog shown
        // earlier reports false.
        setting("apiUrl", "http://127.0.0.1:1/");
        getCDKey("A");
        assertEquals("", awaitMessage("SDKLinkUI.onGotCDKey"));
        assertEquals(0, getNeverReadMailNum());
        waitUntil(() -> r.contains(false));
    }
}
