package com.games.gp.sdks;

import android.content.Intent;
import android.os.Bundle;

import com.games.gp.sdks.inf.OnResultListener;
import com.games.gp.sdks.utils.GlobalHelper;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The game activity (opened by the action com.games.gp.gameAct): hands its lifecycle to the
 * channels and its activity results to the registered listeners.
 */
public class SDKMainActivity extends UnityPlayerActivity {
    /**
     * The latest created instance. It is set in onCreate and never cleared.
     */
    public static SDKMainActivity mainAct;
    /** Set when a Facebook group page is opened; the return to the game is then reported. */
    public static boolean isJumpToFBGroup = false;

    /**
     * Listeners are only added, never removed. Each gets every activity result, in the order
     * added.
     */
    private final List<OnResultListener> mResultListeners = new ArrayList<>();

    public void addActivityResultListener(OnResultListener listener) {
        mResultListeners.add(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainAct = this;
        // Made current before the channels are told, so anything reading GlobalHelper during their
        // start sees this activity.
        GlobalHelper.setmCurrentActivity(this);
        ChannelPlatManager.onGameActivityStart(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (OnResultListener listener : mResultListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ChannelPlatManager.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ChannelPlatManager.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GlobalHelper.setmCurrentActivity(this);
        ChannelPlatManager.onResume(this);
        // The flag is cleared before reporting, so one group visit is reported once.
        if (isJumpToFBGroup) {
            isJumpToFBGroup = false;
            ChannelPlatManager.sendFirebaseEvents("JoinFBGrop", "Back");
        }
    }
}
