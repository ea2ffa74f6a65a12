/*
 * Pairs a report id with an int report type. Both are public fields that also have getters and
 * setters, and the only constructor takes both values.
 */
package net.fenrezo.space.events;

public class CircleReportEvent {

    public String reportId;

    public int reportType;

    public CircleReportEvent(String reportId, int reportType) {
        this.reportId = reportId;
        this.reportType = reportType;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public int getReportType() {
        return reportType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }
}
