/*
 * Describes one call between from_user and to_user, keyed by call_id, with start and end times, a
 * status pair and on_time, all as public fields with pass-through accessors. toString turns the
 * whole object into JSON through Gson, which makes it usable as a readable log or payload string.
 */
package com.torvovio.newhiyou.app.network.request.vos;

import com.google.gson.Gson;

public class CallHeartbeatVos {

    public String call_id;
    public String from_user;
    public String to_user;
    /**
     * Held as int, so nothing above 2,147,483,647 fits; millisecond timestamps would not fit, and
     * the same limit applies to end_time and on_time.
     */
    public int start_time;
    public int end_time;
    public int status;
    public int status_detail;
    public int on_time;


    public String getCall_id() {
        return call_id;
    }

    public void setCall_id(String call_id) {
        this.call_id = call_id;
    }

    public String getFrom_user() {
        return from_user;
    }

    public void setFrom_user(String from_user) {
        this.from_user = from_user;
    }

    public String getTo_user() {
        return to_user;
    }

    public void setTo_user(String to_user) {
        this.to_user = to_user;
    }

    public int getStart_time() {
        return start_time;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public int getEnd_time() {
        return end_time;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus_detail() {
        return status_detail;
    }

    public void setStatus_detail(int status_detail) {
        this.status_detail = status_detail;
    }

    public int getOn_time() {
        return on_time;
    }

    public void setOn_time(int on_time) {
        this.on_time = on_time;
    }

    @Override
    public String toString() {
        // Builds a new Gson on each call. With Gson's defaults, null Strings are left out while
        // ints always appear, so an object with only call_id "a" set prints
        // {"call_id":"a","start_time":0,"end_time":0,...}.
        return new Gson().toJson(this);
    }
}
