package com.games.gp.sdks.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.games.gp.sdks.ChannelPlatManager;
import com.games.gp.sdks.inf.AbsChannelPlat;
import com.games.gp.sdks.inf.IUser;
import com.games.gp.sdks.inf.PlatNames;
import com.games.gp.sdks.user.GameUser;
import com.games.gp.sdks.user.UserImpl;

/** The current activity, the UI thread, and the SDK's single user objects. */
public class GlobalHelper {
    /**
     * Null until setmCurrentActivity is called. Settings, saved values, toasts and store jumps all
     * depend on it.
     */
    private static Activity mCurrentActivity;
    private static IUser userImpl;
    private static GameUser gameUser;

    public static Activity getmCurrentActivity() {
        return mCurrentActivity;
    }

    public static void setmCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }

    private static Handler mainHandler() {
        // A new Handler each time still posts to the one main-looper queue, so posting order is
        // kept.
        return new Handler(Looper.getMainLooper());
    }

    public static void runOnUIThread(Runnable r) {
        // Runs inline when already on the main thread, so the work is synchronous there and queued
        // from any other thread.
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else mainHandler().post(r);
    }

    /** Posted, so a toast asked for before the activity is made current still finds it. */
    public static void showToast(final String msg) {
        mainHandler().post(() -> Toast.makeText(mCurrentActivity, msg, Toast.LENGTH_SHORT).show());
    }

    public static void waitForMillIs(Runnable r, long millis) {
        mainHandler().postDelayed(r, millis);
    }

    public static synchronized IUser getUserImpl() {
        // Inside a synchronized method, so two threads never create two instances.
        if (userImpl == null) userImpl = new UserImpl();
        return userImpl;
    }

    public static synchronized GameUser getGameUser() {
        if (gameUser == null) gameUser = new GameUser();
        return gameUser;
    }

    /** The Firebase channel (its remote config backs GPHttp), or null when not loaded. */
    public static AbsChannelPlat getConnectImpl() {
        return ChannelPlatManager.findPlat(PlatNames.PLAT_FIREBASE);
    }
}
