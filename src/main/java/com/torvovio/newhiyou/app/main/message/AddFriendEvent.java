/*
 * Carries the peer id given at construction as an event payload.
 */
package com.torvovio.newhiyou.app.main.message;

public class AddFriendEvent {
    public String peerId;

    public AddFriendEvent(String peerId) {
        this.peerId = peerId;
    }

    public String getPeerId() {
        return peerId;
    }
}
