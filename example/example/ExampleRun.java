package example;

import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.pay.Payment;
import com.games.gp.sdks.utils.SdkTestCase;

import org.junit.Test;

/**
 * The README's start: the game server's stand-in, the launcher as Android starts it, the game
 * activity it opens, then Unity's part. Every UnitySendMessage is printed by the Unity stand-in.
 */
public class ExampleRun extends SdkTestCase {
    @Test
    public void run() {
        System.out.println("== Android starts ShellMainActivity");
        launchGame();
        System.out.println("== The shell opened " + game.getClass().getName());
        System.out.println("== Unity: GPSDK.initAPI(activity, false, getter, \"SDKLinkUI\")");
        initApi();
        System.out.println("== Logged in as " + GPSDK.getUid() + "; game info " + GPSDK.getGameInfo());
        GPSDK.updateNickname("Hero", "SDKLinkUI", "onNickname");
        // Each request is followed by a wait for its answer message, "object.method", before the
        // next request starts.
        awaitMessage("SDKLinkUI.onNickname");
        GPSDK.getCDKey("WELCOME");
        awaitMessage("SDKLinkUI.onGotCDKey");
        GPSDK.uploadRankScoreT(1200, "onRankUploaded");
        awaitMessage("SDKLinkUI.onRankUploaded");
        GPSDK.getRanksDataT("onRanks");
        awaitMessage("SDKLinkUI.onRanks");
        GPSDK.getAllMailListT("MailUI");
        awaitMessage("MailUI.OnResult");
        System.out.println("== Unity: Payment.Buy (the billing stand-in holds no products)");
        Payment.Buy("{\"code\":\"gems_100\",\"name\":\"100 Gems\",\"price\":\"6\",\"cId\":1}", "PayUI");
        awaitMessage("PayUI.OnFail");
        System.out.println("== Done");
    }
}
