/*
 * Carries the peer user id and the new note name from a successful note-name save to any EventBus
 * subscriber, which matches on the id.
 */
package com.torvovio.newhiyou.app.main.message;

public class NoteNameEvent {
    public String peerId;
    public String noteName;

    public NoteNameEvent(String peerId, String noteName) {
        this.peerId = peerId;
        this.noteName = noteName;
    }

    public String getPeerId() {
        return peerId;
    }

    public String getNoteName() {
        return noteName;
    }
}
