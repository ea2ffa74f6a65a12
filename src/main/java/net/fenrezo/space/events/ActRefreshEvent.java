/*
 * Carries a single int type code; the field is public, so callers may read or change it directly
 * as well as through the getter and setter.
 */
package net.fenrezo.space.events;

public class ActRefreshEvent {

    public int type;

    public ActRefreshEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
