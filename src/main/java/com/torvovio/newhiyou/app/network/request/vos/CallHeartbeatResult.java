/*
 * Holds three integers, status, status_detail and diamond, with plain accessors. Being primitives,
 * each reads as 0 when its key is absent, so a real 0 cannot be told apart from a missing value.
 */
package com.torvovio.newhiyou.app.network.request.vos;

public class CallHeartbeatResult {

    public int status;
    public int diamond;
    public int status_detail;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public int getStatus_detail() {
        return status_detail;
    }

    public void setStatus_detail(int status_detail) {
        this.status_detail = status_detail;
    }
}
