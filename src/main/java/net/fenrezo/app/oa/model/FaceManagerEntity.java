package net.fenrezo.app.oa.model;

import java.io.Serializable;

import net.fenrezo.app.live.model.RE_ClassRoomSituation;

/**
 * One row of the grade-grouped class lists (face photos, classroom cameras): itemType 1 is a
 * grade's title row, 0 a class (with its count of students without a face photo, or its camera).
 */
public class FaceManagerEntity implements Serializable {
    public int itemType;
    public int grade;
    public String gradeName;
    public String classId;
    public String className;
    public int classCount;
    public String deviceNum;
    public String channelId;

    /**
     * The grade title row of a grade of the classroom situation.
     */
    public static FaceManagerEntity parse(RE_ClassRoomSituation.WrapperBean wrapper) {
        FaceManagerEntity entity = new FaceManagerEntity();
        entity.itemType = 1;
        entity.grade = wrapper.grade;
        entity.gradeName = wrapper.gradeName;
        return entity;
    }
}
