/*
 * Response holding a list of exam summary rows. Each row carries identity, timing, status, counts
 * and percentages in four numbered bands, and subject and grade data. Each row defines value
 * equality over all 28 of its fields, so two rows are equal only when every field matches.
 */
package net.fenrezo.xuelets.exam.model;

import java.io.Serializable;
import java.util.ArrayList;

import net.fenrezo.android.common.tools.CompareUtils;
import net.fenrezo.android.core.http.RE_Result;

public class RE_ExamIndexList extends RE_Result {

    public ArrayList<ExamIndexListBean> wrapper;

    /**
     * Time fields are longs. The counts and percentages are ints, grouped in four numbered bands.
     */
    public static class ExamIndexListBean implements Serializable {
        public long beginTime;
        public String className;
        public int durationTime;
        public String eId;
        public long endTime;
        public String eneId;
        public String examName;
        public int firstCount;
        public int firstPercentage;
        public int fourthCount;
        public int fourthPercentage;
        public int fullScore;
        public int grade;
        public int markStatus;
        public int nExamStatus;
        public long remainTime;
        public int secondCount;
        public int secondPercentage;
        public int sourceType;
        public String sponsorName;
        public String subjectId;
        public String subjectName;
        public long submitTime;
        public int testPaperType;
        public int thirdCount;
        public int thirdPercentage;
        public int totalCount;
        public int uType;

        /**
         * Requires exactly the same class, so a subclass instance is never equal. The 21 numeric
         * fields compare with ==, and the seven string fields go through CompareUtils.equals.
         * Because remainTime is included, the same exam fetched at two moments can compare
         * unequal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ExamIndexListBean that = (ExamIndexListBean) o;
            return durationTime == that.durationTime &&
                    firstCount == that.firstCount &&
                    firstPercentage == that.firstPercentage &&
                    fourthCount == that.fourthCount &&
                    fourthPercentage == that.fourthPercentage &&
                    fullScore == that.fullScore &&
                    grade == that.grade &&
                    nExamStatus == that.nExamStatus &&
                    secondCount == that.secondCount &&
                    secondPercentage == that.secondPercentage &&
                    markStatus == that.markStatus &&
                    sourceType == that.sourceType &&
                    testPaperType == that.testPaperType &&
                    thirdCount == that.thirdCount &&
                    thirdPercentage == that.thirdPercentage &&
                    totalCount == that.totalCount &&
                    uType == that.uType &&
                    beginTime == that.beginTime &&
                    endTime == that.endTime &&
                    remainTime == that.remainTime &&
                    submitTime == that.submitTime &&
                    CompareUtils.equals(className, that.className) &&
                    CompareUtils.equals(examName, that.examName) &&
                    CompareUtils.equals(eId, that.eId) &&
                    CompareUtils.equals(eneId, that.eneId) &&
                    CompareUtils.equals(sponsorName, that.sponsorName) &&
                    CompareUtils.equals(subjectId, that.subjectId) &&
                    CompareUtils.equals(subjectName, that.subjectName);
        }

        /**
         * Hashes the same 28 fields that equals compares, which keeps equal rows hashing equally.
         * A field added to one method must also be added to the other.
         */
        @Override
        public int hashCode() {
            return CompareUtils.hashCode(
                    className, examName, durationTime,
                    eId, eneId, firstCount,
                    firstPercentage, fourthCount, fourthPercentage,
                    fullScore, grade, nExamStatus, secondCount,
                    secondPercentage, markStatus, sourceType,
                    sponsorName, subjectId, subjectName,
                    testPaperType, thirdCount, thirdPercentage,
                    totalCount, uType, beginTime, endTime,
                    remainTime, submitTime
            );
        }
    }
}
