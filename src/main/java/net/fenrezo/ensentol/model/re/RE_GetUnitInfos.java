/*
 * Response model for Api.getUnitInfos, adding the grade name, a practice count and the list of
 * unit infos to the fields of RE_Result. The fields are plain getters and setters with no checks,
 * so any of them may be null when the response leaves it out.
 */
package net.fenrezo.ensentol.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.ensentol.model.M_UnitInfo;

public class RE_GetUnitInfos extends RE_Result {
    /*gradeName (string): 年级名称 ,
    practiceCount (string): 练习总次数 ,
    unitInfos (Array[UnitInfo]): 单元信息   */
    private String gradeName;
    /**
     * The count arrives as a String; parse it before comparing or summing.
     */
    private String practiceCount;
    private List<M_UnitInfo> unitInfos;

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getPracticeCount() {
        return practiceCount;
    }

    public void setPracticeCount(String practiceCount) {
        this.practiceCount = practiceCount;
    }

    public List<M_UnitInfo> getUnitInfos() {
        return unitInfos;
    }

    public void setUnitInfos(List<M_UnitInfo> unitInfos) {
        this.unitInfos = unitInfos;
    }
}
