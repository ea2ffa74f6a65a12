/*
 * Event carrying the server's approval badge data, posted on the EventBus by
 * OaApproveRedNodeHelper.refresh.
 */
package net.fenrezo.android.common.redpoint;

import android.support.annotation.NonNull;

public class OaApproveRedNodeEvent {
    @NonNull
    public final RE_OaRedNode.WrapperDTO mRedDto;

    public OaApproveRedNodeEvent(@NonNull RE_OaRedNode.WrapperDTO mRedDto) {
        this.mRedDto = mRedDto;
    }
}
