/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), not the real library: see
 * rewarded.RewardedAd.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
