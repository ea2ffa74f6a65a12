/*
 * Holds nearby buildings as a list of name and location text pairs; no location parsing happens
 * here.
 */
package net.fenrezo.app.oa.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * <p>
 * 获取周边建筑 mode
 * <p>
 */
public class RE_GetNeighborhoodBuildings extends RE_Result {

    public List<WrapperBean> wrapper;

    public static class WrapperBean {
        public String name;
        public String location;
    }
}
