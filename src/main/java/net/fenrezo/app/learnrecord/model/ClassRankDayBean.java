/*
 * Serializable ranking entry for a student: rank, name, level, icon, rise flag, praise count and
 * id.
 */
package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;

public class ClassRankDayBean implements Serializable {
    public int rankLevel;
    public String studentName;
    public String performanceLevel;
    public String icon;
    public boolean isUp;
    public int praiseCount;
    public String studentId;
}
