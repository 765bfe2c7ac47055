/*
 * A plain event holder. The moment id is public and set once in the constructor, so receivers can
 * read it directly or through the getter.
 */
package com.torvovio.newhiyou.app.popmenu;

/**
 * Posted after a comment was added to a moment; carries that moment's id.
 */
public class AddCommentEvent {

    public String momentId;

    public AddCommentEvent(String momentId) {
        this.momentId = momentId;
    }

    public String getMomentId() {
        return momentId;
    }
}
