/*
 * Stand-in for the AppsFlyer SDK (com.appsflyer), not the real library. An attribution service
 * with no server: it keeps the key and listener it is given, makes one AppsFlyer uid per process,
 * reports the install as organic (no campaign) to the conversion listener when tracking starts
 * (posted to the main looper), and writes tracked events to the Android log (tag AppsFlyer).
 */
package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private final String uid = System.currentTimeMillis() + "-" + Math.abs(UUID.randomUUID().getLeastSignificantBits());
    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private boolean firstLaunch = true;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        conversionListener = listener;
        return this;
    }

    public void startTracking(Context context) {
        final AppsFlyerConversionListener listener = conversionListener;
        if (listener == null) {
            return;
        }
        final Map<String, Object> conversionData = new HashMap<>();
        conversionData.put("af_status", "Organic");
        // is_first_launch is true for the first startTracking call of each process, so every cold
        // start reports a first launch, unlike AppsFlyer, which reports it only once after
        // install.
        conversionData.put("is_first_launch", firstLaunch);
        firstLaunch = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConversionDataSuccess(conversionData);
            }
        });
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d("AppsFlyer", devKey + " " + eventName + " " + eventValues);
    }

    public String getAppsFlyerUID(Context context) {
        return uid;
    }
}
