/*
 * Extends RE_Result with a list of entries, each with an operator name, a status code, a creation
 * time and a list of related user names.
 */
package net.fenrezo.space.model.re;

import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class RE_ApplyRecord extends RE_Result {

    public static class WrapperBean implements java.io.Serializable {

        public static class RelateBean implements java.io.Serializable {

            public String userName;
        }

        public List<RE_ApplyRecord.WrapperBean.RelateBean> relate;

        public String operatorName;

        /**
         * status is an int code whose values are not defined here.
         */
        public int status;

        public String createTime;
    }

    public List<WrapperBean> wrapper;
}
