/*
 * Describes one published work item: identity, subject and unit, status strings, counts, content,
 * tape file, publisher and attached resources. Every member is a plain getter or setter that
 * stores the value as given, apart from the two toString methods, which build debug text. Most
 * counts and statuses are strings, while taskStatus, submitQuestNum and itgNum are ints that read
 * 0 until set.
 */
package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.model.M_EmptyHolderFeature;
import net.fenrezo.android.common.model.M_Resource;

public class M_WorkInfos extends M_EmptyHolderFeature implements Serializable {

    private String workId;
    private String subjectName;
    private String subjectId;
    private String unitName;
    private String pubTime;
    private String workStatus;
    private String workType;

    private String questionAmount;
    /**
     * Accessors keep this exact spelling, getSubmitAmout and setSubmitAmout, so the names must
     * match when the field is renamed.
     */
    private String submitAmout;
    private String finishStatus;

    /**
     * An int, unlike the string status fields, so it reads 0 when never set.
     */
    private int taskStatus;
    private String workContent;
    private String discussQueAmount;
    private String exerciseQueAmount;
    private int submitQuestNum;
    private int itgNum;
    private String resourceAmount;
    private String pubStatus;
    private String studentAmount;
    private String takeWorkStatus;
    private String correctStatus;
    private String subStatus;
    /**
     * Returned as stored; getTapeFile gives null until a tape file is set.
     */
    private M_TapeFile tapeFile;
    private Publisher publisher;
    /**
     * setResources keeps the caller's list reference, so later changes to that list show here.
     */
    private List<M_Resource> resources;
    /**
     * Its accessors drop the m prefix: getGroupPublishTime and setGroupPublishTime.
     */
    private String mGroupPublishTime;

    private String repairSubStuNum;

    private String coachType;

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public int getSubmitQuestNum() {
        return submitQuestNum;
    }

    public void setSubmitQuestNum(int submitQuestNum) {
        this.submitQuestNum = submitQuestNum;
    }

    public int getItgNum() {
        return itgNum;
    }

    public void setItgNum(int itgNum) {
        this.itgNum = itgNum;
    }


    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getDiscussQueAmount() {
        return discussQueAmount;
    }

    public void setDiscussQueAmount(String discussQueAmount) {
        this.discussQueAmount = discussQueAmount;
    }

    public String getExerciseQueAmount() {
        return exerciseQueAmount;
    }

    public void setExerciseQueAmount(String exerciseQueAmount) {
        this.exerciseQueAmount = exerciseQueAmount;
    }

    public String getResourceAmount() {
        return resourceAmount;
    }

    public void setResourceAmount(String resourceAmount) {
        this.resourceAmount = resourceAmount;
    }

    public Publisher getPublisher() {
        return publisher;
    }

    public void setPublisher(Publisher publisher) {
        this.publisher = publisher;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getPubTime() {
        return pubTime;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public String getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(String workStatus) {
        this.workStatus = workStatus;
    }

    public String getWorkType() {
        return workType;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
    }

    public String getQuestionAmount() {
        return questionAmount;
    }

    public void setQuestionAmount(String questionAmount) {
        this.questionAmount = questionAmount;
    }

    public String getStudentAmount() {
        return studentAmount;
    }

    public void setStudentAmount(String studentAmount) {
        this.studentAmount = studentAmount;
    }

    public String getSubmitAmout() {
        return submitAmout;
    }

    public void setSubmitAmout(String submitAmout) {
        this.submitAmout = submitAmout;
    }

    public String getWorkContent() {
        return workContent;
    }

    public void setWorkContent(String workContent) {
        this.workContent = workContent;
    }

    public M_TapeFile getTapeFile() {
        return tapeFile;
    }

    public void setTapeFile(M_TapeFile tapeFile) {
        this.tapeFile = tapeFile;
    }

    public List<M_Resource> getResources() {
        return resources;
    }

    public void setResources(List<M_Resource> resources) {
        this.resources = resources;
    }

    public String getPubStatus() {
        return pubStatus;
    }

    public void setPubStatus(String pubStatus) {
        this.pubStatus = pubStatus;
    }

    public String getTakeWorkStatus() {
        return takeWorkStatus;
    }

    public void setTakeWorkStatus(String takeWorkStatus) {
        this.takeWorkStatus = takeWorkStatus;
    }

    public String getCorrectStatus() {
        return correctStatus;
    }

    public void setCorrectStatus(String correctStatus) {
        this.correctStatus = correctStatus;
    }

    public String getSubStatus() {
        return subStatus;
    }

    public void setSubStatus(String subStatus) {
        this.subStatus = subStatus;
    }

    public String getFinishStatus() {
        return finishStatus;
    }

    public void setFinishStatus(String finishStatus) {
        this.finishStatus = finishStatus;
    }

    public String getGroupPublishTime() {
        return mGroupPublishTime;
    }

    public void setGroupPublishTime(String groupPublishTime) {
        mGroupPublishTime = groupPublishTime;
    }

    public String getRepairSubStuNum() {
        return repairSubStuNum;
    }

    public void setRepairSubStuNum(String repairSubStuNum) {
        this.repairSubStuNum = repairSubStuNum;
    }

    public String getCoachType() {
        return coachType;
    }

    public void setCoachType(String coachType) {
        this.coachType = coachType;
    }

    /**
     * Who published the work; all four fields are strings stored as given.
     */
    public static class Publisher implements Serializable {
        private String userId;
        private String userName;
        private String userHead;
        private String userPosition;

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

        public String getUserHead() {
            return userHead;
        }

        public void setUserHead(String userHead) {
            this.userHead = userHead;
        }

        public String getUserPosition() {
            return userPosition;
        }

        public void setUserPosition(String userPosition) {
            this.userPosition = userPosition;
        }

        /**
         * Joins the pairs as name==value with no separator, in the order userId, userName,
         * userPosition, userHead; an unset field prints as null, e.g. userId==7userName==null.
         */
        @Override
        public String toString() {
            return new StringBuffer()
                    .append("userId==").append(userId)
                    .append("userName==").append(userName)
                    .append("userPosition==").append(userPosition)
                    .append("userHead==").append(userHead)
                    .toString();
        }
    }

    /**
     * Includes only the status fields, publisher and workType, not ids or counts. publisher prints
     * through Publisher.toString, or as null when unset, and the pairs run together with no
     * separator.
     */
    @Override
    public String toString() {
        return new StringBuffer()
                .append("pubStatus==").append(pubStatus)
                .append("takeWorkStatus==").append(takeWorkStatus)
                .append("correctStatus==").append(correctStatus)
                .append("subStatus==").append(subStatus)
                .append("finishStatus==").append(finishStatus)
                .append("Publisher==").append(publisher)
                .append("workType==").append(workType)
                .toString();
    }
}
