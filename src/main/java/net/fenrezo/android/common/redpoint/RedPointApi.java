/*
 * Declares the red point HTTP calls: fetch all red points, clear coach red points by business key,
 * and fetch the OA approval counts.
 */
package net.fenrezo.android.common.redpoint;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;

public interface RedPointApi {
    /**
     * Built once, when the interface is first initialized, and shared by every caller.
     */
    RedPointApi ready = XLApiManager.ready().getApi(RedPointApi.class);

    @POST("redNode/findRedNodes")
    XLCall<RE_FindRedNodes> findRedNodes();

    /** keys: business keys joined with commas. */
    @POST("redNode/disableCoachRedNode")
    XLCall<RE_Result> disableCoachRedNode(@Param("keys") String keys);

    /**
     * Answers with the counts of open approvals and unread notes.
     */
    @POST("oa/approval/apply/redNode")
    XLCall<RE_OaRedNode> getApproveRedNode();
}
