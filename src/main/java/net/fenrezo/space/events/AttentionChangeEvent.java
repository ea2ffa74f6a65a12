/*
 * Pairs a space id with an int change amount, both public and set by the constructor.
 */
package net.fenrezo.space.events;

public class AttentionChangeEvent {

    public String spaceId;

    public int change;

    public AttentionChangeEvent(String spaceId, int change) {
        this.spaceId = spaceId;
        this.change = change;
    }
}
