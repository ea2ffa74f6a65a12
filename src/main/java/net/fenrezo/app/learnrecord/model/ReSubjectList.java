/*
 * A result type whose private wrapper holds a list of subject entries behind a getter and setter.
 * Each entry carries a status string, subject id and name, a task id, an int task status, a
 * question count and a not-mastered count. Every field is private and has a plain accessor pair
 * that does no checks.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;
import java.io.Serializable;
import net.fenrezo.android.core.http.RE_Result;

public class ReSubjectList extends RE_Result {

    private List<ReSubjectList.WrapperBean> wrapper;

    public List<ReSubjectList.WrapperBean> getWrapper() {
        return wrapper;
    }

    public void setWrapper(List<ReSubjectList.WrapperBean> wrapper) {
        this.wrapper = wrapper;
    }

    public static class WrapperBean implements Serializable {

        /**
         * Text, while taskStatus below is an int; the two are separate fields and nothing here
         * keeps them in step.
         */
        private String status;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        private String subjectId;

        public String getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(String subjectId) {
            this.subjectId = subjectId;
        }

        private String subjectName;

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        private String taskId;

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        /**
         * Reads 0 until set, as do questNum and notMasteredCount.
         */
        private int taskStatus;

        public int getTaskStatus() {
            return taskStatus;
        }

        public void setTaskStatus(int taskStatus) {
            this.taskStatus = taskStatus;
        }

        private int questNum;

        public int getQuestNum() {
            return questNum;
        }

        public void setQuestNum(int questNum) {
            this.questNum = questNum;
        }

        private int notMasteredCount;

        public int getNotMasteredCount() {
            return notMasteredCount;
        }

        public void setNotMasteredCount(int notMasteredCount) {
            this.notMasteredCount = notMasteredCount;
        }
    }
}
