/*
 * Pairs an int video_tag_id with a title; the id reads as 0 when it is not set.
 */
package com.torvovio.newhiyou.app.network.request.vos;

public class CommentTagVos {

    public int video_tag_id;
    public String title;

    public int getVideo_tag_id() {
        return video_tag_id;
    }

    public void setVideo_tag_id(int video_tag_id) {
        this.video_tag_id = video_tag_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
