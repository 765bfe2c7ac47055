/*
 * Holds one friend entry: user_id, nickname, remark_name, avatar, age and region as strings, plus
 * spend and intimate as doubles. It implements Serializable, so instances can pass through Java
 * serialization; that works because every field is a String or a double, and any field added later
 * must also be serializable.
 */
package com.torvovio.newhiyou.app.network.request.vos;

import java.io.Serializable;

public class FriendVos implements Serializable {

    public String user_id;
    public String nickname;
    public String remark_name;
    public String avatar;
    public double spend;
    /**
     * A String rather than a number, so it can carry any text and must be parsed before numeric
     * comparison.
     */
    public String age;
    public String region;
    public double intimate;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRemark_name() {
        return remark_name;
    }

    public void setRemark_name(String remark_name) {
        this.remark_name = remark_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public double getSpend() {
        return spend;
    }

    public void setSpend(double spend) {
        this.spend = spend;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public double getIntimate() {
        return intimate;
    }

    public void setIntimate(double intimate) {
        this.intimate = intimate;
    }
}
