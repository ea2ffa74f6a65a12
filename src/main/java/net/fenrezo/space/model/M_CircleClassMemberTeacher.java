/*
 * Serializable public-field record of one teacher member, where isCharge is the only field that is
 * not a String.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

public class M_CircleClassMemberTeacher implements Serializable {
    private static final long serialVersionUID = -5491007123283498269L;
    public String userId;
    public String userName;
    public String icon;
    public String subjectName;
    public boolean isCharge;
}
