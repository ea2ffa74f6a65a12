/*
 * One ranking band: how many students fall between startRanking and endRanking.
 */
package net.fenrezo.xuelets.exam.model;

public class DistributionChartDTO {
    /**
     * studentCount : 42
     * startRanking : 1
     * endRanking : 43
     */

    public int studentCount;
    public int startRanking;
    public int endRanking;
}
