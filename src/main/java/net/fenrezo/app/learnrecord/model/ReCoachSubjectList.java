/*
 * A result type holding two lists, coaching tasks and training subjects, each behind a getter and
 * setter. Task carries a task id, subject id and name, three int counts and a user icon; Training
 * carries a subject id and name and a not-mastered count. Getters return the stored list itself
 * and setters store the passed reference. A caller that changes a list it got or gave therefore
 * also changes this object.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class ReCoachSubjectList extends RE_Result {
    /**
     * Null until setTaskList is called; getTaskList then returns null, not an empty list, and
     * trainingList behaves the same way.
     */
    private List<Task> taskList;
    private List<Training> trainingList;

    public List<Task> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<Task> taskList) {
        this.taskList = taskList;
    }

    public List<Training> getTrainingList() {
        return trainingList;
    }

    public void setTrainingList(List<Training> trainingList) {
        this.trainingList = trainingList;
    }

    /**
     * Static nested, so it needs no outer ReCoachSubjectList; its int counts read 0 until set.
     */
    public static class Task {
        private String taskId;
        private String subjectId;
        private String subjectName;
        private int itgNum;
        private int questNum;
        private int subNum;
        private String userIcon;

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public String getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(String subjectId) {
            this.subjectId = subjectId;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public int getItgNum() {
            return itgNum;
        }

        public void setItgNum(int itgNum) {
            this.itgNum = itgNum;
        }

        public int getQuestNum() {
            return questNum;
        }

        public void setQuestNum(int questNum) {
            this.questNum = questNum;
        }

        public int getSubNum() {
            return subNum;
        }

        public void setSubNum(int subNum) {
            this.subNum = subNum;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public void setUserIcon(String userIcon) {
            this.userIcon = userIcon;
        }

    }

    /**
     * Holds only the fields for a training entry; its count reads 0 until set.
     */
    public static class Training {
        private String subjectId;
        private String subjectName;
        private int notMasteredCount;

        public String getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(String subjectId) {
            this.subjectId = subjectId;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public int getNotMasteredCount() {
            return notMasteredCount;
        }

        public void setNotMasteredCount(int notMasteredCount) {
            this.notMasteredCount = notMasteredCount;
        }

    }
}
