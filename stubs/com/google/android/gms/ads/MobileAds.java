/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), not the real library: there is no
 * ad network here; initialisation completes at once (posted to the main looper).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInitializationComplete(new InitializationStatus());
                }
            });
        }
    }
}
