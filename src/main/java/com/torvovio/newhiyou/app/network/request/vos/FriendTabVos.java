/*
 * Pairs two strings, tab and title, each with a getter and setter.
 */
package com.torvovio.newhiyou.app.network.request.vos;

public class FriendTabVos {
    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String tab;
    public String title;
}
