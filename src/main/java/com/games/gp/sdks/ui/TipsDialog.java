/*
 * Shows a titled alert with a single button; tapping it calls the listener, which may be null, and
 * closes the dialog.
 */
package com.games.gp.sdks.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class TipsDialog {
    /** A message with one button; it cannot be cancelled. */
    public static void show(Activity activity, String message, String button, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("Tips")
                .setMessage(message)
                .setPositiveButton(button, listener)
                .setCancelable(false)
                .show();
    }
}
