/*
 * Holds a post id with an integer type code, both public and mutable.
 */
package net.fenrezo.space.events;

public class ActAddOrWaiteEvent {

    public String postId;

    public int type;

    public ActAddOrWaiteEvent(String postId, int type) {
        this.postId = postId;
        this.type = type;
    }
}
