/*
 * Reads the connected Wi-Fi network and the latest scan results from WifiManager and wraps them as
 * WiFiEntity values holding SSID, BSSID and a connected flag. Both public methods catch any
 * exception and log it. getConnectedWiFi then returns a not-connected entity, and getWiFiList
 * returns an empty list.
 */
package net.fenrezo.app.oa.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.app.oa.entity.WiFiEntity;

public class WiFiUtils {

    @NonNull
    public static WiFiEntity getConnectedWiFi() {
        try {
            if (XLLibCoreUtils.isWifiConnected(XLApp.get())) {
                WifiManager wifiManager = (WifiManager) XLApp.get().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                // Android returns this text when the SSID can't be read, so that case falls
                // through to the not-connected entity.
                if (!TextUtils.equals("<unknown ssid>", connectionInfo.getSSID())) {
                    // Android wraps readable SSIDs in double quotes, and cleanSSID strips them
                    // before the name is stored.
                    return new WiFiEntity(cleanSSID(connectionInfo.getSSID()), connectionInfo.getBSSID(), true);
                }
            }
        } catch (Exception e) {
            LogManager.e(e);
        }

        return new WiFiEntity("未连接Wi-Fi", "", false);
    }

    public static List<WiFiEntity> getWiFiList() {
        List<WiFiEntity> resultList = new ArrayList<>();

        try {
            WifiManager wifiManager = (WifiManager) XLApp.get().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            List<ScanResult> scanResultList = wifiManager.getScanResults();
            // With no scan results the list is empty, even if a network is connected.
            if (CommonUtil.isEmpty(scanResultList)) {
                return resultList;
            }
            Set<WiFiEntity> set = new LinkedHashSet<>();
            // The connected entity goes in first so it leads the list. The LinkedHashSet then
            // drops scan entries that WiFiEntity's equality treats as already present.
            if (getConnectedWiFi().isConnected) {
                set.add(getConnectedWiFi());
            }
            for (ScanResult scanResult : scanResultList) {
                set.add(new WiFiEntity(scanResult.SSID, scanResult.BSSID, false));
            }

            resultList.addAll(set);
        } catch (Exception e) {
            LogManager.e(e);
        }

        return resultList;
    }

    private static String cleanSSID(@NonNull String ssid) {
        // The length check stops a lone quote character from being cut. For example, "Lab" with
        // its quotes becomes Lab, while a single " stays as it is.
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

}
