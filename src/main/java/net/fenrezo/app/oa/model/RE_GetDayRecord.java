/*
 * Holds today's GPS check record and turns it into two WorkCheckStatusEntity rows, check-in first
 * and check-out second. workingDay tells whether today counts as a work day. flatServerData copies
 * a time and description only onto a side that has a non-zero status.
 */
package net.fenrezo.app.oa.model;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;

/**
 * <p>
 * 获取当日打卡记录(gps) mode
 * <p>
 */
public class RE_GetDayRecord extends RE_Result {
    public static final int CHECK_STATUS_NOT_CHECK = 0;
    public static final int CHECK_STATUS_OK = 1;
    public static final int CHECK_STATUS_NOT_FULL_TIME = 2;
    /**
     * 当日是否是工作日(1:工作日;0:休息日)
     */
    public int workingDay;
    public GetDayRecordDetail wrapper;


    public boolean isCurWorkingDay() {
        return CommonUtil.isOne(workingDay);
    }

    public static class GetDayRecordDetail {
        /**
         * 0:未打卡 1:已入校 2:迟到
         */
        public int checkInStatus;
        /**
         * 入校描述
         */
        public String checkInDesc;
        /**
         * 入校时间戳
         */
        public long checkInDatetime;

        /**
         * 0:未打卡 1:已离校 2:早退
         */
        public int checkOutStatus;
        /**
         * 离校描述
         */
        public String checkOutDesc;
        /**
         * 离校时间戳
         */
        public long checkOutDatetime;
    }

    /**
     * 将入校、离校记录拆成两条打卡状态，wrapper 为 null 时返回 null
     */
    public static List<WorkCheckStatusEntity> flatServerData(GetDayRecordDetail wrapper) {
        if (wrapper == null) {
            return null;
        }
        // Capacity 2, because exactly one check-in row and one check-out row are produced.
        List<WorkCheckStatusEntity> entities = new ArrayList<>(2);
        WorkCheckStatusEntity checkInEntity = new WorkCheckStatusEntity(1, wrapper.checkInStatus);
        WorkCheckStatusEntity checkOutEntity = new WorkCheckStatusEntity(2, wrapper.checkOutStatus);
        // Rows are added before their fields are set; the list holds references, so the later
        // assignments still show.
        entities.add(checkInEntity);
        entities.add(checkOutEntity);
        //“迟到”也在这里处理
        if (wrapper.checkInStatus != CHECK_STATUS_NOT_CHECK) {
            checkInEntity.checkTime = wrapper.checkInDatetime;
            checkInEntity.locationInfo = wrapper.checkInDesc;
        }
        if (wrapper.checkOutStatus != CHECK_STATUS_NOT_CHECK) {
            checkOutEntity.checkTime = wrapper.checkOutDatetime;
            checkOutEntity.locationInfo = wrapper.checkOutDesc;
        }
        return entities;
    }
}
