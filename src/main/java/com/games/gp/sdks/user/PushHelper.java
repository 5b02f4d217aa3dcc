package com.games.gp.sdks.user;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.UnityHelper;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Local notifications: an alarm per push fires PushReceiver, which posts the notification. The
 * push id (a number counted up in SP) goes to Unity; "0" when the push could not be set.
 */
public class PushHelper {
    public static void sendPushDelay(int seconds, String title, String content, String obj, String method) {
        // Multiplying by 1000L keeps the product a long; in int, 3,000,000 seconds would overflow.
        push(System.currentTimeMillis() + seconds * 1000L, title, content, obj, method);
    }

    /** time: "yyyy-MM-dd HH:mm:ss", local time. */
    public static void sendPush(String time, String title, String content, String obj, String method) {
        try {
            // Parsed in the device's time zone; Locale.US keeps digit parsing independent of the
            // locale. A malformed time or null result sends "0".
            long at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
            push(at, title, content, obj, method);
        } catch (Exception e) {
            UnityHelper.UnitySendMessage(obj, method, "0");
        }
    }

    /** Cancels the push; Unity gets "1", or "0" when the id is not a number. */
    public static void delPush(String id, String obj, String method) {
        try {
            // The alarm is matched by request code id and target; extras are not compared, so null
            // title and content still match.
            alarms().cancel(intent(Integer.parseInt(id), null, null));
            UnityHelper.UnitySendMessage(obj, method, "1");
        } catch (NumberFormatException e) {
            UnityHelper.UnitySendMessage(obj, method, "0");
        }
    }

    private static void push(long at, String title, String content, String obj, String method) {
        // Ids start at 1, which leaves "0" free to mean failure.
        int id = DataCenter.GetIntFromSp("push_id", 0) + 1;
        DataCenter.SetIntToSp("push_id", id);
        // Wall-clock time that wakes the device. A time already past fires soon after. Delivery
        // can be inexact.
        alarms().set(AlarmManager.RTC_WAKEUP, at, intent(id, title, content));
        UnityHelper.UnitySendMessage(obj, method, "" + id);
    }

    private static AlarmManager alarms() {
        // Needs a current activity.
        return (AlarmManager) GlobalHelper.getmCurrentActivity().getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent intent(int id, String title, String content) {
        Context context = GlobalHelper.getmCurrentActivity().getApplicationContext();
        Intent intent = new Intent(context, PushReceiver.class)
                .putExtra("id", id).putExtra("title", title).putExtra("content", content);
        // The request code id keeps each push a separate PendingIntent. FLAG_UPDATE_CURRENT
        // replaces the extras when an id is reused, and recent Android versions require the
        // mutability flag.
        return PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
