/*
 * Extends RE_Result with a public list of M_GuidanceComment entries named wrapper.
 */
package net.fenrezo.space.model.re;

import java.util.List;
import net.fenrezo.space.model.M_GuidanceComment;
import net.fenrezo.android.core.http.RE_Result;

public class RE_GuidanceAddComment extends RE_Result {

    public List<M_GuidanceComment> wrapper;
}
