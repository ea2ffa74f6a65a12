/*
 * Holds a server response carrying a list of per-student records. Each record keeps the allowed
 * leave time, a range code, people, status flags and a cause. Its helper methods turn the time and
 * range into display text, and put a fixed placeholder in place of an empty cause.
 */
package net.fenrezo.app.oa.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.oa.util.CheckOnManagerHelper;

public class RE_GetOutTicketList extends RE_Result {

    public ArrayList<WrapperDTO> wrapper;

    public static class WrapperDTO implements Serializable {
        public String className;
        public String studentName;
        public String studentIcon;
        public String sponner;
        public String manager;
        public String sdudentId;
        public int bStatus;
        public int bRange;
        public Long bachId;
        public long allowLeaveTime;
        public long realLeaveTime;
        public String managerId;
        public String sponnerId;
        public String schoolId;
        public String cause;
        public long createTime;
        public String classId;
        public int isAllowLeave;
        public int isFaceAttend;
        public int rollBackStatus;
        public String facePath;


        /**
         * Formats allowLeaveTime with DateTimeUtil.chineseYearMonthDay, then appends, after one
         * space, the label CheckOnManagerHelper gives for bRange.
         */
        public String getLeaveTimeStrForChinese() {
            return String.format("%s %s",
                    DateTimeUtil.chineseYearMonthDay(allowLeaveTime),
                    CheckOnManagerHelper.getOutTicketStrByRange(bRange));
        }

        /**
         * Same shape as the method above; only the date formatter differs.
         */
        public String getLeaveTimeStr() {
            return String.format("%s %s",
                    DateTimeUtil.toYYYYMMdd(allowLeaveTime),
                    CheckOnManagerHelper.getOutTicketStrByRange(bRange));
        }

        public String getDecorateCauseStr(){
            // TextUtils.isEmpty is true for both null and "", so either case returns the
            // placeholder and never null.
            if(TextUtils.isEmpty(cause)){
                return "无";
            }
            return cause;
        }
    }
}
