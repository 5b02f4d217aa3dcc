package com.games.gp.sdks.user;

import com.games.gp.sdks.utils.DataCenter;

/**
 * The logged-in user: uid and nickname as saved by the login.
 */
public class GameUser {
    public String getUserId() {
        // "" when no login has saved a uid.
        return DataCenter.GetStringFromSp("uid", "");
    }

    public String getNickName() {
        return DataCenter.GetStringFromSp("nickname", "");
    }

    /** Sends the new nickname (phone is sent as given) and keeps it when the server took it. */
    public String updateUserInfo(String phone, String nickname) {
        String ret = UserImpl.post("updateUserInfo", "", "phone", phone, "nickname", nickname);
        // Status 1 means accepted. Otherwise the saved nickname stays, but the server's text is
        // still returned.
        if (UserImpl.json(ret).optInt("status") == 1) {
            DataCenter.SetStringToSp("nickname", nickname);
        }
        return ret;
    }
}
