package net.fenrezo.ensentol.model;

import java.util.List;

/**
 * One unit of listenEnglish/getUnitInfos: its id, name and the tags (lessons) listed under it.
 */
public class M_UnitInfo {

    private String unitId;
    private String unitName;
    private List<M_LocateTag> locateTags;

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

    public List<M_LocateTag> getLocateTags() {
        return locateTags;
    }

    public void setLocateTags(List<M_LocateTag> locateTags) {
        this.locateTags = locateTags;
    }
}
