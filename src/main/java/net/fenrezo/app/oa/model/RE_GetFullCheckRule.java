/*
 * Holds the check rule: working days, check-in and check-out times, the valid range, and whether
 * Wi-Fi and location checks apply, plus lists of allowed networks and places.
 */
package net.fenrezo.app.oa.model;

import java.io.Serializable;
import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

/**
 * <p>
 * 获取打卡规则（反脱落打卡） mode
 * <p>
 */
public class RE_GetFullCheckRule extends RE_Result {

    public GetFullCheckRuleDetail wrapper;

    /**
     * Serializable so the whole rule can go through Java serialization; the nested Wi-Fi and
     * location types must be Serializable too, or writing the lists fails.
     */
    public static class GetFullCheckRuleDetail implements Serializable {
        public int id;
        /**
         * 工作时间（ 1,2,3,4,5）就是从周一~周五）
         */
        public String workingDays;
        /**
         * 入校时间
         */
        public String checkInTime;
        /**
         * 离校时间
         */
        public String checkOutTime;
        /**
         * 有效范围（米）
         */
        public int validRange;
        /**
         *0: 不用wifi, 1: 用wifi
         */
        public int useWifiCheck;
        /**
         * 0: 不用地理位置, 1: 用地理位置
         */
        public int useLocationCheck;

        public ArrayList<OAWifiDetail> wifi;
        public ArrayList<OALocationDetail> location;
    }

    public static class OAWifiDetail implements Serializable{
        /**
         * Integer rather than int, so an absent id can stay null.
         */
        public Integer id;
        /**
         * wifi名称
         */
        public String wifiName;
        /**
         * mac地址
         */
        public String wifiMacid;
    }

    public static class OALocationDetail implements Serializable{
        public Integer id;
        /**
         * 经纬度xxx.xxxxx,yyxx.xxxx
         */
        public String locationGps;
        /**
         * 打卡位置名称
         */
        public String locationName;
    }
}
