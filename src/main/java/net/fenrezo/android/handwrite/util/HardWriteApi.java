/*
 * Declares a websocket call that sends an instance id and a list of pen tracks and yields
 * recognition replies.
 */
package net.fenrezo.android.handwrite.util;

import java.util.List;

import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLWsCall;
import net.fenrezo.android.core.http.annotation.BaseUrl;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.android.core.http.annotation.WebSocket;
import net.fenrezo.android.handwrite.model.LatexPen;
import net.fenrezo.android.handwrite.model.ReRecognizeWs;

public interface HardWriteApi {

    /**
     * Single instance, built once when the interface is initialized and held as a constant.
     */
    HardWriteApi ready = XLApiManager.ready().getApi(HardWriteApi.class);

    @WebSocket("/formula/ws/recognize")
    @BaseUrl("http://ws.handwrite.example")
    XLWsCall<ReRecognizeWs> recognize(@Param("instanceId") String instanceId, @Param("tracks") List<LatexPen> tracks);

}
