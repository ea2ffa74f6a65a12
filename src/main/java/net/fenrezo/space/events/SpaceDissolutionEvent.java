/*
 * Carries the id of one space, set by the constructor.
 */
package net.fenrezo.space.events;

public class SpaceDissolutionEvent {

    public String spaceId;

    public SpaceDissolutionEvent(String spaceId) {
        this.spaceId = spaceId;
    }
}
