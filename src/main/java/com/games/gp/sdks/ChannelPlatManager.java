/*
 * Loads the build's channel objects lazily through GPManage.getPayClasses over the package
 * com.games.gp.sdks.plat and keeps them in one static list that every method shares. Lifecycle
 * calls from the game activity go to every channel in list order. Lookups return the first channel
 * that has a given name, a payment or a feature interface. initPlats is the start-up step: it
 * waits for remote config, records the first start time and tells each channel the days since
 * install.
 */
package com.games.gp.sdks;

import android.app.Activity;
import android.content.Intent;

import com.games.gp.sdks.inf.AbsChannelPlat;
import com.games.gp.sdks.inf.IFacebook;
import com.games.gp.sdks.inf.IFirebase;
import com.games.gp.sdks.inf.IGoogle;
import com.games.gp.sdks.inf.IRustore;
import com.games.gp.sdks.inf.PlatNames;
import com.games.gp.sdks.manage.GPManage;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.pay.PayBase;
import com.games.gp.sdks.utils.GPSharePreSaver;

import java.util.List;

/**
 * The channels of this build (plat.*Channel), loaded once on first use, and the calls that go to
 * each of them or to the first one offering a feature.
 */
public class ChannelPlatManager {
    private static List<AbsChannelPlat> mPlats;

    /**
     * Synchronized so that two threads on first use cannot both run the loader; once a non-null
     * list is stored, it is reused for the rest of the process.
     */
    private static synchronized List<AbsChannelPlat> plats() {
        if (mPlats == null) {
            mPlats = GPManage.getPayClasses("com.games.gp.sdks.plat", AbsChannelPlat.class);
        }
        return mPlats;
    }

    /**
     * Uses an exact, case-sensitive match on getName and returns null when no channel has that
     * name.
     */
    public static AbsChannelPlat findPlat(String name) {
        for (AbsChannelPlat plat : plats()) {
            if (plat.getName().equals(name)) {
                return plat;
            }
        }
        return null;
    }

    /**
     * The first channel whose getPayment is non-null wins, so list order decides which billing is
     * used when several channels offer one.
     */
    public static PayBase getPayment() {
        for (AbsChannelPlat plat : plats()) {
            PayBase payment = plat.getPayment();
            if (payment != null) {
                return payment;
            }
        }
        return null;
    }

    /**
     * Checks isInstance and then casts, so a channel that implements several feature interfaces
     * can answer each of the getters below; returns null when no channel implements the type.
     */
    private static <T> T first(Class<T> type) {
        for (AbsChannelPlat plat : plats()) {
            if (type.isInstance(plat)) {
                return type.cast(plat);
            }
        }
        return null;
    }

    public static IFacebook getFacebook() {
        return first(IFacebook.class);
    }

    public static IGoogle getGoogle() {
        return first(IGoogle.class);
    }

    public static IRustore getRustore() {
        return first(IRustore.class);
    }

    public static IFirebase getFirebase() {
        return first(IFirebase.class);
    }

    public static void sendFirebaseEvents(String type, String data) {
        sendEvent(PlatNames.PLAT_FIREBASE, type, data);
    }

    public static void sendFacebookEvents(String type, String data) {
        sendEvent(PlatNames.PLAT_FACEBOOK, type, data);
    }

    /**
     * An event for a channel that is not in this build is dropped without any message.
     */
    private static void sendEvent(String platName, String type, String data) {
        AbsChannelPlat plat = findPlat(platName);
        if (plat != null) {
            plat.sendEvent(type, data);
        }
    }

    /**
     * Called by the launcher: remote config (GPHttp waits for it; without a Firebase channel it
     * is over at once), then the first-start and install-day hooks.
     */
    public static void initPlats(Activity activity) {
        for (AbsChannelPlat plat : plats()) {
            // Each channel reports the end of its remote config fetch through
            // GPHttp.setRemoteConfigComplete.
            plat.waitRemoteConfig(GPHttp::setRemoteConfigComplete);
        }
        // Without a Firebase channel nothing else would end GPHttp's wait, so it is ended here
        // with false.
        if (findPlat(PlatNames.PLAT_FIREBASE) == null) {
            GPHttp.setRemoteConfigComplete(false);
        }
        long now = System.currentTimeMillis();
        // An empty saved value marks the first start ever; the time is then stored so that later
        // starts keep the original value.
        String firstStart = GPSharePreSaver.get(activity, "first_start_time", "");
        if (firstStart.isEmpty()) {
            firstStart = String.valueOf(now);
            GPSharePreSaver.set(activity, "first_start_time", firstStart);
            for (AbsChannelPlat plat : plats()) {
                plat.onFirstGame();
            }
        }
        // Counts whole days since the first start, rounded down: a first start 86,400,000 ms ago
        // gives 1, and one 1,000 ms ago gives 0, which is also what the very first start always
        // gets.
        int days = (int) ((now - Long.parseLong(firstStart)) / (24 * 3600 * 1000L));
        for (AbsChannelPlat plat : plats()) {
            plat.onInstallDays(days);
        }
    }

    public static void onGameActivityStart(Activity activity) {
        for (AbsChannelPlat plat : plats()) {
            plat.onGameActivityStart(activity);
        }
    }

    public static void onNewIntent(Intent intent) {
        for (AbsChannelPlat plat : plats()) {
            plat.onNewIntent(intent);
        }
    }

    public static void onPause(Activity activity) {
        for (AbsChannelPlat plat : plats()) {
            plat.onPause(activity);
        }
    }

    public static void onResume(Activity activity) {
        for (AbsChannelPlat plat : plats()) {
            plat.onResume(activity);
        }
    }
}
