package net.fenrezo.app.oa.model;

import java.io.Serializable;

/**
 * One clock-in of a work day: its duration type (1 clocking in, 2 clocking out), its status
 * (0 not clocked), the time and the place it was made.
 */
public class WorkCheckStatusEntity implements Serializable {
    public int checkDurationType;
    public int checkStatus;
    public long checkTime;
    public String locationInfo;

    public WorkCheckStatusEntity(int checkDurationType, int checkStatus) {
        this.checkDurationType = checkDurationType;
        this.checkStatus = checkStatus;
    }
}
