package net.fenrezo.app.oa.model;

import net.fenrezo.android.core.http.RE_Result;

// The answer to creating or updating a work log: the log's id.
public class RE_CreateLog extends RE_Result {
    public String wrapper;
}
