/*
 * Holds timing for one period: open_time, ts, wait_for_open and wait_for_start as ints, plus a
 * String period_number. The class does no arithmetic between these values, so any countdown built
 * from them, and the unit they share, is up to the caller. Each int reads as 0 when its key is
 * missing.
 */
package com.torvovio.newhiyou.app.network.request.vos;

public class CardStartVos {

    public int open_time;
    public String period_number;
    public int ts;
    public int wait_for_open;
    public int wait_for_start;

    public int getOpen_time() {
        return open_time;
    }

    public void setOpen_time(int open_time) {
        this.open_time = open_time;
    }

    public String getPeriod_number() {
        return period_number;
    }

    public void setPeriod_number(String period_number) {
        this.period_number = period_number;
    }

    public int getTs() {
        return ts;
    }

    public void setTs(int ts) {
        this.ts = ts;
    }

    public int getWait_for_open() {
        return wait_for_open;
    }

    public void setWait_for_open(int wait_for_open) {
        this.wait_for_open = wait_for_open;
    }

    public int getWait_for_start() {
        return wait_for_start;
    }

    public void setWait_for_start(int wait_for_start) {
        this.wait_for_start = wait_for_start;
    }
}
