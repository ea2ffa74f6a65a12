/*
 * Serializable public-field record of one student member, with parentCount and lastTime kept as
 * unparsed strings.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

public class M_CircleClassMemberStudent implements Serializable {
    private static final long serialVersionUID = 5041491993363776589L;

    public String userId;
    public String userName;
    public String icon;
    public String parentCount;
    public String lastTime;
}
