/*
 * Stand-in for Play Games Services v2's PlayGames: sign-in is refused unless the SDK is
 * initialized and a test has set the signed-in player.
 */
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class PlayGames {
    private static String playerId;

    /** Tests: the player that signs in (null: sign-in refused). */
    public static void setSignedInPlayer(String id) {
        playerId = id;
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return () -> {
            TaskCompletionSource<AuthenticationResult> t = new TaskCompletionSource<>();
            t.setResult(new AuthenticationResult(PlayGamesSdk.initialized && playerId != null));
            return t.getTask();
        };
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return () -> {
            TaskCompletionSource<Player> t = new TaskCompletionSource<>();
            String id = playerId;
            if (PlayGamesSdk.initialized && id != null) t.setResult(() -> id);
            else t.setException(new IllegalStateException("not signed in"));
            return t.getTask();
        };
    }
}
