/*
 * A serializable ranking entry for one student, with an int rank, degree and color level and a
 * time used kept as text.
 */
package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;

public class SmartCoachRankListDTO implements Serializable {
    public String studentId;
    public int rank;
    public String studentIcon;
    public int degree;
    public String studentName;
    public String schoolName;
    public String useTime;
    public String gradeName;
    public int colorLevel;
}
