/*
 * A serializable record of one receipt: user name, award name and a long time.
 */
package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;

public class ReceiveRecordDTO implements Serializable {
    public String userName;
    public String awardName;
    public long receiveTime;
}
