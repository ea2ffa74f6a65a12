/*
 * Carries a post id set by the constructor and an optional mark, which stays null until setMark is
 * called.
 */
package net.fenrezo.space.events;

public class CirCleEssenceEvent {

    public String postId;

    public String mark;

    public CirCleEssenceEvent(String postId) {
        this.postId = postId;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }
}
