/*
 * Holds three public values with getters only. amount is a whole number, while nickname and avatar
 * are strings; none is checked or defaulted here.
 */
package com.torvovio.newhiyou.app.network.request.vos;

/**
 * Another player's bet shown in the Teenpatti ticker: who, how much and their avatar.
 */
public class BetUserVos {

    public String nickname;
    public int amount;
    public String avatar;

    public String getNickname() {
        return nickname;
    }

    public int getAmount() {
        return amount;
    }

    public String getAvatar() {
        return avatar;
    }
}
