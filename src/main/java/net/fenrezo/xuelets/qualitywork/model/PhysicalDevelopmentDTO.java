package net.fenrezo.xuelets.qualitywork.model;

import java.io.Serializable;

/**
 * One physical health measurement: the student's own data and its level.
 */
public class PhysicalDevelopmentDTO implements Serializable {
    public String title;
    public String subTitle;
    public String data;
    public String value;
}
