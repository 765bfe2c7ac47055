/*
 * Holds a ticket with its terminal, a length in days and a start time; Gson maps them to JSON
 * fields named as in each @SerializedName, and the accessors only read and write the public
 * fields.
 */
package com.torvovio.newhiyou.app.network.request;

import com.google.gson.annotations.SerializedName;

public class Token {

    /**
     * Each JSON name matches its field name, so after renaming a field the annotation alone keeps
     * the old JSON name working.
     */
    @SerializedName("terminal")
    public String terminal;
    @SerializedName("ticket")
    public String ticket;
    @SerializedName("days")
    public long days;
    @SerializedName("startTime")
    public long startTime;

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public long getDays() {
        return days;
    }

    public void setDays(long days) {
        this.days = days;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
