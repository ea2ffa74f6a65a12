package net.fenrezo.xuelets.homework.model;

/** The ranking filter changed: period, class and subject to show. */
public class RefreshRankListEvent {

    public String periodType;
    public String classId;
    public String subjectId;

    public RefreshRankListEvent(String periodType, String classId, String subjectId) {
        this.periodType = periodType;
        this.classId = classId;
        this.subjectId = subjectId;
    }
}
