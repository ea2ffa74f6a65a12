/*
 * Extends RE_Result with a wrapper that splits users into two lists, sees and notSee, each entry
 * holding an icon, a name, a duration and a watch count.
 */
package net.fenrezo.space.model.re;

import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class RE_GuidanceSeeSituation extends RE_Result {

    public static class WrapperBean implements java.io.Serializable {

        public static class SeesBean implements java.io.Serializable {

            public String icon;

            public String userName;

            public int duration;

            public int watchTimes;
        }

        public List<SeesBean> sees;

        /**
         * seeNum and notSeeNum are kept apart from the lists, and nothing here keeps them equal to
         * the list sizes.
         */
        public int seeNum;

        public int notSeeNum;

        public List<SeesBean> notSee;
    }

    public WrapperBean wrapper;
}
