/*
 * Response whose wrapper is a list of FavoriteSpace records, each a serializable set of public
 * string fields describing one space.
 */
package net.fenrezo.space.model.re;

import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class Re_FavoriteSpace extends RE_Result {

    public static class FavoriteSpace implements java.io.Serializable {

        public String id;

        public String name;

        public String dutyName;

        public String banner;

        public String icon;

        public String dcount;

        public String fcount;

        public String weightcount;

        public String isCert;

        public String type;

        public String isDefault;

        public String attentionStatus;

        public String smallIcon;

        public String isGraduate;

        public String graduateIcon;
    }

    /**
     * Null until set; dcount, fcount and weightcount arrive as strings, so callers parse them
     * before doing arithmetic.
     */
    public List<FavoriteSpace> wrapper;
}
