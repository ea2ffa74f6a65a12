/*
 * Carries knowledge practice statistics under type code 127, copied field by field from a
 * ReLearnRecordIndex.WrapperBean or filled through setters after the empty constructor. Its seven
 * int fields match the sample in the comment block below: class rank, newly wrong questions,
 * not-mastered and practiced knowledge points, study duration, mastered points and uncorrected
 * wrong questions.
 */
package net.fenrezo.app.learnrecord.model.dto;

import net.fenrezo.app.learnrecord.model.ReLearnRecordIndex;
import net.fenrezo.app.learnrecord.model.local.LearnRecordBaseModel;

public class KnowledgeDTO extends LearnRecordBaseModel {

    /**
     * classRank : 2
     * newlyWrongQuestionCount : 6
     * notMasteredCount : 421
     * practicedCount : 52
     * studyDuration : 38279
     * masteredCount : 62
     * uncorrectedCount : 58
     */

    private int classRank;// 班级排名,
    private int newlyWrongQuestionCount;// 新增错题数,
    private int notMasteredCount;// 未掌握知识点数,
    private int practicedCount;// 已练习知识点数,
    private int studyDuration;// 知识点练习时长（秒为单位）
    private int masteredCount;//已掌握
    private int uncorrectedCount;//错题未订正

    public KnowledgeDTO(ReLearnRecordIndex.WrapperBean bean) {
        // The type code is set before the null check, so even a null bean yields a type-127
        // object.
        setType(127);
        // With a null bean every count stays at its int default of 0; getClassRank(), for example,
        // returns 0 rather than throwing.
        if (bean == null) {
            return;
        }
        // Each bean value is copied once into a primitive field, so later changes to the bean do
        // not show up here.
        this.classRank = bean.getClassRank();
        this.newlyWrongQuestionCount = bean.getNewlyWrongQuestionCount();
        this.notMasteredCount = bean.getNotMasteredCount();
        this.practicedCount = bean.getPracticedCount();
        this.studyDuration = bean.getStudyDuration();
        this.masteredCount = bean.getMasteredCount();
        this.uncorrectedCount = bean.getUncorrectedCount();
    }

    /**
     * Used when the counts arrive later through the setters; until then all seven read as 0.
     */
    public KnowledgeDTO() {
        setType(127);
    }

    public int getUncorrectedCount() {
        return uncorrectedCount;
    }

    public void setUncorrectedCount(int uncorrectedCount) {
        this.uncorrectedCount = uncorrectedCount;
    }

    public int getClassRank() {
        return classRank;
    }

    public void setClassRank(int classRank) {
        this.classRank = classRank;
    }

    public int getNewlyWrongQuestionCount() {
        return newlyWrongQuestionCount;
    }

    public void setNewlyWrongQuestionCount(int newlyWrongQuestionCount) {
        this.newlyWrongQuestionCount = newlyWrongQuestionCount;
    }

    public int getNotMasteredCount() {
        return notMasteredCount;
    }

    public void setNotMasteredCount(int notMasteredCount) {
        this.notMasteredCount = notMasteredCount;
    }

    public int getPracticedCount() {
        return practicedCount;
    }

    public void setPracticedCount(int practicedCount) {
        this.practicedCount = practicedCount;
    }

    public int getStudyDuration() {
        return studyDuration;
    }

    public void setStudyDuration(int studyDuration) {
        this.studyDuration = studyDuration;
    }

    public int getMasteredCount() {
        return masteredCount;
    }

    public void setMasteredCount(int masteredCount) {
        this.masteredCount = masteredCount;
    }
}
