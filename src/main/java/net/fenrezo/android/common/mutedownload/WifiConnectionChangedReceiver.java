/*
 * Cancels any silent APK download run by MuteDownloadHelper when Wi-Fi is switched off or its
 * network connection drops; other broadcasts are ignored.
 */
package net.fenrezo.android.common.mutedownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class WifiConnectionChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        switch (action) {
            case WifiManager.WIFI_STATE_CHANGED_ACTION:
                // A missing state extra defaults to disabled, so it also cancels.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
                if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                    MuteDownloadHelper.getInstance().cancelAll();
                }
                break;
            case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Only DISCONNECTED cancels; CONNECTING and other states leave downloads running.
                if (networkInfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                    MuteDownloadHelper.getInstance().cancelAll();
                }
                break;
        }
    }

}
