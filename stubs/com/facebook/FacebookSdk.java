/*
 * Stand-in for the Facebook Android SDK core (com.facebook), not the real library: keeps the
 * application id and context it is given; nothing reaches the network. sdkInitialize keeps the
 * context; the first AppEventsLogger made calls it.
 */
package com.facebook;

import android.content.Context;

import com.facebook.internal.Validate;

public final class FacebookSdk {

    private static volatile String applicationId;
    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static String getApplicationId() {
        // Unlike the Facebook SDK, this stub returns the id without first checking that the SDK is
        // initialized.
        return applicationId;
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    public static void sdkInitialize(Context context) {
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getApplicationContext() {
        Validate.sdkInitialized();
        return applicationContext;
    }
}
