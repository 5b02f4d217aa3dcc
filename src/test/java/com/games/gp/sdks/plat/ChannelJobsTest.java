/*
 * Tests the channel and platform hooks: game start through the shell with its privacy dialog,
 * install referrer and asset pack listeners, Play Games login, store jumps chosen by channelId,
 * Facebook pages and sharing, deep links and retention events. Helpers read results from three
 * places: log entries on the server (sent), the next activity the game started (next), and the
 * package manager, where resolve registers an activity for a view intent so that link counts as
 * openable.
 */
package com.games.gp.sdks.plat;

import static com.games.gp.sdks.ChannelPlatManager.*;
import static com.games.gp.sdks.account.GPSDK.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.*;
import android.net.Uri;
import com.android.installreferrer.api.InstallReferrerClient;
import com.facebook.applinks.AppLinkData;
import com.games.gp.sdks.utils.*;
import com.google.android.gms.games.PlayGames;
import com.google.android.play.core.assetpacks.*;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;

public class ChannelJobsTest extends SdkTestCase {
    /**
     * Waits until some server log has action followed directly by data equal to ad, flushing the
     * log cache on each poll, and returns how many matched; the array lets the lambda store the
     * count.
     */
    long sent(String ad) {
        long[] n = {0};
        waitUntil(() -> {
            com.games.gp.sdks.logs.LogCache.flush();
            return (n[0] = server.logs().stream().filter(e -> ad.equals(e.optString("action") + e.optString("data"))).count()) > 0;
        });
        return n[0];
    }

    String next() {
        // Throws if the game started no activity; a missing package prints as null.
        Intent i = shadowOf(game).getNextStartedActivity();
        return i.getDataString() + " " + i.getPackage();
    }

    void resolve(String uri, String pkg) {
        ResolveInfo r = new ResolveInfo();
        r.activityInfo = new ActivityInfo();
        r.activityInfo.packageName = "s";
        // A null pkg registers the intent without a package restriction.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(pkg), r);
    }

    // job 19, Play Games sign-in
    @Test
    public void googleChannelStart() throws Exception {
        // The nanoTime suffix keeps the referrer unique so its log entry cannot come from an
        // earlier test; r collects the login callback values.
        String ref = "u" + System.nanoTime(), id = "p" + ref, r[] = {""};
        InstallReferrerClient.setReferrer(ref);
        launchGame();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // -3 is DialogInterface.BUTTON_NEUTRAL; it opens the privacy page while the dialog stays
        // up.
        d.getButton(-3).performClick();
        page("a=privacy");
        assertTrue(d.isShowing());
        // -1 is BUTTON_POSITIVE, which closes the dialog.
        d.getButton(-1).performClick();
        waitUntil(() -> !d.isShowing());
        onGameActivityStart(game);
        InstallReferrerClient.setReferrer(null);
        // The referrer is logged once although game start is signalled again.
        assertEquals(1, sent("_install_referrer" + ref));
        assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
        AssetPackManager m = AssetPackManagerFactory.getInstance(game);
        onPause(game);
        int k = m.listenerCount();
        onResume(game);
        // The listener count is 0 after onPause and 1 after onResume, joined as "01".
        assertEquals("01", k + "" + m.listenerCount());
        // With no signed-in player the callback gets empty text, then the id once signed in, so r
        // ends as "," + id.
        getGoogle().loginPlayGames(v -> r[0] += v + ",");
        PlayGames.setSignedInPlayer(id);
        getGoogle().loginPlayGames(v -> r[0] += v);
        PlayGames.setSignedInPlayer(null);
        assertEquals("," + id, r[0]);
        AccountLogout("O", "m");
        page("account_id=" + id);
        assertFalse(getGoogle().isHaveGoogleService());
        String gaid = com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(game).getId();
        // The advertising id is saved under gaid in shared preferences in the background, then
        // sent with the next login.
        waitUntil(() -> gaid.equals(DataCenter.GetStringFromSp("gaid", "")));
        initApi();
        assertEquals(gaid, server.lastRequest("login").getString("gaid"));
    }

