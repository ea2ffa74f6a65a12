/*
 * Builds and maintains the flat list of SettingEntity rows behind the check-in location and Wi-Fi
 * settings lists. Each list has a bound section (isBound true) and a candidate section (isBound
 * false). Each section is led by a title row, and the bound section gets an empty placeholder row
 * when nothing is bound. The build methods merge the current rules with nearby candidates,
 * dealChangedEntity and hasBoundData keep the placeholder in step after rows change, and the
 * getBound methods turn bound rows back into RE_GetFullCheckRule detail objects.
 */
package net.fenrezo.app.oa.util;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.app.oa.entity.SettingEntity;
import net.fenrezo.app.oa.entity.WiFiEntity;
import net.fenrezo.app.oa.model.RE_GetFullCheckRule;
import net.fenrezo.app.oa.model.RE_GetNeighborhoodBuildings;

public class OASettingUtils {

    /**
     * 获取考勤地点项集合
     *
     * @param locationList    当前已绑定的考勤地址
     * @param plainAddressList 当前可用考勤地址
     */
    public static List<SettingEntity> getLocationSettingEntityList(List<RE_GetFullCheckRule.OALocationDetail> locationList,
                                                                   List<RE_GetNeighborhoodBuildings.WrapperBean> plainAddressList) {
        // The HashSet drops rows that SettingEntity's equality treats as duplicates but loses
        // insertion order. The list is therefore sorted at the end, and where titles, placeholders
        // and rows land depends only on SettingEntity's comparison.
        Set<SettingEntity> settingSet = new HashSet<>();
        settingSet.add(new SettingEntity("办公地点", "", true, SettingEntity.ITEM_TYPE_TITLE));
        if (!CommonUtil.isEmpty(locationList)) {
            for (RE_GetFullCheckRule.OALocationDetail locationDetail : locationList) {
                // The location name goes to key and the GPS string to value; getBoundLocationList
                // reads them back the same way.
                settingSet.add(new SettingEntity(locationDetail.locationName, locationDetail.locationGps, true, SettingEntity.ITEM_TYPE_NORMAL));
            }
        } else {
            // Only the bound section gets a placeholder; an empty nearby section has just its
            // title.
            settingSet.add(new SettingEntity("", "", true, SettingEntity.ITEM_TYPE_EMPTY));
        }

        settingSet.add(new SettingEntity("附近地点", "", false, SettingEntity.ITEM_TYPE_TITLE));
        if (!CommonUtil.isEmpty(plainAddressList)) {
            for (RE_GetNeighborhoodBuildings.WrapperBean wrapperBean : plainAddressList) {
                settingSet.add(new SettingEntity(wrapperBean.name, wrapperBean.location, false, SettingEntity.ITEM_TYPE_NORMAL));
            }
        }

        ArrayList<SettingEntity> sortedList = new ArrayList<>(settingSet);
        Collections.sort(sortedList);
        return sortedList;
    }

    /**
     * 获取Wi-Fi项集合
     *
     * @param wifiList         当前已绑定的Wi-Fi
     * @param plainWiFiList 当前可用Wi-Fi
     */
    public static List<SettingEntity> getWiFiSettingEntityList(List<RE_GetFullCheckRule.OAWifiDetail> wifiList,
                                                               List<WiFiEntity> plainWiFiList) {
        // Built the same way as the location list, with the Wi-Fi name as key and its MAC address
        // as value.
        Set<SettingEntity> settingSet = new HashSet<>();
        settingSet.add(new SettingEntity("已绑定的Wi-Fi", "", true, SettingEntity.ITEM_TYPE_TITLE));
        if (!CommonUtil.isEmpty(wifiList)) {
            for (RE_GetFullCheckRule.OAWifiDetail wifiDetail : wifiList) {
                settingSet.add(new SettingEntity(wifiDetail.wifiName, wifiDetail.wifiMacid, true, SettingEntity.ITEM_TYPE_NORMAL));
            }
        } else {
            settingSet.add(new SettingEntity("", "", true, SettingEntity.ITEM_TYPE_EMPTY));
        }

        settingSet.add(new SettingEntity("可能需要的Wi-Fi", "", false, SettingEntity.ITEM_TYPE_TITLE));
        if (!CommonUtil.isEmpty(plainWiFiList)) {
            for (WiFiEntity wiFiEntity : plainWiFiList) {
                settingSet.add(new SettingEntity(wiFiEntity.SSID, wiFiEntity.mac, false, SettingEntity.ITEM_TYPE_NORMAL));
            }
        }

        ArrayList<SettingEntity> sortedList = new ArrayList<>(settingSet);
        Collections.sort(sortedList);
        return sortedList;
    }

