/*
 * Shows a consent dialog with two link buttons and Agree, unless a stored result says the player
 * already agreed; either way the answer is true. The link buttons open the policy pages in web
 * dialogs on top of it.
 */
package com.games.gp.sdks.privacy;

import android.app.Activity;
import android.app.AlertDialog;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.ui.UIHelper;
import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;

/** The consent dialog, shown until the player agrees once. */
public class GPPrivacy {

    public static void showPrivacy(Action<Boolean> callback) {
        Activity act = GlobalHelper.getmCurrentActivity();
        // A stored privacy_result of 1 skips the dialog and answers true at once, on the caller's
        // thread.
        if (GPSharePreSaver.get(act, "privacy_result", 0) == 1) {
            callback.onResult(true);
            return;
        }
        GlobalHelper.runOnUIThread(() -> {
            // The dialog is not cancelable, so back presses and outside taps do nothing; the only
            // answer the callback can get is true from Agree.
            AlertDialog dialog = new AlertDialog.Builder(act)
                    .setTitle("Privacy")
                    .setMessage("We collect device identifiers and game events to run the game, improve it"
                            + " and show ads. Please read our Privacy Policy and User Agreement; tap Agree"
                            + " to accept them.")
                    .setCancelable(false)
                    .setNeutralButton("Privacy Policy", null)
                    .setNegativeButton("User Agreement", null)
                    .setPositiveButton("Agree", (d, w) -> callback.onResult(true))
                    .show();
            // Set after show() so that the link buttons keep the dialog open.
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(v -> UIHelper.openPrivacyPage());
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> UIHelper.openUserServerPage());
        });
    }
}
