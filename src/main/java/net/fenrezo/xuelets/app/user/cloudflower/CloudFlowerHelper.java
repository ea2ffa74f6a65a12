/*
 * Asks the server whether cloud-flower rewards are ready to be received, then shares the answer
 * three ways: it stores the finished count in the local red-point store, posts a
 * CloudFlowerTaskEvent on the event bus, and calls an optional listener. The request is tied to
 * the given LifecycleOwner. For example, hasFinish 2 stores 2 and posts an event with true.
 */
package net.fenrezo.xuelets.app.user.cloudflower;

import android.arch.lifecycle.LifecycleOwner;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.redpoint.LocalRedPointManager;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.app.user.util.Api;

public class CloudFlowerHelper {
    public static void refreshCloudFlowerTask(final LifecycleOwner owner) {
        refreshCloudFlowerTask(owner, null);
    }

    public static void refreshCloudFlowerTask(final LifecycleOwner owner, final IFlowerTaskListener listener) {

        Api.ready.getHasIntegralReceive().requestV2(owner, new ReqCallBackV2<RE_HasIntegralReceive>() {
            @Override
            public void onReqSuccess(RE_HasIntegralReceive result) {
                // A missing wrapper is treated as a failure, so the event posts false and the
                // listener gets null error values.
                if (result.wrapper == null) {
                    onReqFailed(null, null);
                    return;
                }
                LocalRedPointManager.getInstance().put("RL_CLOUD_FLOWER_TASK", result.wrapper.hasFinish);
                EventBusManager.post(new CloudFlowerTaskEvent(result.wrapper.hasFinish > 0));
                if (listener != null) {
                    listener.onReqSuccess(result.wrapper.hasIntegral, result.wrapper.hasFinish);
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                EventBusManager.post(new CloudFlowerTaskEvent(false));
                if (listener != null) {
                    listener.onReqFailed(errorCode, errorMessage);
                }
            }
        });
    }

    public interface IFlowerTaskListener {
        void onReqSuccess(int hasIntegral, int hasFinish);

        void onReqFailed(String errorCode, String errorMessage);
    }
}
