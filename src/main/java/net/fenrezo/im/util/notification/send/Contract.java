/*
 * Contract between the send screen and its per-type target presenters: the presenter supplies and
 * binds a target layout, reports whether sending is allowed and fills the send parameters, while
 * the view exposes its activity and a refresh callback.
 */
package net.fenrezo.im.util.notification.send;

import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;

import net.fenrezo.android.common.base.XLBaseContext;

public interface Contract {
    interface Presenter {
        void setView(@NonNull View view);

        @LayoutRes
        int getTargetLayout();

        void initTargetView(@NonNull android.view.View root);

        boolean canSend();

        void onTargetSelectChanged();

        boolean buildRequestParam(@NonNull NotificationSendParam param);

        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }

    interface View extends XLBaseContext {
        void notifyDataChanged();
    }
}
