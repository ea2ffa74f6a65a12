/*
 * Carries a space id with its attention status and, optionally, whether applying is allowed.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

public class SpaceJoinEvent implements Serializable {

    public String spaceId;

    public String attentionStatus;

    public String isCanApply;

    /**
     * This form leaves isCanApply null. Use the three-argument form when that value is known.
     */
    public SpaceJoinEvent(String spaceId, String attentionStatus) {
        this.spaceId = spaceId;
        this.attentionStatus = attentionStatus;
    }

    public SpaceJoinEvent(String spaceId, String attentionStatus, String isCanApply) {
        this.spaceId = spaceId;
        this.attentionStatus = attentionStatus;
        this.isCanApply = isCanApply;
    }
}
