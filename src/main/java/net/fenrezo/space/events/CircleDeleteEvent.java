/*
 * Pairs a post id with an int circle type, both set by the constructor.
 */
package net.fenrezo.space.events;

public class CircleDeleteEvent {

    public String postId;

    public int circleType;

    public CircleDeleteEvent(String postId, int circleType) {
        this.postId = postId;
        this.circleType = circleType;
    }
}
