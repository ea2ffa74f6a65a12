/*
 * A serializable reward entry with a name, description, id and received flag, false until set.
 */
package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;

public class ReceiveRewardsDTO implements Serializable {
    public String awardName;
    public String description;
    public boolean isReceive;
    public String id;
}
