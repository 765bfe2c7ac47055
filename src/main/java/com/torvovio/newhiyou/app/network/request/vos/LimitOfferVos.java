/*
 * Holds a limited-time offer: int start_at, end_at and second values, a fee type id, and a title
 * and subtitle, each exposed through a plain getter and setter.
 */
package com.torvovio.newhiyou.app.network.request.vos;

public class LimitOfferVos {

    public int end_at;
    public int start_at;
    public int second;
    public int fee_type_id;
    public String title;
    public String subtitle;

    public int getEnd_at() {
        return end_at;
    }

    public int getStart_at() {
        return start_at;
    }

    public int getSecond() {
        return second;
    }

    public int getFee_type_id() {
        return fee_type_id;
    }

    /**
     * Unlike the string getters in HeartbeatVos, the title and subtitle getters return null when
     * unset, so callers that display them must handle null.
     */
    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setEnd_at(int end_at) {
        this.end_at = end_at;
    }

    public void setStart_at(int start_at) {
        this.start_at = start_at;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public void setFee_type_id(int fee_type_id) {
        this.fee_type_id = fee_type_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
