/*
 * Holds a subject-centre list and one h5Url shared by the whole response. Each WrapperDTO
 * describes one subject's practice entry: its names, URLs, counts and scores. The int fields read
 * 0 when unset; the rest are strings that stay null.
 */
package net.fenrezo.xuelets.magicwork.v3.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetSubCenterList extends RE_Result implements Serializable {
    public List<WrapperDTO> wrapper;
    public String h5Url;


    /**
     * Only subjectName and subjectId have getters; every other field is read directly.
     */
    public static class WrapperDTO implements Serializable {
        public String appType;
        public String url;
        public String subjectName;
        public int joinStudentsNum;
        public int hasDoneCount;
        public int practiceAgo;
        /**
         * lastPracticeDate is an int next to the already formatted string formatTimeAgo. This
         * class does no conversion between the two.
         */
        public int lastPracticeDate;
        public String formatTimeAgo;
        public String monthScore;
        public String rank;
        public String productionName;
        public int allCount;
        public String score;
        public String practiceNum;
        public String studentName;
        public String studentHead;
        public String rootUrl;
        public String subjectId;
        public String appName;

        public String getSubjectName() {
            return subjectName;
        }

        public String getSubjectId() {
            return subjectId;
        }
    }
}
