/*
 * Serializable record of one warning: device name, alarm description and time, face path and an
 * int itemType.
 */
package net.fenrezo.app.oa.model;

import java.io.Serializable;

public class WallWarningDTO implements Serializable {
    public String deviceName;
    public String alarmDesc;
    public long alarmTime;
    public String facePath;
    public int itemType;
}
