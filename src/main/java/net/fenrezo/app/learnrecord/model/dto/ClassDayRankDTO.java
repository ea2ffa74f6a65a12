/*
 * Holds one ranking row: a performance name and level with the count of students at it, with no
 * base class and no type code.
 */
package net.fenrezo.app.learnrecord.model.dto;

public class ClassDayRankDTO {

    private String performanceName = "";
    private int studentCount = 0;
    /**
     * Until the setters run, a row reads as an empty name, zero students and level -1.
     */
    private int performanceLevel = -1;

    public int getPerformanceLevel() {
        return performanceLevel;
    }

    public void setPerformanceLevel(int performanceLevel) {
        this.performanceLevel = performanceLevel;
    }

    public String getPerformanceName() {
        return performanceName;
    }

    public void setPerformanceName(String performanceName) {
        this.performanceName = performanceName;
    }

    public int getStudentCount() {
        return studentCount;
    }

    public void setStudentCount(int studentCount) {
        this.studentCount = studentCount;
    }
}
