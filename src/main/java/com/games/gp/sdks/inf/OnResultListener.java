/*
 * Receives each activity result that SDKMainActivity forwards to its registered listeners.
 */
package com.games.gp.sdks.inf;

import android.content.Intent;

public interface OnResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
