/*
 * Response whose wrapper holds one record of string fields: a student icon and names, a teacher
 * name, a wish, an id and a post id.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_Reward extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean implements java.io.Serializable {

        public String studentIcon;

        public String studentName;

        public String teacherName;

        public String studentNameDesc;

        public String wish;

        public String id;

        public String postId;
    }
}
