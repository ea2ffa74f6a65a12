package net.fenrezo.android.extension.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * The web address configured on the server for one H5 page type (e.g. "znfd", "H5Game").
 */
public class RE_DomainUrl extends RE_Result {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
