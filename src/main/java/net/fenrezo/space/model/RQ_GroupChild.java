package net.fenrezo.space.model;

import java.io.Serializable;

public class RQ_GroupChild implements Serializable {

    public static class RQ_GroupMember implements java.io.Serializable {

        private String leader;

        public String getLeader() {
            return leader;
        }

        public void setLeader(String leader) {
            this.leader = leader;
        }
}

    public String groupChildId;

    public String groupChildName;

    public java.util.List<String> groupMembers;
}
