/* Stand-in for the Facebook SDK's AppEventsLogger: each event is printed as one line. */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Events are only printed to standard output, never sent to Facebook.
 */
public class AppEventsLogger {
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String name, Bundle params) {
        System.out.println("AppEventsLogger " + name + " " + params);
    }

    public void logEvent(String name, double value, Bundle params) {
        System.out.println("AppEventsLogger " + name + " " + value + " " + params);
    }

    public void logPurchase(BigDecimal amount, Currency currency) {
        System.out.println("AppEventsLogger purchase " + amount + " " + currency);
    }
}