    // job 13
    @Test
    public void storeJumps() throws Exception {
        launchGame();
        String p = game.getPackageName(), m = "market://details?id=" + p, ru = "rustore://apps.rustore.ru/app/" + p;
        resolve(m, "com.aptoide.pt");
        resolve(ru, null);
        // Pairs of channelId and expected link: 0 opens market, 9000005 RuStore, 0002840 Samsung's
        // store, 9000006 the onestore prefix without the package, 9000008 market in the Aptoide
        // package resolved above.
        String[] c = {"0", m, "9000005", ru, "0002840", "samsungapps://ProductDetail/" + p, "9000006",
                "onestore://common/product/", "9000008", m + " com.aptoide.pt"};
        for (int i = 0; i < 10; i += 2) {
            setting("channelId", c[i]);
            jumpToGP();
            // " null" is stripped, so only the Aptoide case shows a package.
            assertEquals(c[i + 1], next().replace(" null", ""));
        }
        setting("channelId", "9000005");
        showGoogleReviewPage();
        assertEquals(ru + " null", next());
        setting("channelId", "0");
        showGoogleReviewPage();
        // For channel 0 the review page counts one visit in _goto_gp_times.
        assertEquals(1, DataCenter.GetIntFromSp("_goto_gp_times", 0));
        jumpToGPUpdate();
        assertEquals(m + " null", next());
    }

    // job 14: pages, share
    @Test
    public void facebookPagesAndShare() throws Exception {
        launchGame();
        assertFalse(isInstallFB());
        // Without the Facebook app the address opens as given.
        jumpToFBPage("h/groups/7");
        com.games.gp.sdks.SDKMainActivity.isJumpToFBGroup = false;
        assertEquals("h/groups/7 null", next());
        shadowOf(game.getPackageManager()).addPackage("com.facebook.katana");
        jumpToFBPage("h/p");
        assertEquals("fb://facewebmodal/f?href=h/p null", next());
        assertTrue(isInstallFB());
        sendJoinGroupPageShow();
        // The call with true gives no Fs.OnResult; with false it reports 0, and 1 after the share
        // dialog's next result is set to post.
        shareFBWithCallback("Fs", true, "h/p");
        shareFBWithCallback("Fb", false, "h/p");
        assertEquals("0", awaitMessage("Fb.OnResult"));
        com.facebook.share.widget.ShareDialog.setNextResult("post");
        shareFBWithCallback("Fb", false, "h/p");
        assertEquals("1", awaitMessage("Fb.OnResult"));
        assertTrue(printed("JoinFBGrop data=Jump") && printed("JoinFBGrop data=Show") && !printed("Fs.OnResult"));
    }

    // job 14: deep links, D2/D7 once
    @Test
    public void facebookStart() throws Exception {
        // now is 9 s in the past; first start is first one day earlier, later six days earlier.
        long day = 86400000L, now = System.currentTimeMillis() - 9000;
        GPSharePreSaver.set(RuntimeEnvironment.getApplication(), "first_start_time", "" + (now - day));
        AppLinkData.setDeferredTargetUri(Uri.parse("g://d?game_id=8"));
        // The shell starts with a view link for game_id 7 while a deferred link for game_id 8 is
        // pending; both are logged and the deferred id is saved.
        Activity a = Robolectric.buildActivity(com.games.gp.sdks.shell.ShellMainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("g://i?game_id=7"))).setup().get();
        AppLinkData.setDeferredTargetUri(null);
        assertEquals(1, sent("_deeplinkg://i?game_id=7") * sent("_deeplinkg://d?game_id=8"));
        assertEquals("8", GPSharePreSaver.get(a, "deeplink_game_id", ""));
        initPlats(a);
        GPSharePreSaver.set(a, "first_start_time", "" + (now - 6 * day));
        initPlats(a);
        initPlats(a);
        // Each retention event prints once, even though initPlats runs twice at six days.
        assertEquals("11", "" + count("D2Retention") + count("D7Retention"));
    }
}
