/*
 * Response model extending RE_Result that holds a list of areas, each an id and a name, where an
 * entry's toString returns only its name.
 */
package net.fenrezo.xuelejz.info.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_Area extends RE_Result {
    public List<AreaListBean> areaList;

    public static class AreaListBean {
        public String areaId;
        public String areaName;

        @Override
        public String toString() {
            return areaName;
        }
    }
}
