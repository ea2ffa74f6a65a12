package net.fenrezo.android.common.receiver.register;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;

/**
 * 由调用方接管某个广播接收器的注册。
 */
public interface IRegisterDelegate {

    /**
     * @return 是否注册成功
     */
    boolean register(Context context, BroadcastReceiver receiver, IntentFilter filter, ActivityInfo info);
}
