/*
 * Response extending RE_Result that carries two M_StatisticsEntity values, one for students and
 * one for teachers. Both are public fields with matching getters and setters, and either stays
 * null until set.
 */
package net.fenrezo.xuelets.magicwork.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetMagicClassUnitList extends RE_Result {
    public M_StatisticsEntity stuStatistics;

    public M_StatisticsEntity getStuStatistics() {
        return stuStatistics;
    }

    public void setStuStatistics(M_StatisticsEntity stuStatistics) {
        this.stuStatistics = stuStatistics;
    }

    public M_StatisticsEntity getTchStatistics() {
        return tchStatistics;
    }

    public void setTchStatistics(M_StatisticsEntity tchStatistics) {
        this.tchStatistics = tchStatistics;
    }

    public M_StatisticsEntity tchStatistics;
}
