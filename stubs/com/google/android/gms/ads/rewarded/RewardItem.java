/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), not the real library: see
 * rewarded.RewardedAd.
 */
package com.google.android.gms.ads.rewarded;

public class RewardItem {

    private final String type;
    private final int amount;

    RewardItem(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }
}
