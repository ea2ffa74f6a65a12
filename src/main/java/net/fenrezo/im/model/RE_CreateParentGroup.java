package net.fenrezo.im.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of notify2017/createParentGroup: the id of the new parent group chat.
 */
public class RE_CreateParentGroup extends RE_Result {
    public String groupId;
}
