package net.fenrezo.android.media.webview.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The address of a lesson plan's page, in the field wrapper.
 */
public class RE_DetailUrl extends RE_Result {

    public String wrapper;
}
