/*
 * Holds one user's name, description, icon and two scores; all are public strings, the scores
 * included.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

public class M_CircleStar implements Serializable {

    public String userName;

    public String userDescribe;

    public String icon;

    public String postScore;

    public String activityScore;

    public String userId;
}
