package com.games.gp.sdks;

import android.app.Activity;

import com.games.gp.sdks.inf.BaseTrackPlat;
import com.games.gp.sdks.manage.GPManage;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The trackers of this build (track.*Track; none in this one), told about the param config and
 * purchases.
 */
public class TrackManager {
    /**
     * Empty until initTrack, so events sent before it reach no tracker.
     */
    private static List<BaseTrackPlat> mTracks = new ArrayList<>();

    public static void initTrack(Activity activity) {
        // Replaces the whole list on each call.
        mTracks = GPManage.getTrackClasses("com.games.gp.sdks.track", BaseTrackPlat.class);
    }

    public static void onParamConfig(JSONObject param) {
        for (BaseTrackPlat track : mTracks) {
            track.onParamConfig(param);
        }
    }

    public static void onPurchase(BaseTrackPlat.PurchaseEventData data) {
        for (BaseTrackPlat track : mTracks) {
            track.onPurchase(data);
        }
    }
}
