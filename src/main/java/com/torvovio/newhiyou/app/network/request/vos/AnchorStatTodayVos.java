/*
 * Holds one snapshot of call and income figures as public String fields with getters and setters.
 * No @SerializedName is used, so each field name must equal its JSON key. Every value, including
 * the rate and both income amounts, stays a String, so any arithmetic or formatting needs parsing
 * by the caller, with null handled when a key is absent.
 */
package com.torvovio.newhiyou.app.network.request.vos;

public class AnchorStatTodayVos {

    public String video_total_time;
    public String calls;
    public String call_conn_rate;  //通话接通率
    /**
     * Held apart from income_usd below; nothing in this class converts one into the other.
     */
    public String income;
    public String chat_up_gift;
    public String chat_up_message;
    public String income_usd;//主播的收入（美元）

    public String getIncome_usd() {
        return income_usd;
    }

    public void setIncome_usd(String income_usd) {
        this.income_usd = income_usd;
    }

    public String getChat_up_gift() {
        return chat_up_gift;
    }

    public void setChat_up_gift(String chat_up_gift) {
        this.chat_up_gift = chat_up_gift;
    }

    public String getChat_up_message() {
        return chat_up_message;
    }

    public void setChat_up_message(String chat_up_message) {
        this.chat_up_message = chat_up_message;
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

    public String getCall_conn_rate() {
        return call_conn_rate;
    }

    public void setCall_conn_rate(String call_conn_rate) {
        this.call_conn_rate = call_conn_rate;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

}
