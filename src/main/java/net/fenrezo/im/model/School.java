package net.fenrezo.im.model;

import java.io.Serializable;

/**
 * A school of an area.
 */
public class School implements Serializable {
    public String schoolId;
    public String schoolName;
}
