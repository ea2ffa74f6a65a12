/*
 * Wraps the single flag returned by checkGroupLeader.
 */
package net.fenrezo.xuelets.qualitywork.model;

import java.io.Serializable;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GroupLeader extends RE_Result {
    /**
     * Public and null until filled, so check it before calling getGroupLeader.
     */
    public GroupLeaderDTO wrapper;

    public static class GroupLeaderDTO implements Serializable {
        /**
         * QualityEvalFragment.GROUP_LEADER or GROUP_STUDENT
         */
        private int groupLeader;

        public int getGroupLeader() {
            return groupLeader;
        }

        public void setGroupLeader(int groupLeader) {
            this.groupLeader = groupLeader;
        }
    }
}
