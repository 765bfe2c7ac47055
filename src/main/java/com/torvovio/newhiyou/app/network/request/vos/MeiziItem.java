/*
 * Describes a user profile as shown in lists and chat: identity, avatar, body and dating details,
 * VIP and follow state, video fields and distance. It is Serializable, so it can be passed whole
 * through Java serialization. Most accessors pass fields straight through. Four add logic: the
 * nickname falls back from a remark name, the video price defaults when null, blocked status is
 * derived from user_status, and distance is formatted as kilometre text.
 */
package com.torvovio.newhiyou.app.network.request.vos;

import java.io.Serializable;
import java.util.Locale;

public class MeiziItem implements Serializable {
    public String remark_name;
    public boolean isGame;
    /**
     * spend and intimate are doubles, unlike the other numeric fields, which are ints.
     */
    public double spend;
    /**
     * getDistance divides this by 1000 and labels the result km, so it is read as metres; no
     * getter returns the raw int.
     */
    public int distance;

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public int diamond;
    /**
     * vip_end_time is an int here, whereas HeartbeatVos keeps its VIP times as strings.
     */
    public int getVip_end_time() {
        return vip_end_time;
    }

    public void setVip_end_time(int vip_end_time) {
        this.vip_end_time = vip_end_time;
    }

    public int vip_end_time;

    public int age;
    public String avatar;
    public String avatar_origin;

    public String country;
    public String dating_purpose;
    public String expectation;
    public int height;
    public double intimate;
    public String introduction;
    public String nickname;
    public String occupation;
    public String region;
    public int sex;
    public String user_id;
    public int weight;
    public int follower;

    public String getAvatar_origin() {
        return avatar_origin;
    }

    public void setAvatar_origin(String avatar_origin) {
        this.avatar_origin = avatar_origin;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public int is_follow;
    public int is_vip;

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public int user_type;


    public double getSpend() {
        return spend;
    }

    public void setSpend(double spend) {
        this.spend = spend;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public int getOnline_status() {
        return online_status;
    }

    public void setOnline_status(int online_status) {
        this.online_status = online_status;
    }

    public int relation;
    public int online_status;

    public String getRemark_name() {
        return remark_name;
    }

    public void setRemark_name(String remark_name) {
        this.remark_name = remark_name;
    }

    /**
     * A null price reads as "50", so callers always get text; an empty string is returned as is,
     * not replaced.
     */
    public String getVideo_price() {
        return video_price != null ? video_price : "50";
    }

    public void setVideo_price(String video_price) {
        this.video_price = video_price;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getVideo_user() {
        return video_user;
    }

    public void setVideo_user(String video_user) {
        this.video_user = video_user;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String video_price;
    public String video_user;
    public String video;


    public String video_id;

    public int getFollower() {
        return follower;
    }

    public void setFollower(int follower) {
        this.follower = follower;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDating_purpose() {
        return dating_purpose;
    }

    public void setDating_purpose(String dating_purpose) {
        this.dating_purpose = dating_purpose;
    }

    /**
     * True only for user_status 2 or 3; the default 0 and every other value count as not blocked.
     */
    public boolean getIsBlocked(){
        return this.user_status == 2 || this.user_status == 3;
    }

    public String getExpectation() {
        return expectation;
    }

    public void setExpectation(String expectation) {
        this.expectation = expectation;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public double getIntimate() {
        return intimate;
    }

    public void setIntimate(double intimate) {
        this.intimate = intimate;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    /**
     * A non-empty remark_name wins over nickname; a null or empty one falls back, so remark ""
     * with nickname "Lee" returns "Lee". Code that needs the unaltered nickname must read the
     * field directly, since this getter may substitute.
     */
    public String getNickname() {
        if (remark_name != null && remark_name.length() > 0) {
            return remark_name;
        } else return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * Read only by getIsBlocked and has no getter or setter, so it is set through the public
     * field.
     */
    public int user_status;

    /**
     * Returns "" for a zero or negative distance, so nothing is shown. Otherwise metres become
     * kilometres with one decimal and a leading space: 1530 gives 1.53 and prints " 1.5km". The
     * default locale picks the decimal mark, so some locales print " 1,5km".
     */
    public String getDistance() {
        if (distance <= 0) {
            return "";
        }
        double kmc = distance * 1.0 / 1000;
        return String.format(Locale.getDefault(), " %.1fkm", kmc);
    }
}
