package net.fenrezo.android.extension.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * An address answered in the field wrapper.
 */
public class RE_UrlResult extends RE_Result {

    public String wrapper;
}
