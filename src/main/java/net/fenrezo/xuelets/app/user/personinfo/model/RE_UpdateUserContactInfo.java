package net.fenrezo.xuelets.app.user.personinfo.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of a profile change: the avatar URL when the head was changed.
 */
public class RE_UpdateUserContactInfo extends RE_Result {
    public String userHead;
}
