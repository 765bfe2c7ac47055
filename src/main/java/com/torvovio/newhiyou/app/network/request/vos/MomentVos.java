/*
 * Holds one moment post with its author's profile fields, like and comment counts, media and a
 * short comment preview. Fields map one-to-one onto accessors, except distance, whose getter
 * returns display text built from the stored int rather than the int itself.
 */
package com.torvovio.newhiyou.app.network.request.vos;

import java.util.List;
import java.util.Locale;

public class MomentVos {


    public String user_id;
    public String moment_id;
    public String nickname;
    public int age;
    public String country;
    public int sex;
    public String avatar;
    public String avatar_origin;
    public String introduction;
    public int online_status;
    /**
     * An int flag as sent, not a boolean; the getter returns it unchanged.
     */
    public int islike;
    public int likes;
    /**
     * A count held apart from comments, so it need not match comments.size().
     */
    public int comment;
    /**
     * Kept as received; setDistance stores the int and only getDistance formats it.
     */
    public int distance;
    public int is_audit;
    /**
     * Reuses PhotoItem, so each image carries the same price, types and url fields.
     */
    public List<PhotoItem> images;
    public List<CommentsBean> comments;

    public int getAge() {
        return age;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatar_origin() {
        return avatar_origin;
    }

    public int getComment() {
        return comment;
    }

    public List<CommentsBean> getComments() {
        return comments;
    }

    public String getCountry() {
        return country;
    }

    /**
     * Returns an empty string for zero or negative values so nothing is shown. Otherwise divides
     * by 1000 and keeps one decimal: 1500 gives " 1.5km" with a leading space, and 1049 gives "
     * 1.0km". Locale.getDefault() picks the decimal mark, so some locales print " 1,5km".
     */
    public String getDistance() {
        if (distance <=0) {
            return "";
        }
        // distance is in meters, shown in kilometers
        return String.format(Locale.getDefault()," %.1fkm",(double)distance * 1.0 / 1000.0);
    }

    public List<PhotoItem> getImages() {
        return images;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getIs_audit() {
        return is_audit;
    }

    public int getIslike() {
        return islike;
    }

    public int getLikes() {
        return likes;
    }

    public String getMoment_id() {
        return moment_id;
    }

    public String getNickname() {
        return nickname;
    }

    public int getOnline_status() {
        return online_status;
    }

    public int getSex() {
        return sex;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAvatar_origin(String avatar_origin) {
        this.avatar_origin = avatar_origin;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public void setComments(List<CommentsBean> comments) {
        this.comments = comments;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setImages(List<PhotoItem> images) {
        this.images = images;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setIs_audit(int is_audit) {
        this.is_audit = is_audit;
    }

    public void setIslike(int islike) {
        this.islike = islike;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setMoment_id(String moment_id) {
        this.moment_id = moment_id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOnline_status(int online_status) {
        this.online_status = online_status;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * A lighter comment form with only nickname and content, separate from MomentCommentVos.
     */
    public static class CommentsBean {

        public String nickname;
        public String content;

        public String getContent() {
            return content;
        }

        public String getNickname() {
            return nickname;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }


}
