/*
 * Serializable holder for where a post belongs: a range value, school id, circle name and a list
 * of circle ids, mostly behind getters and setters.
 */
package net.fenrezo.space.model;

import android.os.Parcel;

import java.io.Serializable;
import java.util.List;

public class M_CircleInfo implements Serializable {
    /**
     * :  信息 0 在综合里 非0在圈子内
     */
    private int range;

    public String circleName;
    private String schoolId;

    private List<String> circleIds;

    /**
     * Reads schoolId, range and circleIds in that order, so whatever wrote the Parcel must use the
     * same order; circleName is not read here.
     */
    protected M_CircleInfo(Parcel in) {
        schoolId = in.readString();
        range = in.readInt();
        circleIds = in.createStringArrayList();
    }

    public M_CircleInfo() {
    }


    public List<String> getCircleIds() {
        return circleIds;
    }

    public void setCircleIds(List<String> circleIds) {
        this.circleIds = circleIds;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

}
