package com.games.gp.sdks;

import android.app.Activity;

import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;

public class GameInitHelper {

    /**
     * Makes the activity current and reads the settings (cha.chg) once.
     */
    public static void doInit(Activity activity) {
        GlobalHelper.setmCurrentActivity(activity);
        // The value is unused. The call is made so that the settings are read now.
        DataCenter.GetStringFromConfig("appId", "");
    }
}
