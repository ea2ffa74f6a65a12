/*
 * Forwards the host's start, stop and activity-result events to a push plugin interface by
 * observing the lifecycle of the owner passed in. It registers itself as an observer at
 * construction and removes itself on destroy. On devices where DeviceUtil.isLingChuangRom is true,
 * start and stop are not forwarded. onActivityResult is not a lifecycle event, so the host must
 * call it directly.
 */
package net.fenrezo.xuelejz.common.util;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Intent;

import cn.jpush.android.api.JPluginPlatformInterface;

import net.fenrezo.android.common.tools.DeviceUtil;
import net.fenrezo.android.core.common.XLApp;

/**
 * 华为推送专属帮助类
 */

public class HuaWeiPushHelper implements LifecycleObserver {

    private JPluginPlatformInterface mHuaWeiPushInterface;

    private Activity mActivity;
    private boolean mIsClosePushHelper;

    public HuaWeiPushHelper(LifecycleOwner lifecycleOwner, Activity activity) {
        lifecycleOwner.getLifecycle().addObserver(this);
        mActivity = activity;
        mHuaWeiPushInterface = new JPluginPlatformInterface(XLApp.get());
        // Checked once here; the result decides for the helper's whole life whether onStart and
        // onStop forward.
        mIsClosePushHelper = DeviceUtil.isLingChuangRom(activity);
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (mIsClosePushHelper) {
            return;
        }
        mHuaWeiPushInterface.onStart(mActivity);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        if (mIsClosePushHelper) {
            return;
        }
        mHuaWeiPushInterface.onStop(mActivity);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner lifecycleOwner) {
        // Unregisters so the lifecycle stops holding this observer, and with it the activity,
        // after destroy.
        lifecycleOwner.getLifecycle().removeObserver(this);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with this request code are passed on. Unlike start and stop, this call is
        // not gated by the device check.
        if (requestCode == 10001) {
            mHuaWeiPushInterface.onActivityResult(mActivity, requestCode, resultCode, data);
        }
    }

}
