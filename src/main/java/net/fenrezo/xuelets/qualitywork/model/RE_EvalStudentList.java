/*
 * Models peer evaluation grouped by student. Each WrapperDTO gives a student's id, name and icon
 * through accessors and eight public done/total count strings. Together these fill the same slots
 * as EvalEachOtherInfoEntity's user name, its setUserInfo pair and its counts.
 */
package net.fenrezo.xuelets.qualitywork.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Peer evaluation by student: each student of the class and the evaluations done on them.
 */
public class RE_EvalStudentList extends RE_Result {
    /**
     * Null until it is set; getWrapper and setWrapper share this one reference.
     */
    private List<WrapperDTO> wrapper;

    public List<WrapperDTO> getWrapper() {
        return wrapper;
    }

    public void setWrapper(List<WrapperDTO> wrapper) {
        this.wrapper = wrapper;
    }

    public static class WrapperDTO implements Serializable {
        /**
         * The student's identity is kept in private fields reached by accessors.
         */
        private String userId;
        private String userName;
        private String userIcon;
        /**
         * The counts come in Have/Sum pairs as public strings, in the order other, parent, self,
         * teacher. A ratio such as 3 of 5 needs parsing by the caller.
         */
        public String otherHave;
        public String otherSum;
        public String parentHave;
        public String parentSum;
        public String selfHave;
        public String selfSum;
        public String teacherHave;
        public String teacherSum;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public void setUserIcon(String userIcon) {
            this.userIcon = userIcon;
        }
    }
}
