/*
 * Declares one POST endpoint that takes a bjType, a lesson plan id and a type, and returns an
 * RE_DetailUrl call, plus a shared implementation obtained from XLApiManager.
 */
package net.fenrezo.android.media.webview.util;

import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.android.media.webview.model.RE_DetailUrl;

public interface Api {

    /**
     * Interface fields are implicitly static final, so this instance is created once on first use
     * of Api and is shared by every caller.
     */
    Api ready = XLApiManager.ready().getApi(Api.class);

    @POST("cloudteach/colessonplan/bjurl")
    XLCall<RE_DetailUrl> getJumpUrl(@Param("bjType") int bjType,
                                    @Param("lessonPlanId") String lessonPlanId,
                                    @Param("type") int type
    );

}
