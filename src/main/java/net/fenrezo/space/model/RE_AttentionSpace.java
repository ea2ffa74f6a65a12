/*
 * Holds a list of ServerSpaceInfo entries on top of what RE_Result carries. toFansList turns each
 * entry into a FansUserInfo row by copying selected fields across.
 */
package net.fenrezo.space.model;

import java.util.ArrayList;
import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class RE_AttentionSpace extends RE_Result {

    private List<ServerSpaceInfo> spaceDTOs;

    public List<ServerSpaceInfo> getSpaceDTOs() {
        return spaceDTOs;
    }

    public void setSpaceDTOs(List<ServerSpaceInfo> spaceDTOs) {
        this.spaceDTOs = spaceDTOs;
    }

    /**
     * The followed spaces as rows of the follow list.
     */
    public ArrayList<FansUserInfo> toFansList() {
        // Each call builds a new list, so callers can change it without touching spaceDTOs.
        ArrayList<FansUserInfo> list = new ArrayList<>();
        // A null list gives an empty result, not a null.
        if (spaceDTOs == null) {
            return list;
        }
        for (ServerSpaceInfo space : spaceDTOs) {
            FansUserInfo info = new FansUserInfo();
            info.setId(space.getId());
            info.setUserName(space.getName());
            info.setIcon(space.getIcon());
            info.setSmallIcon(space.getSmallIcon());
            // The space description goes into the duty name slot.
            info.setDutyName(space.getDesc());
            info.setAttentionStatus(space.getAttentionStatus());
            info.setAttendTime(space.getAttentionTime());
            info.setIsDefault(space.getIsDefault());
            info.setIsCert(space.getIsCert());
            info.setIsGraduate(space.getIsGraduate());
            info.setGraduateIcon(space.getGraduateIcon());
            info.setSpaceType(space.getSpaceType());
            // The space creator becomes the row's user id, while the space id goes to the id
            // field.
            info.setUserId(space.getCreateUserId());
            list.add(info);
        }
        return list;
    }
}
