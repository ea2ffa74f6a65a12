/*
 * Maps the available Wi-Fi response into WiFiEntity objects, keeping each network's name and MAC
 * id.
 */
package net.fenrezo.app.oa.model;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.oa.entity.WiFiEntity;

/**
 * <p>
 * 获取可用列表 mode
 * <p>
 */
public class RE_AvailableWiFi extends RE_Result {

    public List<WrapperBean> wrapper;

    public static class WrapperBean {
        public String wifiName;
        public String wifiMacid;
    }

    public List<WiFiEntity> toWiFiEntityList() {
        List<WiFiEntity> wiFiEntities = new ArrayList<>();
        // Returns a fresh empty list instead of null when CommonUtil.isEmpty reports no data, so
        // callers can iterate without checking.
        if (CommonUtil.isEmpty(wrapper)) {
            return wiFiEntities;
        }
        // Builds one entity per server entry, in server order.
        for (WrapperBean wifiBean : wrapper) {
            WiFiEntity wiFiEntity = new WiFiEntity(wifiBean.wifiName, wifiBean.wifiMacid, false);
            wiFiEntities.add(wiFiEntity);
        }
        return wiFiEntities;
    }
}
