/*
 * Turns a fired local-push alarm into a visible notification. The broadcast's id, title and
 * content extras become one auto-cancelling notification posted under that id, so a second push
 * with the same id replaces the first. On API 26 and up the "push" channel is created first,
 * because builders there need a channel id.
 */
package com.games.gp.sdks.user;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Posts the notification of a local push when its alarm fires (see PushHelper).
 */
public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel that already exists leaves its settings as they are, so doing
            // this on every alarm does no harm.
            manager.createNotificationChannel(new NotificationChannel("push", "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "push");
        } else {
            builder = new Notification.Builder(context);
        }
        // A missing id extra falls back to 0.
        manager.notify(intent.getIntExtra("id", 0), builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("content"))
                .setAutoCancel(true)
                .build());
    }
}
