package net.fenrezo.xuelejz.common.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Response result carrying a splash image URL.
 */
public class RE_SplashImage extends RE_Result {
    public String imageUrl;
}
