/*
 * Response model extending RE_Result that holds a list of schools, each an id and a name, where an
 * entry's toString returns only the school name.
 */
package net.fenrezo.xuelejz.info.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_School extends RE_Result {

    public List<SchoolListBean> schoolList;

    public static class SchoolListBean {

        public String schoolId;
        public String schoolName;

        @Override
        public String toString() {
            return schoolName;
        }
    }
}
