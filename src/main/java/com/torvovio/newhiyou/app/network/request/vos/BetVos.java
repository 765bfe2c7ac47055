/*
 * Holds three long pot amounts and a period_number as public fields with pass-through accessors.
 * The pots read as 0 when missing. period_number stays a String, so leading zeros or non-digit
 * characters survive exactly as sent.
 */
package com.torvovio.newhiyou.app.network.request.vos;

public class BetVos {

    public long pot1;
    public String period_number;
    public long pot3;
    public long pot2;

    public long getPot1() {
        return pot1;
    }

    public void setPot1(long pot1) {
        this.pot1 = pot1;
    }

    public String getPeriod_number() {
        return period_number;
    }

    public void setPeriod_number(String period_number) {
        this.period_number = period_number;
    }

    public long getPot3() {
        return pot3;
    }

    public void setPot3(long pot3) {
        this.pot3 = pot3;
    }

    public long getPot2() {
        return pot2;
    }

    public void setPot2(long pot2) {
        this.pot2 = pot2;
    }
}
