/*
 * Response model for one log, with data only and no methods. Its wrapper carries the id, logType,
 * the user fields, and the begin, end, create and update times as longs. It also holds the work
 * and travel texts, the attachments as M_Resource entries, and the receivers typed as
 * RE_ApproveSetting's UsersDTO.
 */
package net.fenrezo.app.oa.model;

import java.io.Serializable;
import java.util.List;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.core.http.RE_Result;

public class RE_LogDetail extends RE_Result {
    public WrapperDTO wrapper;

    public static class WrapperDTO implements Serializable {
        public String id;
        public int logType;
        public String userId;
        public String userName;
        public String userIcon;
        public long beginDate;
        public long endDate;
        public long createTime;
        public long updateTime;
        public String workDone;
        public String workSumary;
        public String workPlan;
        public String workRisk;
        public String travelPerson;
        public String travelRoute;
        public List<M_Resource> attachments;
        public List<RE_ApproveSetting.WrapperDTO.UsersDTO> receivers;
    }
}
