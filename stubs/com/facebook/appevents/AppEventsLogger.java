/*
 * Stand-in for the Facebook Android SDK core (com.facebook.appevents), not the real library: the
 * events the app logs are written to the Android log (tag AppEventsLogger) and sent nowhere.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        FacebookSdk.sdkInitialize(context);
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.d(TAG, FacebookSdk.getApplicationId() + " " + eventName + " " + parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Log.d(TAG, FacebookSdk.getApplicationId() + " purchase " + purchaseAmount + " " + currency + " " + parameters);
    }
}
