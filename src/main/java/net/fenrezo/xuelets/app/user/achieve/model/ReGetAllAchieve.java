/*
 * Response type that adds two separate ServerAchieve lists to the common RE_Result fields. It has
 * only plain accessors, with no merging or null handling, so either list stays null until it is
 * set.
 */
package net.fenrezo.xuelets.app.user.achieve.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class ReGetAllAchieve extends RE_Result {

    private List<ServerAchieve> achieveRespDTOList;
    private List<ServerAchieve> unAchieveRespDTOList;


    public List<ServerAchieve> getAchieveRespDTOList() {
        return achieveRespDTOList;
    }

    public void setAchieveRespDTOList(List<ServerAchieve> achieveRespDTOList) {
        this.achieveRespDTOList = achieveRespDTOList;
    }

    public List<ServerAchieve> getUnAchieveRespDTOList() {
        return unAchieveRespDTOList;
    }

    public void setUnAchieveRespDTOList(List<ServerAchieve> unAchieveRespDTOList) {
        this.unAchieveRespDTOList = unAchieveRespDTOList;
    }
}
