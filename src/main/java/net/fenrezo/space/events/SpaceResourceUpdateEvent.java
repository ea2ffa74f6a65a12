/*
 * Pairs a type string with an id string. The no-argument constructor leaves both null for filling
 * through the setters, and the two-argument constructor takes type before id.
 */
package net.fenrezo.space.events;

public class SpaceResourceUpdateEvent {

    public String type;

    public String id;

    public SpaceResourceUpdateEvent() {
    }

    public SpaceResourceUpdateEvent(String type, String id) {
        this.type = type;
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
