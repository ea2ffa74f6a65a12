/*
 * Adds the subject island list answer to the common fields of RE_Result. wrapper carries the
 * season's look, the same fields EndlessContinentActivityParam copies, and each subject as an id
 * and a name.
 */
package net.fenrezo.android.common.endless;

import net.fenrezo.android.core.http.RE_Result;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the subject island list: the season's look and the subjects' islands.
 */
public class RE_SubjectIslandList extends RE_Result {
    public WrapperBean wrapper;

    /**
     * Serializable, as are the subject entries it lists.
     */
    public static class WrapperBean implements Serializable {
        public String endlessBGBig;
        public String endlessBGColorValue;
        public String endlessBGSmallAndroid;
        public String endlessTitleColorValue;
        public int seasonIdKey;
        public List<SubjectIslandDTO> subjectList;
    }

    public static class SubjectIslandDTO implements Serializable {
        public String subjectId;
        public String subjectName;
    }
}
