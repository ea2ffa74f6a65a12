package net.fenrezo.xuelets.homework.model;

import net.fenrezo.android.core.http.RE_Result;

import java.util.List;

/** The people a message about a homework question may be addressed to. */
public class ReGetTargetList extends RE_Result {

    private List<TargetUserDTO> targetUsers;

    public List<TargetUserDTO> getTargetUsers() {
        return targetUsers;
    }

    public void setTargetUsers(List<TargetUserDTO> targetUsers) {
        this.targetUsers = targetUsers;
    }
}
