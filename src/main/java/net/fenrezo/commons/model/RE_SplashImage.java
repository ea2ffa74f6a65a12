/*
 * Result type carrying a launch image address in a public field.
 */
package net.fenrezo.commons.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_SplashImage extends RE_Result {
    /**
     * 启动页的图片地址
     */
    public String imageUrl;
}
