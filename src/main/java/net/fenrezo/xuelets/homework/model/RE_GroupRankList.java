/*
 * Holds one page of the group ranking: wrapper.rows lists the groups, each with its id, its name,
 * its score as text and an int rank.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/** studygroup/teacher/groupRank: a page of the groups' ranking. */
public class RE_GroupRankList extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public List<GroupRankBean> rows;
    }

    public static class GroupRankBean {
        public String groupId;
        public String groupName;
        public String score;
        public int rank;
    }
}
