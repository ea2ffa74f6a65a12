/*
 * Score statistics at three levels, area, school and class, each held in one AnalysisDTO.
 */
package net.fenrezo.xuelets.exam.model;

public class KeyAnalysisDTO {
    /**
     * area : {"maxScore":"100.00","minScore":"45.00","standardScore":"72.20","medianScore":"75.00"}
     * school : {"minScore":"45.00","maxScore":"100.00","standardScore":"67.40","medianScore":"69.00"}
     * classInfo : {"minScore":"45.00","maxScore":"100.00","standardScore":"67.40","medianScore":"69.00"}
     */

    public AnalysisDTO area;
    public AnalysisDTO school;
    public AnalysisDTO classInfo;

    /**
     * Maximum, minimum, standard and median scores, kept as decimal strings such as "67.40".
     * Callers must parse them before doing any arithmetic.
     */
    public static class AnalysisDTO {
        /**
         * minScore : 45.00
         * maxScore : 100.00
         * standardScore : 67.40
         * medianScore : 69.00
         */

        public String maxScore;
        public String minScore;
        public String standardScore;
        public String medianScore;
    }
}
