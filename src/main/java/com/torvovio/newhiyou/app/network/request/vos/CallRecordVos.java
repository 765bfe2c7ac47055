/*
 * Holds one record of a user_id and nickname with start_time and duration as ints. The accessors
 * only pass values through, so any unit conversion or formatting is left to the caller, and
 * missing numbers read as 0.
 */
package com.torvovio.newhiyou.app.network.request.vos;

public class CallRecordVos {

    public String user_id;
    public String nickname;
    public int start_time;
    public int duration;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getStart_time() {
        return start_time;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

}
