/*
 * Holds today's check record and reduces it to a working-day flag and a three-state progress
 * value.
 */
package net.fenrezo.app.oa.model;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;

public class RE_CurrentCheckRecord extends RE_Result {
    /**
     * 当日是否是工作日(1:工作日;0:休息日)
     */
    public int workingDay;
    public WrapperBean wrapper;

    public boolean isWorkingDay() {
        return CommonUtil.isOne(workingDay);
    }

    /**
     * 状态: 0:未打卡 1:已入校 2:已离校
     */
    public int getCheckedState() {
        // Check-out takes precedence over check-in: in=1000, out=2000 gives 2; in=1000, out=0
        // gives 1; both 0 gives 0. wrapper must be non-null, or this throws NullPointerException.
        if (wrapper.checkOutDatetime != 0) {
            return 2;
        } else if (wrapper.checkInDatetime != 0) {
            return 1;
        } else {
            return 0;
        }
    }

    public static class WrapperBean {
        /**
         * 入校时间戳
         */
        public long checkInDatetime;
        /**
         * 入校描述
         */
        public String checkInDesc;
        /**
         * 应工作时间
         */
        public int workTime;
        /**
         * 离校时间戳
         */
        public long checkOutDatetime;
        /**
         * 离校描述
         */
        public String checkOutDesc;
    }
}
