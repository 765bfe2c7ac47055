/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), not the real library. A rewarded
 * ad with no ad network behind it: loading succeeds, and showing a loaded ad opens it, grants
 * one reward and closes it, each through the app's callbacks (posted to the main looper). An ad
 * is shown once; showing it again, or before it loaded, fails to show.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;

public class RewardedAd {

    private final String adUnitId;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                // Every load succeeds here, so onRewardedAdFailedToLoad is never called and the ad
                // unit id and request are ignored.
                loaded = true;
                callback.onRewardedAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, final RewardedAdCallback callback) {
        if (!loaded) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onRewardedAdFailedToShow(new AdError(3, "The ad is not ready."));
                }
            });
            return;
        }
        loaded = false;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onRewardedAdOpened();
                callback.onUserEarnedReward(new RewardItem("reward", 1));
                callback.onRewardedAdClosed();
            }
        });
    }
}
