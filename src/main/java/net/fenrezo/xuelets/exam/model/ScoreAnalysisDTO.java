/*
 * Plain holder for class, school and area average scores along with student, correct and missing
 * counts.
 */
package net.fenrezo.xuelets.exam.model;

/**
 * 成绩分析
 */

public class ScoreAnalysisDTO {
    public float classAvgScore;
    public float schoolAvgScore;
    public float areaAvgScore;
    public int studentCount;
    public int correctNum;
    public int missNum;
}
