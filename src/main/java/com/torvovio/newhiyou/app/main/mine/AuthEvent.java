/*
 * All three values are fixed in the constructor. status has no getter, so it is read through its
 * public field.
 */
package com.torvovio.newhiyou.app.main.mine;

/**
 * A finished step of the anchor authentication: 1 the photo, 2 the face video (with the uploaded
 * URL), 0 back to the start.
 */
public class AuthEvent {

    public int step;
    public int status;
    public String url;

    public AuthEvent(int step, int status, String url) {
        this.step = step;
        this.status = status;
        this.url = url;
    }

    public int getStep() {
        return step;
    }

    public String getUrl() {
        return url;
    }
}
