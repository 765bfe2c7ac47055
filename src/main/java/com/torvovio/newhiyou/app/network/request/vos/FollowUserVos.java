/*
 * Holds one user's id, avatar, nickname, introduction and an int online_status, with plain getters
 * and setters. The strings read as null and online_status as 0 when absent, so display code must
 * supply its own fallbacks.
 */
package com.torvovio.newhiyou.app.network.request.vos;

public class FollowUserVos {

    public String user_id;
    public String avatar;
    public String nickname;
    public String introduction;
    public int online_status;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getOnline_status() {
        return online_status;
    }

    public void setOnline_status(int online_status) {
        this.online_status = online_status;
    }
}
