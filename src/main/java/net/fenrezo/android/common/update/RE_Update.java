package net.fenrezo.android.common.update;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of version/index: the newest version, when there is one.
 */
public class RE_Update extends RE_Result {
    public M_UpDetailDTO upDatail;
}
