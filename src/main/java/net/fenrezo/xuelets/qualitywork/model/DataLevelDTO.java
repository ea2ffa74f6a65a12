package net.fenrezo.xuelets.qualitywork.model;

import java.io.Serializable;

/**
 * How many results fell in one level.
 */
public class DataLevelDTO implements Serializable {
    public String levelName;
    public int count;
}
