/*
 * Wraps a single title string, which the only constructor sets.
 */
package com.torvovio.newhiyou.app.network.request.vos;

public class ChannelItem {
    public ChannelItem(String title) {
        this.title = title;
    }

    public String title;

}
