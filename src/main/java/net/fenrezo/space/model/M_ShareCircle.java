/*
 * Names a space by id and name together with an int type, which is 0 when never set. It is a
 * serializable bean with a getter and setter for each field and no other logic.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

public class M_ShareCircle implements Serializable {

    private String spaceId;

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    private String spaceName;

    public String getSpaceName() {
        return spaceName;
    }

    public void setSpaceName(String spaceName) {
        this.spaceName = spaceName;
    }

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
