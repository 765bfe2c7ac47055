/*
 * Holds game settings: bets and default_room as lists of strings, a rule text and an int flag; the
 * lists are null when their keys are absent.
 */
package com.torvovio.newhiyou.app.network.request.vos;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GameConfigVos {

    public List<String> bets;
    public List<String> default_room;
    @SerializedName("switch")
    public int switchX;
    public String rule;

    public List<String> getBets() {
        return bets;
    }

    public List<String> getDefault_room() {
        return default_room;
    }

    public int getSwitchX() {
        return switchX;
    }

    public void setSwitchX(int switchX) {
        this.switchX = switchX;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }
}
