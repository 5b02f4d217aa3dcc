/*
 * Robolectric tests of the SDK's main flows, run on the SdkTestCase base. They cover launching
 * through the shell activity and its storage-permission dialogs, retrying the forced param config,
 * remote config values, the Firebase token, batched event logs, helper calls, and GPHttp's answer
 * checks and sandbox urls. Small helpers open private fields by reflection, wait for the latest
 * alert whose message contains a text and return its positive button, count the server's logged
 * requests by action, and build a set-up shell activity.
 */
package com.games.gp.sdks;

import static android.Manifest.permission.*;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.google.firebase.remoteconfig.FirebaseRemoteConfig.setValue;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.applog.AppLog;
import com.games.gp.sdks.assigntime.AssignTime;
import com.games.gp.sdks.inf.BaseTrackPlat;
import com.games.gp.sdks.logs.LogCache;
import com.games.gp.sdks.net.*;
import com.games.gp.sdks.shell.ShellMainActivity;
import com.games.gp.sdks.utils.*;
import com.google.android.gms.games.PlayGames;
import java.lang.reflect.Field;
import java.nio.file.*;
import java.util.Collections;
import org.json.JSONObject;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

public class CoreJobsTest extends SdkTestCase {
    /**
     * Makes a private field writable; tests pass a null target because these fields are static.
     */
    static Field f(Class<?> c, String n) throws Exception {
        Field f = c.getDeclaredField(n);
        f.setAccessible(true);
        return f;
    }

