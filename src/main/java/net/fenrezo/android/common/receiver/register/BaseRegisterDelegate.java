/*
 * Registers a receiver, handing the work to a caller-supplied IRegisterDelegate when one was given
 * and otherwise to the Context with the receiver's declared permission.
 */
package net.fenrezo.android.common.receiver.register;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;

/**
 * 注册广播接收器：有调用方的IRegisterDelegate时交给它，否则以清单中声明的权限注册到Context。
 */
public class BaseRegisterDelegate implements IRegisterDelegate {

    private final IRegisterDelegate delegate;

    public BaseRegisterDelegate(IRegisterDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean register(Context context, BroadcastReceiver receiver, IntentFilter filter, ActivityInfo info) {
        // A supplied delegate decides alone, and its result is returned as is.
        if (delegate != null) {
            return delegate.register(context, receiver, filter, info);
        }
        try {
            // The permission is the one senders must hold; with a null info or no declared
            // permission any app may send. The null scheduler runs onReceive on the main thread.
            context.registerReceiver(receiver, filter, info == null ? null : info.permission, null);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
