package com.games.gp.sdks.login.biz;

import android.content.Context;

import com.games.gp.sdks.login.plats.LoginPlat;
import com.games.gp.sdks.utils.GPSharePreSaver;

public class LoginHelper {

    /**
     * The saved last login type (SP last_login_type, a LoginPlat name), else LoginPlat.NULL.
     */
    public static LoginPlat getLastLoginType(Context context) {
        try {
            // An empty or unknown saved name makes valueOf throw, which maps to NULL.
            return LoginPlat.valueOf(GPSharePreSaver.get(context, "last_login_type", ""));
        } catch (IllegalArgumentException e) {
            return LoginPlat.NULL;
        }
    }
}
