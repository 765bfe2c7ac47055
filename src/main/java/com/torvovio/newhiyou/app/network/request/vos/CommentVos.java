/*
 * Groups two int counters, call and recommend, with two lists, tags and comment, each holding its
 * own nested bean type. Neither list has an initial value, so when a key is absent its getter
 * returns null rather than an empty list, and callers must check before iterating. Both nested
 * classes are static, so Gson can build them without an enclosing CommentVos instance.
 */
package com.torvovio.newhiyou.app.network.request.vos;

import java.util.List;

public class CommentVos {

    public int call;
    public int recommend;
    public List<TagsBean> tags;
    public List<CommentBean> comment;

    public int getCall() {
        return call;
    }

    public void setCall(int call) {
        this.call = call;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public List<TagsBean> getTags() {
        return tags;
    }

    public void setTags(List<TagsBean> tags) {
        this.tags = tags;
    }

    public List<CommentBean> getComment() {
        return comment;
    }

    public void setComment(List<CommentBean> comment) {
        this.comment = comment;
    }

    /**
     * One tag entry: a title and an int total that reads as 0 when absent.
     */
    public static class TagsBean {

        public String title;
        public int total;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

    /**
     * One comment entry with avatar and nickname strings, content text, and create_at held as an
     * int.
     */
    public static class CommentBean {

        public String avatar;
        public String nickname;
        public int create_at;
        public String content;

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

        public int getCreate_at() {
            return create_at;
        }

        public void setCreate_at(int create_at) {
            this.create_at = create_at;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
