/*
 * Holds a member's name, real name and icon as public strings.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

public class M_CircleClassMemberParent implements Serializable {

    public String memberName;

    public String memberRealName;

    public String memberIcon;
}
