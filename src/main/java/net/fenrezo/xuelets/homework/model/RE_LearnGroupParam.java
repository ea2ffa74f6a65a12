/*
 * Holds the reply for the ranking screen, split in two parts. share holds the title, text, image
 * and link used when a ranking is shared. groupParams holds the class, subject and period the
 * groups belong to, together with the list of GroupsBean entries.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/** The learning groups of the ranking screen and how a ranking is shared. */
public class RE_LearnGroupParam extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public ShareBean share;
        public GroupParamsBean groupParams;

        public static class ShareBean {
            public String title;
            public String content;
            public String imgUrl;
            public String url;
        }

        public static class GroupParamsBean {
            public String classId;
            public String className;
            public String subjectId;
            public String subjectName;
            public String periodType;
            public List<GroupsBean> groups;
        }
    }
}
