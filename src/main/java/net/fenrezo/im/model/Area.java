package net.fenrezo.im.model;

import java.io.Serializable;
import java.util.List;

/**
 * An area of the education bureau with its schools (notify2017/querySchoolByName).
 */
public class Area implements Serializable {
    public String areaId;
    public String areaName;
    public List<School> schoolList;
}
