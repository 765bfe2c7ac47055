/*
 * Holds one comment entry with author display fields, like state and counts, and a list of nested
 * entries of the same type, giving a tree of comments. All fields are public and the accessors
 * only read or write them.
 */
package com.torvovio.newhiyou.app.network.request.vos;

import java.util.List;

public class MomentCommentVos {


    public String avatar;
    public String content;
    /**
     * Held in an int, so values past Integer.MAX_VALUE cannot be stored.
     */
    public int create_at;
    public int is_like;
    public int likes;
    public String nickname;
    /**
     * An int while review_id is a String, so matching an entry to another by these ids needs a
     * conversion on one side.
     */
    public int review_father_id;
    public String review_id;
    /**
     * Self-typed, so nesting has no fixed depth; code that walks it recursively must handle null
     * at any level.
     */
    public List<MomentCommentVos> sub;

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public int getCreate_at() {
        return create_at;
    }

    public int getIs_like() {
        return is_like;
    }

    public int getLikes() {
        return likes;
    }

    public String getNickname() {
        return nickname;
    }

    public int getReview_father_id() {
        return review_father_id;
    }

    public String getReview_id() {
        return review_id;
    }

    public List<MomentCommentVos> getSub() {
        return sub;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_at(int create_at) {
        this.create_at = create_at;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setReview_father_id(int review_father_id) {
        this.review_father_id = review_father_id;
    }

    public void setReview_id(String review_id) {
        this.review_id = review_id;
    }

    public void setSub(List<MomentCommentVos> sub) {
        this.sub = sub;
    }
}
