/*
 * A plain user profile record: every field is public and most have a matching getter and setter,
 * so code can read and write the same values either directly or through accessors. A few getters
 * do more than return the field. The user id, phone number and introduction getters replace null
 * with a fallback, getRegister_time scales the stored value by 1000, and getIsBlocked derives a
 * flag from user_status. The photos list starts empty rather than null.
 */
package com.torvovio.newhiyou.app.user;

import com.torvovio.newhiyou.app.network.request.vos.PhotoItem;

import java.util.ArrayList;

/**
 * Fields are public, so direct field writes skip any setter. Only the getters noted below change
 * or derive values; setters store exactly what they receive.
 */
public class User {
    public String user_id;
    public String expectation;
    public String dating_purpose;
    public String region;
    public String nickname;
    public String introduction;
    public String password;
    /**
     * Held as an int and kept separately from age, which is a string; setting one never updates
     * the other.
     */
    public int birthday;


    public String avatar;

    public String phone_number;

    public String agora_rtm_token;

    public String age;
    /**
     * Only the values 2 and 3 count as blocked; see getIsBlocked.
     */
    public int user_status;
    public int disturb;
    public String height; //身高
    public String weight; //体重

    public int sex;
    public long register_time;//t注册时间戳
    /**
     * Returned by its getter without scaling, unlike register_time, so the two timestamps reach
     * callers in different units.
     */
    public int vip_end_time;//vip过期时间戳
    public int is_vip;

    public int share_ratio; //分享比列
    public int y_coin;
    public int is_pay_user;
    public int video_price;
    public int withdrawable;
    public String withdrawal_account;
    /**
     * Starts as an empty list, so getPhotos returns non-null until setPhotos is given null;
     * setPhotos keeps the caller's list object itself.
     */
    public ArrayList<PhotoItem> photos = new ArrayList<>();
    public String country;


    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAgora_rtm_token() {
        return agora_rtm_token;
    }

    public int getDisturb() {
        return disturb;
    }

    public void setDisturb(int disturb) {
        this.disturb = disturb;
    }

    public void setAgora_rtm_token(String agora_rtm_token) {
        this.agora_rtm_token = agora_rtm_token;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getIs_zhubo() {
        return is_zhubo;
    }

    public void setIs_zhubo(int is_zhubo) {
        this.is_zhubo = is_zhubo;
    }

    /**
     * Declared after its accessors; field order has no effect in Java.
     */
    public int is_zhubo;

    public int getVideo_price() {
        return video_price;
    }

    public void setVideo_price(int video_price) {
        this.video_price = video_price;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public int is_new;


    /**
     * True for user_status 2 or 3. For example, 2 gives true and 1 gives false.
     */
    public boolean getIsBlocked() {
        return user_status == 2 || user_status == 3;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public ArrayList<PhotoItem> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<PhotoItem> photos) {
        this.photos = photos;
    }


    public int getWithdrawable() {
        return withdrawable;
    }

    public void setWithdrawable(int withdrawable) {
        this.withdrawable = withdrawable;
    }

    public String getWithdrawal_account() {
        return withdrawal_account;
    }

    public void setWithdrawal_account(String withdrawal_account) {
        this.withdrawal_account = withdrawal_account;
    }

    /**
     * Returns "0" instead of null when no id is set, so callers always receive a string.
     */
    public String getUser_id() {
        return user_id == null? "0":user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Returns "" when no phone number is set.
     */
    public String getPhone_number() {
        return phone_number == null? "" : phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }


    public String getExpectation() {
        return expectation;
    }


    public void setExpectation(String expectation) {
        this.expectation = expectation;
    }



    public String getDating_purpose() {
        return dating_purpose;
    }

    public void setDating_purpose(String dating_purpose) {
        this.dating_purpose = dating_purpose;
    }

    /**
     * Returns "" when null, unlike getNickname and most other string getters, which pass null
     * through.
     */
    public String getIntroduction() {
        return introduction == null ? "" : introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getBirthday() {
        return birthday;
    }

    public void setBirthday(int birthday) {
        this.birthday = birthday;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    /**
     * Treats the stored value as seconds and returns it multiplied by 1000. For example, a stored
     * 5 returns 5000.
     */
    public long getRegister_time() {
        return register_time * 1000;
    }

    /**
     * Stores the raw value unscaled, so passing a getRegister_time result back in multiplies it
     * again. Setting 5, reading 5000 and setting that gives a later read of 5,000,000.
     */
    public void setRegister_time(long register_time) {
        this.register_time = register_time;
    }

    public int getVip_end_time() {
        return vip_end_time;
    }

    public void setVip_end_time(int vip_end_time) {
        this.vip_end_time = vip_end_time;
    }

    public int getShare_ratio() {
        return share_ratio;
    }

    public void setShare_ratio(int share_ratio) {
        this.share_ratio = share_ratio;
    }

    public int getY_coin() {
        return y_coin;
    }

    public void setY_coin(int y_coin) {
        this.y_coin = y_coin;
    }

    public int getIs_pay_user() {
        return is_pay_user;
    }

    public void setIs_pay_user(int is_pay_user) {
        this.is_pay_user = is_pay_user;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    /**
     * Like is_new and vip_start_time, declared below its accessors and public like the rest.
     */
    public int diamond;

    public int getVip_start_time() {
        return vip_start_time;
    }

    public void setVip_start_time(int vip_start_time) {
        this.vip_start_time = vip_start_time;
    }

    public int vip_start_time;


}
