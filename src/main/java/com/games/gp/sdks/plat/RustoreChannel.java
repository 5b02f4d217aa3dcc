package com.games.gp.sdks.plat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.games.gp.sdks.inf.AbsChannelPlat;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.IRustore;
import com.games.gp.sdks.inf.PlatNames;
import com.games.gp.sdks.pay.PayBase;
import com.games.gp.sdks.utils.GlobalHelper;

/**
 * RuStore channel: its review request opens this app's page in the RuStore app.
 */
public class RustoreChannel extends AbsChannelPlat implements IRustore {

    @Override
    public String getName() {
        return PlatNames.PLAT_RUSTORE;
    }

    /**
     * This channel offers no payment.
     */
    @Override
    public PayBase getPayment() {
        return null;
    }

    @Override
    public void onGameActivityStart(Activity activity) {
    }

    /**
     * Answers true when an activity took the view intent of RuStore's page, else false.
     */
    @Override
    public void showRustoreReviewPage(Action<Boolean> onComplete) {
        Activity activity = GlobalHelper.getmCurrentActivity();
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("rustore://apps.rustore.ru/app/" + activity.getPackageName()));
        // Checking for a handler first keeps startActivity from throwing when nothing can open the
        // link.
        boolean opened = intent.resolveActivity(activity.getPackageManager()) != null;
        if (opened) {
            activity.startActivity(intent);
        }
        // Reports only whether the page was opened, not whether a review was left.
        onComplete.onResult(opened);
    }
}