    /**
     * 刷新Wi-Fi列表
     */
    public static List<SettingEntity> refreshWiFiSettingEntityList(List<SettingEntity> originList,
                                                                   List<WiFiEntity> plainWiFiList) {
        // The LinkedHashSet keeps the current order of originList and appends only scanned
        // networks that aren't equal to an existing row. Unlike the build methods, the result is
        // not sorted, so existing rows stay where they are.
        Set<SettingEntity> settingSet = new LinkedHashSet<>(originList);

        if (!CommonUtil.isEmpty(plainWiFiList)) {
            for (WiFiEntity wiFiEntity : plainWiFiList) {
                settingSet.add(new SettingEntity(wiFiEntity.SSID, wiFiEntity.mac, false, SettingEntity.ITEM_TYPE_NORMAL));
            }
        }

        return new ArrayList<>(settingSet);
    }

    /**
     * 根据已绑定项增删空白占位项，并重新排序
     */
    public static void dealChangedEntity(@NonNull List<SettingEntity> settingList) {
        // hasItem records whether any bound normal row exists. emptyIndex records the position of
        // a bound placeholder, or the last one if there are several.
        boolean hasItem = false;
        int emptyIndex = -1;
        for (int i = 0; i < settingList.size(); i++) {
            SettingEntity settingEntity = settingList.get(i);
            if (settingEntity.isBound) {
                if (settingEntity.itemType == SettingEntity.ITEM_TYPE_NORMAL) {
                    hasItem = true;
                }
                if (settingEntity.itemType == SettingEntity.ITEM_TYPE_EMPTY) {
                    emptyIndex = i;
                }
            }
        }

        // Removing by index before any add keeps emptyIndex valid; for example, bound rows [title,
        // placeholder, home] lose the placeholder at index 1.
        if (hasItem && emptyIndex != -1) {
            settingList.remove(emptyIndex);
        }

        // When no bound row remains and there is no placeholder, one is appended and the sort
        // below moves it into place.
        if (!hasItem && emptyIndex == -1) {
            settingList.add(new SettingEntity("", "", true, SettingEntity.ITEM_TYPE_EMPTY));
        }

        Collections.sort(settingList);
    }

    /**
     * 判断是否有绑定的Wi-Fi/地点
     */
    public static boolean hasBoundData(@NonNull List<SettingEntity> settingList) {
        // Only real bound rows count, so a title or placeholder with isBound true doesn't make
        // this return true.
        for (int i = 0; i < settingList.size(); i++) {
            SettingEntity settingEntity = settingList.get(i);
            if (settingEntity.isBound && settingEntity.itemType == SettingEntity.ITEM_TYPE_NORMAL) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取已绑定的地点
     */
    public static ArrayList<RE_GetFullCheckRule.OALocationDetail> getBoundLocationList(List<SettingEntity> settingList) {
        ArrayList<RE_GetFullCheckRule.OALocationDetail> boundLocationList = new ArrayList<>();
        // When CommonUtil.isEmpty reports the list empty, a new empty list comes back rather than
        // null.
        if (CommonUtil.isEmpty(settingList)) {
            return boundLocationList;
        }

        for (SettingEntity settingEntity : settingList) {
            // Titles, placeholders and candidate rows are skipped, and key and value map back to
            // name and GPS, the reverse of getLocationSettingEntityList.
            if (settingEntity.isBound && settingEntity.itemType == SettingEntity.ITEM_TYPE_NORMAL) {
                RE_GetFullCheckRule.OALocationDetail oaLocationDetail = new RE_GetFullCheckRule.OALocationDetail();
                oaLocationDetail.locationName = settingEntity.key;
                oaLocationDetail.locationGps = settingEntity.value;
                boundLocationList.add(oaLocationDetail);
            }
        }

        return boundLocationList;
    }

    /**
     * 获取已绑定Wi-Fi
     */
    public static ArrayList<RE_GetFullCheckRule.OAWifiDetail> getBoundWiFiList(List<SettingEntity> settingList) {
        ArrayList<RE_GetFullCheckRule.OAWifiDetail> boundWiFiList = new ArrayList<>();
        if (CommonUtil.isEmpty(settingList)) {
            return boundWiFiList;
        }

        for (SettingEntity settingEntity : settingList) {
            // Uses the same filter as the location version; key becomes wifiName and value becomes
            // wifiMacid.
            if (settingEntity.isBound && settingEntity.itemType == SettingEntity.ITEM_TYPE_NORMAL) {
                RE_GetFullCheckRule.OAWifiDetail oaWifiDetail = new RE_GetFullCheckRule.OAWifiDetail();
                oaWifiDetail.wifiName = settingEntity.key;
                oaWifiDetail.wifiMacid = settingEntity.value;
                boundWiFiList.add(oaWifiDetail);
            }
        }

        return boundWiFiList;
    }
}
