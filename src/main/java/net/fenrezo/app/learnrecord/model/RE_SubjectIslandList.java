/*
 * A result type whose wrapper holds background and title styling strings, an int season key, a
 * sign string and a list of subjects. Each subject entry carries ids, a name, an icon, two int
 * counts and a status string.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class RE_SubjectIslandList extends RE_Result {
    public WrapperBean wrapper;

    public static class SubjectIslandDTO {
        public String subjectId;
        public String subjectName;
        public String subjectIcon2x;
        public String taskId;
        public int itgNum;
        public int notMasteredCount;
        public String status;
    }

    public static class WrapperBean {
        public String endlessBGBig;
        public String endlessBGColorValue;
        public String endlessBGSmallAndroid;
        public String endlessTitleColorValue;
        public int seasonIdKey;
        public String sign;
        public List<SubjectIslandDTO> subjectList;
    }
}
