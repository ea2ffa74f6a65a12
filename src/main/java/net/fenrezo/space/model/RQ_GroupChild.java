/*
 * Describes a group child by id and name, with a list of members that each have a user id and a
 * leader flag.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

public class RQ_GroupChild implements Serializable {

    public static class RQ_GroupMember implements java.io.Serializable {
        public String userId;
        /**
         * Each member starts as not leader. setLeader switches the flag to the leader value, and
         * nothing switches it back.
         */
        public String isLeader = GroupChildMemberBean.LEADER_NO;

        public RQ_GroupMember(String userId) {
            this.userId = userId;
        }

        public void setLeader() {
            isLeader = GroupChildMemberBean.LEADER_YES;
        }
    }

    public String groupChildId;

    public String groupChildName;

    public java.util.List<RQ_GroupMember> groupMembers;
}
