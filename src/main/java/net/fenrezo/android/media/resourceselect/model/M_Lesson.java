/*
 * Serializable bean for one lesson: private id and name fields behind getters and setters, plus
 * public unitId and isSelect that callers read and write directly.
 */
package net.fenrezo.android.media.resourceselect.model;

import java.io.Serializable;

/**
 * 课时。unitName 只在单元的第一个课时上设置（列表中的单元标题），unitNameFromServer 是每个课时所属单元的名称。
 */
public class M_Lesson implements Serializable {

    /**
     * All fields start null or false, and no setter checks its value.
     */
    private String lessonid;
    private String lessonname;
    private String unitName;
    private String unitNameFromServer;
    public String unitId;
    public boolean isSelect;

    public String getLessonid() {
        return lessonid;
    }

    public void setLessonid(String lessonid) {
        this.lessonid = lessonid;
    }

    public String getLessonname() {
        return lessonname;
    }

    public void setLessonname(String lessonname) {
        this.lessonname = lessonname;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public void setUnitNameFromServer(String unitNameFromServer) {
        this.unitNameFromServer = unitNameFromServer;
    }
}
