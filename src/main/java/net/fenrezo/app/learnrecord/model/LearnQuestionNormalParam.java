/*
 * Serializable parameters for a question run. The public fields are set directly, while selfModel
 * sits behind an accessor pair.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;
import java.io.Serializable;

public class LearnQuestionNormalParam implements Serializable {
    public String taskId;
    public String subjectId;
    public String subjectName;
    public String challengeId;
    public long mUseTime;
    public String rate;
    public String parentRole;
    public List<String> tagsId;
    public String parentIcon;
    public int mRestNum;
    public int mAnswerNum;
    public String mContinueTaskId;

    private boolean selfModel;

    public boolean isSelfModel() {
        return selfModel;
    }

    public void setSelfModel(boolean selfModel) {
        this.selfModel = selfModel;
    }

    /**
     * Copies only the task id, subject id and subject name from the island DTO. Every other field
     * keeps its current value.
     */
    public void bindSubjectDTO(RE_SubjectIslandList.SubjectIslandDTO subjectDTO) {
        taskId = subjectDTO.taskId;
        subjectId = subjectDTO.subjectId;
        subjectName = subjectDTO.subjectName;
    }
}
