/*
 * Holds two strings behind getters; nothing is checked or defaulted.
 */
package com.torvovio.newhiyou.app.network.request.vos;

/**
 * A profile tag: its id and its display title.
 */
public class TagVos {

    public String id;
    public String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
