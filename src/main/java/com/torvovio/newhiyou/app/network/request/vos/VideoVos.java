/*
 * Holds just the one string behind a getter, with no other video details.
 */
package com.torvovio.newhiyou.app.network.request.vos;

/**
 * One profile video; url is the address that is played.
 */
public class VideoVos {

    public String url;

    public String getUrl() {
        return url;
    }
}
