/*
 * Starts the Play Games SDK and signs the player in, using the current activity for both. The
 * sign-in chains two tasks, sign-in and then the current-player request, and each failure answers
 * the callback with "".
 */
package com.games.gp.sdks.google;

import android.app.Activity;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;

/** Play Games: SDK start and sign-in. */
public class ServicesHelper {

    public static void initServics() {
        PlayGamesSdk.initialize(GlobalHelper.getmCurrentActivity().getApplicationContext());
    }

    /** Signs in and answers the player id, or "" when refused. */
    public static void loginGames(Action<String> callback) {
        Activity act = GlobalHelper.getmCurrentActivity();
        PlayGames.getGamesSignInClient(act).signIn().addOnCompleteListener(task -> {
            // A sign-in that completes but is not authenticated is handled the same way as a
            // failed one.
            if (!task.isSuccessful() || !task.getResult().isAuthenticated()) {
                callback.onResult("");
                return;
            }
            PlayGames.getPlayersClient(act).getCurrentPlayer().addOnCompleteListener(p -> {
                if (!p.isSuccessful()) {
                    callback.onResult("");
                    return;
                }
                String id = p.getResult().getPlayerId();
                // The id and login type are saved before the callback runs; last_login_type is the
                // SP key that LoginHelper.getLastLoginType reads.
                GPSharePreSaver.set(act, "account_id", id);
                GPSharePreSaver.set(act, "last_login_type", "Google");
                callback.onResult(id);
            });
        });
    }
}
