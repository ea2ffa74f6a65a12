package net.fenrezo.im.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of notify2017/querySchoolByName: the areas with their schools.
 */
public class RE_QuerySchoolByName extends RE_Result {
    public List<Area> areaList;
}
