/*
 * A serializable event that pairs a change kind with a homework id. The constructor stores both
 * values unchecked, so either can be null, and the setters let a receiver change them afterwards.
 */
package net.fenrezo.xuelets.homework.event;

import java.io.Serializable;

public class HomeWorkChangeEvent implements Serializable {

    /**
     * Java serializes enum constants by name, so renaming a constant breaks reading back stored
     * events.
     */
    public enum ChangeType {
        DELETE,
        TAKE,
        CORRECT,
        COMMIT
    }

    private ChangeType mChangeType;
    private String mHomeWorkId;

    public HomeWorkChangeEvent(ChangeType changeType, String homeWorkId) {
        this.mChangeType = changeType;
        this.mHomeWorkId = homeWorkId;
    }

    public ChangeType getChangeType() {
        return mChangeType;
    }

    public void setChangeType(ChangeType changeType) {
        this.mChangeType = changeType;
    }

    public String getHomeWorkId() {
        return mHomeWorkId;
    }

    public void setHomeWorkId(String homeWorkId) {
        this.mHomeWorkId = homeWorkId;
    }
}
