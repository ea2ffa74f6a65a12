/*
 * Serializable student record of icon, id, name and icon file key, plus a UI selection flag that
 * starts false.
 */
package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;

public class StudentInfoModel implements Serializable {

    public String studentIcon;
    public String studentId;
    public String studentName;
    public String studentIconFileKey;
    public boolean isSelect = false;

    public StudentInfoModel() {
    }

    public StudentInfoModel(String studentIcon, String studentId, String studentName) {
        this.studentIcon = studentIcon;
        this.studentId = studentId;
        this.studentName = studentName;
    }

    /**
     * Copies the four data fields but not isSelect, so the copy always starts unselected; a null
     * argument throws NullPointerException.
     */
    public StudentInfoModel(StudentInfoModel dto) {
        this.studentIcon = dto.studentIcon;
        this.studentId = dto.studentId;
        this.studentName = dto.studentName;
        this.studentIconFileKey = dto.studentIconFileKey;
    }
}
