/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), not the real library: see
 * rewarded.RewardedAd.
 */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
