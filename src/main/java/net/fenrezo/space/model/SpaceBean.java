/*
 * Wraps a single space id so it can be passed around as one Serializable object.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

public class SpaceBean implements Serializable {

    private String spaceId;

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }
}
