package net.fenrezo.android.common.model;

import net.fenrezo.android.core.http.RE_Result;

import java.util.List;

/**
 * Answer of whiteList: the URL prefixes whose pages may call the app's JS bridge.
 */
public class RE_UrlWhiteList extends RE_Result {
    public List<String> wrapper;
}
