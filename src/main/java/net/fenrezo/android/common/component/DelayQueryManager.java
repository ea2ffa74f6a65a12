/*
 * Runs the stored call on the UI thread after mDelayTime ms. Each addQuery removes the pending
 * runnable, posts it again, and then replaces the stored call and callback. The call is sent with
 * the LifecycleOwner given at construction.
 */
package net.fenrezo.android.common.component;

import android.arch.lifecycle.LifecycleOwner;

import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;

/**
 * 延迟查询管理器，短时间内多次发起查询时只执行最后一次
 * 默认延时500ms执行
 */

public class DelayQueryManager {
    public static final int DELAY_TIME_SHORT = 500;
    public static final int DELAY_TIME_LONG = 1000;
    /**
     * Reads the fields when it runs, not when it is posted, so it sends whichever call the latest
     * addQuery stored.
     */
    private Runnable mDelayRun = new Runnable() {
        @Override
        public void run() {
            if (mCallBuilder == null) {
                return;
            }
            mCallBuilder.requestV2(mLifecycleOwner, mReqCallBack);
        }
    };
    private XLCall mCallBuilder;
    private ReqCallBackV2 mReqCallBack;
    private LifecycleOwner mLifecycleOwner;
    /**
     * Delay in milliseconds before the query is sent.
     */
    private int mDelayTime;

    public DelayQueryManager(LifecycleOwner lifecycleOwner, int delayTime) {
        mLifecycleOwner = lifecycleOwner;
        mDelayTime = delayTime;
    }

    public DelayQueryManager(LifecycleOwner lifecycleOwner) {
        this(lifecycleOwner, DELAY_TIME_SHORT);
    }


    public void addQuery(XLCall queryObj, ReqCallBackV2 reqCallBackV2) {
        XLExecutor.removeCallback(mDelayRun);
        // Example with 500 ms: queries added at 0 and 300 ms leave a single run at 800 ms, which
        // sends the second query.
        XLExecutor.runOnUiThread(mDelayRun, mDelayTime);
        mCallBuilder = queryObj;
        mReqCallBack = reqCallBackV2;
    }


}
