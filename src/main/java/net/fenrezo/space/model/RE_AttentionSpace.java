package net.fenrezo.space.model;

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
}
