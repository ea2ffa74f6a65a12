/*
 * Extends RE_Result with a wrapper of two lists: learning groups, each with an id, a name, a child
 * count and a color, and students, each with an id, a name and an icon.
 */
package net.fenrezo.space.model.re;

import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class RE_LearnGroupList extends RE_Result {

    public static class WrapperBean implements java.io.Serializable {

        public static class LearnGroupInfo implements java.io.Serializable {

            public String groupId;

            public String groupName;

            /**
             * groupChildNum is a string, so callers must parse it before using it as a count.
             */
            public String groupChildNum;

            /**
             * groupColor is stored as text, and nothing here checks its format.
             */
            public String groupColor;
        }

        public static class StudentInfo implements java.io.Serializable {

            public String userId;

            public String userName;

            public String icon;
        }

        public List<RE_LearnGroupList.WrapperBean.StudentInfo> studentList;

        public List<RE_LearnGroupList.WrapperBean.LearnGroupInfo> details;
    }

    public WrapperBean wrapper;
}
