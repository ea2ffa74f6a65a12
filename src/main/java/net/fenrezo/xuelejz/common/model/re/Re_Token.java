package net.fenrezo.xuelejz.common.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Response result carrying a token string.
 */
public class Re_Token extends RE_Result {
    public String token;
}