    static Button ok(String t) {
        // Waits because dialogs appear after work on other threads; matching on the message picks
        // the intended dialog when several show in turn.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(t));
        return ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE);
    }

    static long sent(String a) {
        // Counts logged requests with that action, so repeated sends show up as a higher count.
        return server.logs().stream().filter(o -> a.equals(o.optString("action"))).count();
    }

    static ShellMainActivity shell() {
        return Robolectric.buildActivity(ShellMainActivity.class).setup().get();
    }

    @After
    public void clear() {
        // A remote value named after an action answers that action (see job15 and job21), so the
        // notice value is cleared after each test to keep it from reaching the next.
        setValue("getNotice", null);
    }

    // Jobs 1, 18: storage dialog, request, denial -> game; a relaunch brings it to the front
    @Test
    public void job1Start() {
        String[] st = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
        // Both storage permissions start denied and a rationale is due for read, so the shell goes
        // down its ask-again path.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(st);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(st[0], true);
        ShellMainActivity s = shell();
        // Confirms the first dialog, whose message mentions progress; this should start the
        // permission request, not the game.
        ok("progress").performClick();
        waitUntil(() -> shadowOf(s).getNextStartedActivity() != null);
        // The first started activity was consumed by the wait above; this null check shows nothing
        // else, such as the game, has started yet.
        assertNull(shadowOf(s).peekNextStartedActivity());
        // Answers request code 100 (storage) with both permissions denied (-1).
        s.onRequestPermissionsResult(100, st, new int[]{-1, -1});
        // Confirming the denial dialog lets the launch go on.
        ok("denied").performClick();
        waitUntil(() -> shadowOf(s).peekNextStartedActivity() != null);
        Intent i = shadowOf(s).getNextStartedActivity();
        // The shell starts the game through this action.
        assertEquals("com.games.gp.gameAct", i.getAction());
        game = Robolectric.buildActivity(SDKMainActivity.class, i).setup().get();
        // Each listed channel must be loaded after launch.
        for (String p : "google facebook fireabase rustore".split(" ")) assertNotNull(ChannelPlatManager.findPlat(p));
        assertTrue(printed("fb_mobile_activate_app"));
        ShellMainActivity s2 = shell();
        // A second shell launch must bring the running game to the front rather than start it
        // again.
        assertEquals(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT, shadowOf(s2).getNextStartedActivity().getFlags());
    }

    // Jobs 1, 21: Retry while the forced param config is empty; then it is cached and given to trackers
    @Test
    public void job1ForcedParamConfig() throws Exception {
        launchGame();
        // Keeps the working api base so it can be restored before Retry.
        String api = DataCenter.getApiUrl("");
        setting("forceParamConfig", "1");
        // An address expected to fail, so the forced config request fails and the network error
        // dialog shows.
        setting("apiUrl", "http://127.0.0.1:1/");
        // Empties the cached config so the shell has to request it.
        f(ParamUtils.class, "mPackListData").set(null, "");
        GlobalHelper.setmCurrentActivity(null);
        ShellMainActivity s = shell();
        Button retry = ok("Network abnormality");
        // The game must not start while the forced config is still empty.
        assertNull(shadowOf(s).peekNextStartedActivity());
        setting("apiUrl", api);
        // The flag object read here is polled through toString until it reads false, so the failed
        // request has finished before Retry starts another.
        Object busy = f(ParamUtils.class, "mIsRequestParam").get(null);
        waitUntil(() -> "false".equals(busy.toString()));
        JSONObject[] got = new JSONObject[1];
        // Replaces the trackers with one that keeps the config it is given.
        f(TrackManager.class, "mTracks").set(null, Collections.singletonList(new BaseTrackPlat() {
            public void onParamConfig(JSONObject p) { got[0] = p; }
        }));
        retry.performClick();
        // After a successful Retry the game starts and the tracker receives the config.
        waitUntil(() -> shadowOf(s).peekNextStartedActivity() != null && got[0] != null);
        assertEquals(160001, got[0].getInt("appId"));
        // With the config now cached, requestParamConfig answers at once on this thread, so the
        // lambda has already cleared got[0].
        ParamUtils.requestParamConfig(v -> got[0] = null);
        assertNull(got[0]);
    }

    @Test
    public void job15RemoteConfig() {
        launchGame();
        setValue("rcN", "12");
        setValue("rcB", "true");
        // "12" reads as "12" and as 12.0; "true" reads as true. A missing key gives "d". "true"
        // read as a long falls back to 5, and "12" read as a boolean falls back to the given true.
        assertEquals("12 12.0 true d 5 true", GPSDK.getRemoteStringParam("rcN", "d") + " " + GPSDK.getRemoteDoubleParam("rcN", 5) + " "
                + GPSDK.getRemoteBooleanParam("rcB", false) + " " + GPSDK.getRemoteStringParam("rcNone", "d") + " "
                + GPSDK.getRemoteLongParam("rcB", 5) + " " + GPSDK.getRemoteBooleanParam("rcN", true));
        // A remote value named getNotice becomes the notice answer the game receives.
        setValue("getNotice", "{\"data\":1}");
        GPSDK.getNotice("t", "Obj", "onNotice");
        assertEquals("{\"data\":1}", awaitMessage("Obj.onNotice"));
    }

    @Test
    public void job16Firebase() {
        launchGame();
        GPSDK.FireBaseTokenEvent("Obj", "onToken");
        // The token sent to Unity must equal the saved one that getFireBaseToken reads back.
        assertEquals(awaitMessage("Obj.onToken"), GPSDK.getFireBaseToken());
        GPSDK.sendUrlLog("getNotice", 1);
        assertTrue(printed("UrlCheck data=getNotice"));
        // Jumping to a group page and then resuming the game logs the return and clears the jump
        // flag.
        GPSDK.jumpToFBPage("https://www.facebook.com/groups/1");
        game.onResume();
        assertTrue(printed("JoinFBGrop data=Back"));
        assertFalse(SDKMainActivity.isJumpToFBGroup);
    }

    @Test
    public void job17EventLog() throws Exception {
        launchGame();
        // Flushes earlier logs so the counts below see only this test's events.
        LogCache.flush();
        for (int i = 0; i < 9; i++) AppLog.reportSDKEvents("ev", "" + i);
        // Nine events stay batched; the tenth sends all ten.
        assertEquals(0, sent("ev"));
        AppLog.reportSDKEvents("ev", "9");
        waitUntil(() -> sent("ev") == 10);
        AppLog.reportSDKEvents("last", "x");
        // exitGame must send the pending event before it exits; running it on another thread and
        // joining waits for that.
        Thread t = new Thread(GPSDK::exitGame); // System.exit stays posted: never idled
        t.start();
        t.join();
        assertEquals(1, sent("last"));
    }

    @Test
    public void job18Helpers() throws Exception {
        // Clearing the cached server time makes initApi fetch it again.
        f(AssignTime.class, "mServerTime").set(null, "");
        initApi();
        waitUntil(() -> !GPSDK.getAssignTime().isEmpty());
        // The assigned time is in seconds and must be within 60 of the device clock.
        assertEquals(System.currentTimeMillis() / 1000, Long.parseLong(GPSDK.getAssignTime()), 60);
        // The help and about texts are each one line ending in a newline, the first starting with
        // Tap and the second with GP.
        assertTrue((GPSDK.gethelpstr() + GPSDK.getaboutstr()).matches("Tap.*\nGP.*\n"));
        GPSDK.requestPermission(CAMERA);
        assertEquals(CAMERA, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(GPSDK.hasNotchInScreen());
        assertTrue(GPSDK.getStatusBarHeight() > 0);
        GPSDK.refreshImage(game, "/sdcard/a.png");
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains("/sdcard/a.png"));
        assertFalse(GPSDK.CheckHasAccountSuccessRecordLocal());
        PlayGames.setSignedInPlayer("p1");
        // The callback signs the player out, so the check turning true afterwards shows the
        // success record is kept locally.
        ChannelPlatManager.getGoogle().loginPlayGames(id -> PlayGames.setSignedInPlayer(null));
        waitUntil(GPSDK::CheckHasAccountSuccessRecordLocal);
    }

    // Jobs 21, 15 (the blocked dialog's Confirm exits: not pressed)
    @Test
    public void job21GpHttp() throws Exception {
        launchGame();
        String url = DataCenter.getApiUrl("");
        // With remote config not complete, postString and postFile answer from the remote value
        // named after the action, yet the request is still sent.
        GPHttp.setRemoteConfigComplete(false);
        setValue("rcAct", "R");
        assertEquals("R", GPHttp.postString(url + "rcAct", "data", null));
        assertEquals("R", GPHttp.postFile(url + "rcAct", "data", "file", null));
        assertNotNull(server.lastRequest("rcAct"));
        Field sup = f(GPHttp.class, "mSupport");
        // A Support whose post2 returns the text it is given lets the test feed raw answers into
        // GPHttp's answer checks.
        sup.set(null, new Support() {
            public String post2(String answer, JSONObject j) { return answer; }
        });
        try {
            // status -400 must bring up error 40001, and is_black 1 error 40002.
            GPHttp.postString("{\"status\":-400}", null);
            ok("error: 40001");
            GPHttp.postString("{\"is_black\":1}", null);
            ok("error: 40002");
        } finally {
            // Reset in finally so later tests run with no support set, even if an assertion fails.
            sup.set(null, null);
        }
        Path file = Files.write(Files.createTempFile("u", ""), "hello".getBytes());
        JSONObject a = new JSONObject(GPHttp.postFile(url + "up", "", "file", new JSONObject().put("n", 1).put("file", file)));
        // The upload sends ordinary fields and the file apart: the server reports the field n and
        // 5 bytes for "hello".
        assertEquals("[\"n\"] 5", a.get("fields") + " " + a.get("bytes"));
        Utils.setIsSanBoxB(true);
        // In sandbox mode a.b becomes atest.b, while a uidAssignTime url keeps its host.
        assertEquals("http://atest.b/c", GPHttp.isSandboxModel("http://a.b/c"));
        assertEquals("http://a.b/uidAssignTime", GPHttp.isSandboxModel("http://a.b/uidAssignTime"));
        // Switched off again so later tests use the normal hosts.
        Utils.setIsSanBoxB(false);
    }
}
