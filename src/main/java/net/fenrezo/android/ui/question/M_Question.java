/*
 * Holds one question's data as plain fields behind getters and setters, with no validation or
 * copying: any value, including null, is stored and returned as given. Two accessors derive values
 * instead: isRw passes the raw rw string through StringUtil.toBoolean, and getTypeString maps
 * qType through XLConstant. Both this class and the nested AnswersEntity implement Serializable,
 * so instances can go through Java serialization as long as the list elements they hold are
 * serializable as well.
 */
package net.fenrezo.android.ui.question;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.XLConstant;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.ui.question.solution.SolutionBean;

/**
 * 描述：基础题目
 */
public class M_Question implements Serializable {

    private String questionId;
    private String solutionId;
    //题目类型
    private String qType;
    //题目文本
    private String content;
    //题目摘要
    private String contentAbstract;
    /**
     * Plain solution text, kept apart from the structured mSolutionList below; neither is derived
     * from the other here.
     */
    private String solution;
    private String videoUrl;
    /**
     * Suppresses every compiler warning on this field only; it does not change serialization.
     */
    @SuppressWarnings("all")
    private List<AnswersEntity> answers;
    //排序的id
    private String sort;
    private String parentId;
    /**
     * Kept as the raw string; getRw returns it unchanged, and isRw converts it to a boolean on
     * each call.
     */
    private String rw;
    //解答内容list
    private List<SolutionBean> mSolutionList;
    /**
     * A primitive, so it reads 0 until setQueTime is called.
     */
    private long queTime;
    private String unitId;
    @SuppressWarnings("all")
    private List<M_KnowledgePoint> qTags;
    @SuppressWarnings("all")
    private List<M_QuestSkill> qQuestSkillRels;
    /**
     * Only stored and returned; nothing in this class derives it from questionId.
     */
    private String wrappedQID;

    public String getWrappedQID() {
        return wrappedQID;
    }

    public void setWrappedQID(String wrappedQID) {
        this.wrappedQID = wrappedQID;
    }

    /**
     * Returns the stored list reference itself, so changes made through it change this question;
     * the other list getters behave the same way.
     */
    public List<M_KnowledgePoint> getqTags() {
        return qTags;
    }

    public void setqTags(List<M_KnowledgePoint> qTags) {
        this.qTags = qTags;
    }

    public List<M_QuestSkill> getqQuestSkillRels() {
        return qQuestSkillRels;
    }

    public void setqQuestSkillRels(List<M_QuestSkill> qQuestSkillRels) {
        this.qQuestSkillRels = qQuestSkillRels;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getSolutionId() {
        return solutionId;
    }

    public void setSolutionId(String solutionId) {
        this.solutionId = solutionId;
    }

    public String getQType() {
        return qType;
    }

    public void setQType(String qType) {
        this.qType = qType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSolution() {
        return solution;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public List<AnswersEntity> getAnswers() {
        return answers;
    }

    public void setAnswers(List<AnswersEntity> answers) {
        this.answers = answers;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getRw() {
        return rw;
    }

    /**
     * Converts on every call and stores nothing, so it always reflects the current rw string.
     */
    public boolean isRw() {
        return StringUtil.toBoolean(rw);
    }

    public void setRw(String rw) {
        this.rw = rw;
    }

    /**
     * Computed from qType on each call, so it follows later setQType calls.
     */
    public String getTypeString() {
        return XLConstant.getQuestionTypeText(qType);
    }

    public List<SolutionBean> getSolutionList() {
        return mSolutionList;
    }

    public void setSolutionList(List<SolutionBean> mSolutionList) {
        this.mSolutionList = mSolutionList;
    }

    public long getQueTime() {
        return queTime;
    }

    public void setQueTime(long queTime) {
        this.queTime = queTime;
    }

    public String getContentAbstract() {
        return contentAbstract;
    }

    public void setContentAbstract(String contentAbstract) {
        this.contentAbstract = contentAbstract;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    /**
     * One answer option of the question; it is Serializable because the answers list is serialized
     * along with the question.
     */
    public static class AnswersEntity implements Serializable {

        /**
         * An int that reads 0 until set; it is the only numeric field here, while the flag-like
         * fields below are strings.
         */
        private int userAnswerResult;
        private String answerId;
        private String answerContent;
        /**
         * Kept as a string, not a boolean; nothing in this class interprets it.
         */
        private String isCorrect;
        private String sContent;
        private String isStuans;
        private String sort;
        /**
         * Stored separately from sort; neither field is derived from the other.
         */
        private String sortId;

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public String getIsStuans() {
            return isStuans;
        }

        public void setIsStuans(String isStuans) {
            this.isStuans = isStuans;
        }

        public String getsContent() {
            return sContent;
        }

        public void setsContent(String sContent) {
            this.sContent = sContent;
        }

        public String getAnswerId() {
            return answerId;
        }

        public void setAnswerId(String answerId) {
            this.answerId = answerId;
        }

        public String getAnswerContent() {
            return answerContent;
        }

        public void setAnswerContent(String answerContent) {
            this.answerContent = answerContent;
        }

        public String getIsCorrect() {
            return isCorrect;
        }

        public void setIsCorrect(String isCorrect) {
            this.isCorrect = isCorrect;
        }

        public void setSortId(String sortId) {
            this.sortId = sortId;
        }

        public String getSortId() {
            return sortId;
        }

        public int getUserAnswerResult() {
            return userAnswerResult;
        }

        public void setUserAnswerResult(int userAnswerResult) {
            this.userAnswerResult = userAnswerResult;
        }
    }
}
