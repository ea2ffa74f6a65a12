package net.fenrezo.app.oa.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One Wi-Fi network: its name (SSID), its access point's MAC address (BSSID) and whether the
 * device is connected to it. Two entries are the same network when name and MAC address match.
 */
public class WiFiEntity implements Serializable {
    public String SSID;
    public String mac;
    public boolean isConnected;

    public WiFiEntity() {
    }

    public WiFiEntity(String SSID, String mac, boolean isConnected) {
        this.SSID = SSID;
        this.mac = mac;
        this.isConnected = isConnected;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        WiFiEntity that = (WiFiEntity) obj;
        return TextUtils.equals(SSID, that.SSID) && TextUtils.equals(mac, that.mac);
    }

    @Override
    public int hashCode() {
        return (SSID == null ? 0 : SSID.hashCode()) * 31 + (mac == null ? 0 : mac.hashCode());
    }
}
