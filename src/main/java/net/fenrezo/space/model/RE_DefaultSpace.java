/*
 * Result type built on RE_Result that adds a list of ServerSpaceInfo entries and one space id held
 * as a string, both null until set.
 */
package net.fenrezo.space.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * "spaceDTOs":[],
 * "spaceId":"14"
 */
public class RE_DefaultSpace extends RE_Result {
    private List<ServerSpaceInfo> spaceDTOs;
    private String spaceId;

    public List<ServerSpaceInfo> getSpaceDTOs() {
        return spaceDTOs;
    }

    public void setSpaceDTOs(List<ServerSpaceInfo> spaceDTOs) {
        this.spaceDTOs = spaceDTOs;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }
}
