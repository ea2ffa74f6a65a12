/*
 * Getter and setter holder for one class's summary: a target score with its text, a status code,
 * unitId, unitName and punitName, and three SmartWorkStatisticsDTO lists (overdue, submit,
 * unpaid). It holds no logic beyond storing values. The list setters keep the caller's list
 * reference, so later edits to that list show through the getters.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

public class ClassSummaryDTO {
    private int aimScore;
    private String aimScoreContext;
    private int status;
    private String unitId;
    private String unitName;
    private String punitName;
    /**
     * Any of the three lists stays null until its setter is called, so callers must check before
     * iterating.
     */
    private List<SmartWorkStatisticsDTO> overdueStuList;
    private List<SmartWorkStatisticsDTO> submitStuList;
    private List<SmartWorkStatisticsDTO> unpaidStuList;

    public int getAimScore() {
        return aimScore;
    }

    public void setAimScore(int aimScore) {
        this.aimScore = aimScore;
    }

    public String getAimScoreContext() {
        return aimScoreContext;
    }

    public void setAimScoreContext(String aimScoreContext) {
        this.aimScoreContext = aimScoreContext;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getPunitName() {
        return punitName;
    }

    public void setPunitName(String punitName) {
        this.punitName = punitName;
    }

    public List<SmartWorkStatisticsDTO> getOverdueStuList() {
        return overdueStuList;
    }

    public void setOverdueStuList(List<SmartWorkStatisticsDTO> overdueStuList) {
        this.overdueStuList = overdueStuList;
    }

    public List<SmartWorkStatisticsDTO> getSubmitStuList() {
        return submitStuList;
    }

    public void setSubmitStuList(List<SmartWorkStatisticsDTO> submitStuList) {
        this.submitStuList = submitStuList;
    }

    public List<SmartWorkStatisticsDTO> getUnpaidStuList() {
        return unpaidStuList;
    }

    public void setUnpaidStuList(List<SmartWorkStatisticsDTO> unpaidStuList) {
        this.unpaidStuList = unpaidStuList;
    }
}
