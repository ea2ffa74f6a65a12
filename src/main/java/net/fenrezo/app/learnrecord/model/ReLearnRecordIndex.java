/*
 * Carries a learning-record summary as an RE_Result subclass whose values sit in a nested
 * WrapperBean: scalar counts, rank and level figures, performance names, and five lists whose
 * element types come from the dto package or, for lessonPerformanceList, ClassRoomPerformanceDTO.
 * Every accessor only reads or writes its field, so callers get exactly what was stored, including
 * null for any list or string never set.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.learnrecord.model.dto.ActionLearnDTO;
import net.fenrezo.app.learnrecord.model.dto.ActionPeopleDTO;
import net.fenrezo.app.learnrecord.model.dto.ClassDayRankDTO;
import net.fenrezo.app.learnrecord.model.dto.ClassWeekRankDTO;

public class ReLearnRecordIndex extends RE_Result {

    /**
     * Null until setWrapper is called, so every read through getWrapper() needs a null check
     * first.
     */
    private WrapperBean wrapper;

    public WrapperBean getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    public static class WrapperBean {

        /**
         * Scalar counts and scores are stored as given; no setter here checks ranges or keeps them
         * consistent with one another, such as masteredCount and notMasteredCount against
         * practicedCount.
         */
        private int classRank;

        private int masteredCount;

        private int newlyWrongQuestionCount;

        /**
         * nextPerformanceName and performanceName are independent strings; nothing here derives
         * either one from performanceLevel.
         */
        private String nextPerformanceName;

        private int notMasteredCount;

        private String performanceName;

        /**
         * An int with no unit fixed by this class.
         */
        private int studyDuration;

        private int uncorrectedCount;

        private int upgradeScoreGap;

        /**
         * Day and week distributions are kept in two separate lists with different element types,
         * ClassDayRankDTO and ClassWeekRankDTO.
         */
        private List<ClassDayRankDTO> classDistributionDayList;

        private List<ClassWeekRankDTO> classDistributionList;

        private List<ClassRoomPerformanceDTO> lessonPerformanceList;

        private List<ActionLearnDTO> functionUsageList;

        private List<ActionPeopleDTO> interactionPersonsList;

        //等级
        private int performanceLevel;
        //进入下一等级的进度
        private double upgradeProgress;
        private int practicedCount;

        public int getPerformanceLevel() {
            return performanceLevel;
        }

        public void setPerformanceLevel(int performanceLevel) {
            this.performanceLevel = performanceLevel;
        }

        /**
         * No bound is checked here; a rank of zero is stored like any other value.
         */
        public int getClassRank() {
            return classRank;
        }

        public void setClassRank(int classRank) {
            this.classRank = classRank;
        }

        public int getMasteredCount() {
            return masteredCount;
        }

        public void setMasteredCount(int masteredCount) {
            this.masteredCount = masteredCount;
        }

        /**
         * newlyWrongQuestionCount and uncorrectedCount are separate counters; neither getter
         * derives its value from the other.
         */
        public int getNewlyWrongQuestionCount() {
            return newlyWrongQuestionCount;
        }

        public void setNewlyWrongQuestionCount(int newlyWrongQuestionCount) {
            this.newlyWrongQuestionCount = newlyWrongQuestionCount;
        }

        public String getNextPerformanceName() {
            return nextPerformanceName;
        }

        public void setNextPerformanceName(String nextPerformanceName) {
            this.nextPerformanceName = nextPerformanceName;
        }

        public int getNotMasteredCount() {
            return notMasteredCount;
        }

        public void setNotMasteredCount(int notMasteredCount) {
            this.notMasteredCount = notMasteredCount;
        }

        public String getPerformanceName() {
            return performanceName;
        }

        public void setPerformanceName(String performanceName) {
            this.performanceName = performanceName;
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

        public int getUncorrectedCount() {
            return uncorrectedCount;
        }

        public void setUncorrectedCount(int uncorrectedCount) {
            this.uncorrectedCount = uncorrectedCount;
        }

        /**
         * Returns the double as stored; this class does not fix whether it is a fraction of one or
         * a percentage, nor tie it to upgradeScoreGap.
         */
        public double getUpgradeProgress() {
            return upgradeProgress;
        }

        public void setUpgradeProgress(double upgradeProgress) {
            this.upgradeProgress = upgradeProgress;
        }

        public int getUpgradeScoreGap() {
            return upgradeScoreGap;
        }

        public void setUpgradeScoreGap(int upgradeScoreGap) {
            this.upgradeScoreGap = upgradeScoreGap;
        }

        /**
         * List getters return the stored reference itself, not a copy, so edits through a returned
         * list change this bean.
         */
        public List<ClassDayRankDTO> getClassDistributionDayList() {
            return classDistributionDayList;
        }

        public void setClassDistributionDayList(List<ClassDayRankDTO> classDistributionDayList) {
            this.classDistributionDayList = classDistributionDayList;
        }

        public List<ClassWeekRankDTO> getClassDistributionList() {
            return classDistributionList;
        }

        public void setClassDistributionList(List<ClassWeekRankDTO> classDistributionList) {
            this.classDistributionList = classDistributionList;
        }

        public List<ActionLearnDTO> getFunctionUsageList() {
            return functionUsageList;
        }

        public void setFunctionUsageList(List<ActionLearnDTO> functionUsageList) {
            this.functionUsageList = functionUsageList;
        }

        public List<ActionPeopleDTO> getInteractionPersonsList() {
            return interactionPersonsList;
        }

        public void setInteractionPersonsList(List<ActionPeopleDTO> interactionPersonsList) {
            this.interactionPersonsList = interactionPersonsList;
        }

        /**
         * This is the only list whose element type, ClassRoomPerformanceDTO, is not imported from
         * the dto package and so resolves within this package.
         */
        public List<ClassRoomPerformanceDTO> getLessonPerformanceList() {
            return lessonPerformanceList;
        }

        public void setLessonPerformanceList(List<ClassRoomPerformanceDTO> lessonPerformanceList) {
            this.lessonPerformanceList = lessonPerformanceList;
        }
    }
}
