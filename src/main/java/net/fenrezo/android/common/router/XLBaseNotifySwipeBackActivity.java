/*
 * Swipe-back counterpart of the notify base activity: initParams builds the same parameter manager
 * from the launch Intent, and the getters delegate to it.
 */
package net.fenrezo.android.common.router;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;

public class XLBaseNotifySwipeBackActivity extends XLBaseSwipeBackActivity {
    XLNotifyParamManager mManager;
    protected boolean mIsFromNotification;

    @Override
    protected void initParams() {
        // The parent's setup runs first, and the manager is created only after it, so the getters
        // can be used once initParams returns.
        super.initParams();

        mManager = new XLNotifyParamManager(this);
        mIsFromNotification = mManager.mIsFromNotification;
    }

    protected String getNotifyId() {
        return mManager.getNotifyId();
    }

    protected String getNotifyParam(String paramName) {
        return mManager.getNotifyParam(paramName);
    }

    protected <T> T getJsonNotifyParam(String paramName, Class<T> tClass) {
        return mManager.getJsonNotifyParam(paramName, tClass);
    }

}
