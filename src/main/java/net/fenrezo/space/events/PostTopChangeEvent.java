/*
 * Names a post and its space, with a boolean top flag, all three set by the constructor.
 */
package net.fenrezo.space.events;

public class PostTopChangeEvent {

    public String postId;

    public String spaceId;

    public boolean top;

    public PostTopChangeEvent(String postId, String spaceId, boolean top) {
        this.postId = postId;
        this.spaceId = spaceId;
        this.top = top;
    }
}
