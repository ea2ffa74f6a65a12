/*
 * Carries a post id and a user description string. Both are public fields that also have getters
 * and setters, so either access path reads and writes the same value.
 */
package net.fenrezo.space.events;

public class CirCleUserDescEvent {

    public String postId;

    public String userDesc;

    public CirCleUserDescEvent(String postId, String userDesc) {
        this.postId = postId;
        this.userDesc = userDesc;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getUserDesc() {
        return userDesc;
    }

    public void setUserDesc(String userDesc) {
        this.userDesc = userDesc;
    }
}
