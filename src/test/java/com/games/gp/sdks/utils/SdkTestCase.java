package com.games.gp.sdks.utils;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.SDKGetterInf;
import com.games.gp.sdks.data.ActivityData;
import com.games.gp.sdks.shell.ShellMainActivity;

import gameserver.GameServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the SDK as Android and Unity do: the server stand-in, the launcher activity, the game
 * activity it starts, and GPSDK.initAPI; Unity's messages are read off the stand-in's output.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    /**
     * Printed lines from every thread collect here; all access must hold its lock.
     */
    private static final List<String> messages = new ArrayList<>();
    private static PrintStream realOut;
    protected static GameServer server;
    protected ActivityController<ShellMainActivity> shell;
    protected SDKMainActivity game;

    protected final SDKGetterInf getter = new SDKGetterInf() {
        public String getUserData() {
            return "{\"level\":3}";
        }

        public ActivityData GetActivityNeedData() {
            return new ActivityData();
        }

        public String GetActivityNeedDataJson() {
            return "{\"score\":10}";
        }
    };

    @Before
    public void startSdk() {
        // Installs the System.out hook once; realOut keeps it from wrapping itself again.
        if (realOut == null) {
            realOut = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                final ByteArrayOutputStream line = new ByteArrayOutputStream();

                // Every byte still goes to the real output; a line is recorded without its '\n',
                // decoded with the default charset.
                public synchronized void write(int b) {
                    realOut.write(b);
                    if (b != '\n') {
                        line.write(b);
                        return;
                    }
                    synchronized (messages) {
                        messages.add(line.toString());
                    }
                    line.reset();
                }
            }, true));
        }
        synchronized (messages) {
            // Drops the previous test's lines so they cannot satisfy awaitMessage or printed.
            messages.clear();
        }
        server = GameServer.start();
        server.reset();
        // Forces the config to be read again, so settings from the last test do not carry over.
        DataCenter.config = null;
        GlobalHelper.setmCurrentActivity(null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Changes one cha.chg setting for this test. */
    protected static void setting(String key, String value) throws Exception {
        // Loads the config first so it is not null for put; the change lasts until the next
        // startSdk.
        DataCenter.GetStringFromConfig(key, "");
        DataCenter.config.put(key, value);
    }

    /** Launches the shell as Android does and opens the game activity that it starts. */
    protected SDKMainActivity launchGame() {
        shell = Robolectric.buildActivity(ShellMainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        final Intent[] started = new Intent[1];
        // The shell starts the game activity later, so wait for its intent.
        waitUntil(() -> (started[0] = shadowOf(shell.get()).getNextStartedActivity()) != null);
        game = Robolectric.buildActivity(SDKMainActivity.class, started[0]).setup().get();
        return game;
    }

    /** Unity's part: initAPI on the game activity, then waits for the device login. */
    protected void initApi() {
        if (game == null) launchGame();
        GPSDK.initAPI(game, false, getter, "SDKLinkUI");
        waitUntil(() -> !"".equals(GPSDK.getUid()) && GPSDK.getUid() != null);
    }

    /** The text of the next UnitySendMessage to target ("Object.method"). */
    protected String awaitMessage(String target) {
        final String prefix = "UnitySendMessage " + target + "(";
        final String[] found = new String[1];
        waitUntil(() -> {
            synchronized (messages) {
                for (String m : messages) {
                    if (m.startsWith(prefix)) {
                        // Returning right after the removal avoids a
                        // ConcurrentModificationException from the loop.
                        messages.remove(m);
                        // Strips the prefix and the closing ')', e.g. "UnitySendMessage
                        // P.OnSuccess(b_a)" gives "b_a".
                        found[0] = m.substring(prefix.length(), m.length() - 1);
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }

    /** Whether some printed line (a stand-in's event line, a message) contains text. */
    protected boolean printed(String text) {
        return count(text) > 0;
    }

    /** How many printed lines contain text (once-only events). */
    protected long count(String text) {
        synchronized (messages) {
            // Counts every line since the last clear, except those taken by awaitMessage.
            return messages.stream().filter(m -> m.contains(text)).count();
        }
    }

    /** The content of the latest dialog (the web dialog's page and close button). */
    protected static ViewGroup content() {
        return (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The latest web dialog's page, once its loaded address contains part. */
    protected static WebView page(String part) {
        WebView[] w = {null};
        waitUntil(() -> {
            try {
                // There may be no dialog yet, or its first child may not be a WebView; either way,
                // try again.
                return shadowOf(w[0] = (WebView) content().getChildAt(0)).getLastLoadedUrl().contains(part);
            } catch (RuntimeException e) {
                return false;
            }
        });
        return w[0];
    }

    /** Runs the main looper until cond holds; fails after 10 s. */
    protected static void waitUntil(BooleanSupplier cond) {
        // Fails 10 s after the first check.
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Idles once more so tasks posted as the condition became true run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
