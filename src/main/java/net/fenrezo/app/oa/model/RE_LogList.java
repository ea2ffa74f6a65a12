/*
 * Response model for a page of logs, whose wrapper's rows each carry a log's id, type, state,
 * user, dates, work texts and receivers. Each row also offers getReceiverUids, which reduces its
 * receivers to a plain list of user ids for callers that need only the ids.
 */
package net.fenrezo.app.oa.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class RE_LogList extends RE_Result {
    public WrapperDTO wrapper;

    public static class WrapperDTO implements Serializable {
        public List<LogListDTO> rows;

        public static class LogListDTO implements Serializable {
            public String id;
            public int logType;
            public int state;
            public String userId;
            public String userName;
            public String userIcon;
            public long beginDate;
            public long endDate;
            public long updateTime;
            public String workDone;
            public String workSumary;
            public String workPlan;
            public String travelPerson;
            public String travelRoute;
            public List<RE_ApproveSetting.WrapperDTO.UsersDTO> receivers;

        /**
         * The user ids of the log's receivers, in their order.
         */
        public ArrayList<String> getReceiverUids() {
            ArrayList<String> uids = new ArrayList<>();
            // A null receivers list yields an empty list, never null, so callers can iterate the
            // result without a check.
            if (receivers != null) {
                for (RE_ApproveSetting.WrapperDTO.UsersDTO user : receivers) {
                    // Duplicates are kept, and a receiver whose userId is null adds a null entry.
                    uids.add(user.userId);
                }
            }
            return uids;
        }
        }
    }
}
