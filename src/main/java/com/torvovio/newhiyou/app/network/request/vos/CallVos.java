/*
 * Pairs a call_id with an int status; a missing status reads as 0 and a missing call_id as null.
 */
package com.torvovio.newhiyou.app.network.request.vos;

public class CallVos {

    public String call_id;
    public int status;

    public String getCall_id() {
        return call_id;
    }

    public void setCall_id(String call_id) {
        this.call_id = call_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
