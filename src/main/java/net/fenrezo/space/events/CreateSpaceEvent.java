/*
 * Carries a space id and a space name. The no-argument constructor leaves both null, so code using
 * it must fill them through the setters before the values are read.
 */
package net.fenrezo.space.events;

public class CreateSpaceEvent {

    public String spaceId;

    public String spaceName;

    public CreateSpaceEvent() {
    }

    public CreateSpaceEvent(String spaceId, String spaceName) {
        this.spaceId = spaceId;
        this.spaceName = spaceName;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getSpaceName() {
        return spaceName;
    }

    public void setSpaceName(String spaceName) {
        this.spaceName = spaceName;
    }
}
