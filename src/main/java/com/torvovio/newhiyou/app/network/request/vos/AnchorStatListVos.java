/*
 * Holds one row of per-day statistics as Gson fills it. Four fields read JSON keys that differ
 * from their Java names through @SerializedName, so the Java names can change freely but the
 * annotation values must match the payload. Every value except earned is a String, so callers
 * parse numbers themselves and must handle null when a key is absent.
 */
package com.torvovio.newhiyou.app.network.request.vos;

import com.google.gson.annotations.SerializedName;

public class AnchorStatListVos {

    public String day;
    /**
     * Filled from the key "gift"; a payload that sends "gift_income" leaves this null.
     */
    @SerializedName("gift")
    public String gift_income;
    @SerializedName("chat_up")
    public String chat_up_gift;
    @SerializedName("message")
    public String chat_up_message;
    @SerializedName("duration")
    public String video_total_time;
    public String calls;
    /**
     * A primitive double, so a missing key leaves 0.0 rather than null, unlike the String fields
     * around it.
     */
    public double earned;
    public String income;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getGift_income() {
        return gift_income;
    }

    public void setGift_income(String gift_income) {
        this.gift_income = gift_income;
    }

    public String getChat_up_gift() {
        return chat_up_gift;
    }

    public String getChat_up_message() {
        return chat_up_message;
    }

    public String getVideo_total_time() {
        return video_total_time;
    }

    public void setVideo_total_time(String video_total_time) {
        this.video_total_time = video_total_time;
    }

    public String getCalls() {
        return calls;
    }

    public void setCalls(String calls) {
        this.calls = calls;
    }

    public double getEarned() {
        return earned;
    }

    public void setEarned(double earned) {
        this.earned = earned;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }
}
