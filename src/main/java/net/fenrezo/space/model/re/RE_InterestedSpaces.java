/*
 * Extends RE_Result with a page of spaces and a pageIndex. Each space holds an id, names, images,
 * counts and flags, all as strings.
 */
package net.fenrezo.space.model.re;

import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class RE_InterestedSpaces extends RE_Result {

    public static class InterestedSpace implements java.io.Serializable {

        public String id;

        public String name;

        public String dutyName;

        public String banner;

        public String icon;

        /**
         * dcount, fcount and weightcount are strings here, so callers must parse them before doing
         * arithmetic.
         */
        public String dcount;

        public String fcount;

        public String weightcount;

        public String isCert;

        public String smallIcon;

        public String type;

        public String attentionStatus;

        public String isGraduate;

        public String graduateIcon;
    }

    public List<InterestedSpace> wrapper;

    /**
     * pageIndex is an int, so it reads as zero when unset.
     */
    public int pageIndex;
}
