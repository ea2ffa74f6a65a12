/*
 * Shows a popup only when the anchor view can host it. The public method checks for a non-null
 * anchor and callback and a live context, then runs showPop once the anchor has a window token; if
 * it has none yet, it posts itself to the anchor's queue and tries one more time with retries off.
 */
package net.fenrezo.android.common.tools;

import android.content.Context;
import android.os.IBinder;
import android.view.View;

public class PopWindowUtils {

    public static void safePopWindow(final Context context, final View anchorView, final IPopWindowCall popCall) {
        safePopWindow(context, anchorView, popCall, true);
    }

    private static void safePopWindow(final Context context, final View anchorView, final IPopWindowCall popCall, boolean pRetry) {
        if (anchorView == null || popCall == null) {
            return;
        }
        if (!ContextUtil.isAlive(context)) {
            return;
        }
        IBinder token = anchorView.getWindowToken();
        // A window token means the anchor is attached to a window; any exception from showPop is
        // swallowed and not reported.
        if (token != null) {
            try {
                popCall.showPop();
            } catch (Exception e) {
            }
            return;
        }
        // pRetry is false on the posted attempt, so there are at most two tries; if the view is
        // still unattached then, the popup is dropped silently.
        if (!pRetry) {
            return;
        }
        // 视图尚未附加到窗口时，延后重试一次
        anchorView.post(new Runnable() {
            @Override
            public void run() {
                safePopWindow(context, anchorView, popCall, false);
            }
        });
    }

    public interface IPopWindowCall {
        void showPop();
    }
}
