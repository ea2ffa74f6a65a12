package net.fenrezo.xuelejz.common.util;

import android.app.Activity;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.d;
import android.arch.lifecycle.e;
import android.arch.lifecycle.f;
import android.content.Intent;

import cn.jpush.android.api.JPluginPlatformInterface;

import net.fenrezo.android.common.tools.DeviceUtil;
import net.fenrezo.android.core.common.XLApp;

/**
 * 华为推送专属帮助类
 */

public class HuaWeiPushHelper implements e {

    private JPluginPlatformInterface mHuaWeiPushInterface;

    private Activity mActivity;
    private boolean mIsClosePushHelper;

    public HuaWeiPushHelper(f lifecycleOwner, Activity activity) {
        lifecycleOwner.getLifecycle().a(this);
        mActivity = activity;
        mHuaWeiPushInterface = new JPluginPlatformInterface(XLApp.get());
        // When this is true, onStart and onStop forward nothing to the push interface.
        mIsClosePushHelper = DeviceUtil.isLingChuangRom(activity);
    }


    @OnLifecycleEvent(a = d.a_2.ON_START)
    public void onStart() {
        if (mIsClosePushHelper) {
            return;
        }
        mHuaWeiPushInterface.onStart(mActivity);
    }

    @OnLifecycleEvent(a = d.a_2.ON_STOP)
    public void onStop() {
        if (mIsClosePushHelper) {
            return;
        }
        mHuaWeiPushInterface.onStop(mActivity);
    }

    @OnLifecycleEvent(a = d.a_2.ON_DESTROY)
    public void onDestroy(f lifecycleOwner) {
        lifecycleOwner.getLifecycle().b(this);
    }

    /**
     * Only request code 10001 is forwarded to the push interface. This happens even when
     * mIsClosePushHelper is set; all other codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10001) {
            mHuaWeiPushInterface.onActivityResult(mActivity, requestCode, resultCode, data);
        }
    }

}
