/*
 * Gives Glide a connectivity monitor that ignores network changes, for the devices picked by
 * needDisableNetCheck; the listener passed to build is never registered, so no request is
 * restarted when the network returns.
 */
package net.fenrezo.android.core.image.module;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

import com.bumptech.glide.manager.ConnectivityMonitor;
import com.bumptech.glide.manager.ConnectivityMonitorFactory;

/**
 * 华为（荣耀）手机在 6.0 以下时不监听网络状态，
 * 由 {@link #build} 返回空实现的 {@link ConnectivityMonitor}
 */
public class NoConnectivityMonitorFactory implements ConnectivityMonitorFactory {

    public static boolean needDisableNetCheck() {
        // True only for the matched brands on API levels below 23 (M); every other device gets
        // false.
        return isHuawei() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M);
    }

    static boolean isHuawei() {
        String brand = Build.BRAND.toLowerCase();
        return brand.contains("huawei") || brand.contains("honor");
    }

    @NonNull
    @Override
    public ConnectivityMonitor build(@NonNull Context context, @NonNull ConnectivityMonitor.ConnectivityListener listener) {
        return new ConnectivityMonitor() {
            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onDestroy() {

            }
        };
    }
}
