/*
 * Abstract base Activity that builds a notification parameter manager from its own Intent in
 * initParams and caches whether it was opened with notification parameters; the getters all
 * delegate to that manager.
 */
package net.fenrezo.android.common.router;

import android.support.annotation.CallSuper;

import net.fenrezo.android.common.base.XLBaseActivity;

/**
 * 封装如取通知参数等的抽象Activity
 */
public abstract class XLBaseNotifyActivity extends XLBaseActivity {
    protected XLNotifyParamManager mManager;
    protected boolean mIsFromNotification;

    /**
     * Subclasses must call super, or mManager stays null and every getter throws.
     */
    @CallSuper
    @Override
    protected void initParams() {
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
