package net.fenrezo.space.model.re;

import net.fenrezo.space.model.M_GuidanceComment;
import net.fenrezo.android.core.http.RE_Result;

public class RE_GuidanceAddComment extends RE_Result {

    public M_GuidanceComment wrapper;
}
