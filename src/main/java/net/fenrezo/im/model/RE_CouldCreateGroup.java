package net.fenrezo.im.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of notify2017/couldCreateGroup: whether the user may create a group chat.
 */
public class RE_CouldCreateGroup extends RE_Result {
    public boolean couldCreate;
}
