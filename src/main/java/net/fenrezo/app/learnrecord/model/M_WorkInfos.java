/*
 * Serializable bean for one work item. It holds publishing details, the nested Publisher, counts,
 * content, an M_TapeFile, a resource list and several status values. Most values are Strings
 * copied in and out unchanged, so their format is set by whoever fills them. The int fields
 * default to 0 and the reference fields default to null when never set. toString prints only the
 * status fields, the publisher and workType, which keeps debug output short.
 */
package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.model.M_EmptyHolderFeature;
import net.fenrezo.android.common.model.M_Resource;

public class M_WorkInfos extends M_EmptyHolderFeature implements Serializable {

    /**
     * Stored by reference. Because this field is not transient, Java serialization writes the
     * Publisher object along with its owner, so Publisher must stay Serializable.
     */
    private Publisher publisher;
    private String workId;
    private String subjectName;
    private String unitName;
    private String pubTime;
    private String workStatus;
    private String workType;
    /**
     * These amounts are text rather than numbers. Callers parse them and must allow for null or
     * non-numeric values.
     */
    private String questionAmount;
    private String studentAmount;
    private String resourceAmount;
    /**
     * The accessors keep this exact spelling (getSubmitAmout/setSubmitAmout). Renaming the field
     * without renaming both accessors would break any bean-style access that goes by property
     * name.
     */
    private String submitAmout;
    private String workContent;
    /**
     * The field is not transient, so serializing this object fails with NotSerializableException
     * unless the M_TapeFile instance and each element in resources are serializable at runtime.
     */
    private M_TapeFile tapeFile;
    /**
     * The list is stored and returned as the same reference. Callers that change it change this
     * object's state.
     */
    private List<M_Resource> resources;
    private String pubStatus;
    private String takeWorkStatus;
    private String correctStatus;
    private String subStatus;
    private String finishStatus;
    /**
     * This is the only field with an m prefix. Its accessors drop the prefix
     * (getGroupPublishTime), so bean-style access sees the property as groupPublishTime.
     */
    private String mGroupPublishTime;
    /**
     * The int counters and taskStatus default to 0. Because of that, "never set" cannot be told
     * apart from a real 0, unlike the String fields, which stay null.
     */
    private int submitQuestNum;
    private int itgNum;
    private int taskStatus;
    private String discussQueAmount;
    private String exerciseQueAmount;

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

    /**
     * Appends each label straight after the previous value with no separator. For example,
     * pubStatus "1" and takeWorkStatus "2" print as "pubStatus==1takeWorkStatus==2...". Ids,
     * counts, content and resources are left out.
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("pubStatus==").append(pubStatus);
        buffer.append("takeWorkStatus==").append(takeWorkStatus);
        buffer.append("correctStatus==").append(correctStatus);
        buffer.append("subStatus==").append(subStatus);
        buffer.append("finishStatus==").append(finishStatus);
        // StringBuffer.append(Object) writes "null" when publisher is unset; otherwise it inlines
        // Publisher.toString().
        buffer.append("Publisher==").append(publisher);
        buffer.append("workType==").append(workType);
        return buffer.toString();
    }

    /**
     * Nested static class, so it needs no M_WorkInfos instance. It implements Serializable so that
     * the outer object can be serialized with its publisher field.
     */
    public static class Publisher implements Serializable {

        /**
         * userId : string
         * userName : string
         * userHead : string
         * userPosition : string
         */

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
         * Prints the four user fields with no separators, in the order id, name, position, head.
         * With userId "7" and userName "A", for example, it begins "userId==7userName==A".
         */
        @Override
        public String toString() {
            StringBuffer buffer = new StringBuffer();

            buffer.append("userId==").append(userId);
            buffer.append("userName==").append(userName);
            buffer.append("userPosition==").append(userPosition);
            buffer.append("userHead==").append(userHead);
            return buffer.toString();
        }
    }

}
