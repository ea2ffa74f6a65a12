package net.fenrezo.android.common.redenvelope;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of redenvelope/getOne: the red envelope an action earned, if any.
 */
public class RE_OpenRedEnvelope extends RE_Result {
    public M_RedEnvelope bonusDTO;
    public String shareUrl;
}
