package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;

/** A learning group of a class. */
public class GroupsBean implements Serializable {

    public String groupId;
    public String groupName;
}
