/*
 * Static helpers for editing learning groups. They convert students into member beans, write a
 * capped count into a TextView, and build request objects from sub-groups. They also keep a pool
 * of unassigned members, removing members once they join a sub-group and adding them back when it
 * is released. The remove and add helpers rewrite outMembers in place through a LinkedHashSet.
 * Each member therefore keeps the position of its first occurrence and duplicates collapse, with
 * matching decided by GroupChildMemberBean's equals and hashCode.
 */
package net.fenrezo.space.util;

import android.support.annotation.NonNull;
import android.text.Html;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.space.model.GroupChildMemberBean;
import net.fenrezo.space.model.LearnGroupChildBean;
import net.fenrezo.space.model.RQ_GroupChild;
import net.fenrezo.space.model.SpaceStudent;
import net.fenrezo.space.model.SpaceUser;

public class LearnGroupUtil {

    /**
     * Not instantiable; all members are static.
     */
    private LearnGroupUtil() {

    }

    public static ArrayList<GroupChildMemberBean> convertGroupMember(List<SpaceStudent> students) {
        ArrayList<GroupChildMemberBean> membersList = new ArrayList<>();
        if (CommonUtil.isEmpty(students)) {
            return membersList;
        }

        // Only the SpaceUser getters are read, so any SpaceStudent maps the same way. Adding the
        // bean before filling it is harmless because the list holds the same reference.
        for (SpaceUser item : students) {
            GroupChildMemberBean member = new GroupChildMemberBean();
            membersList.add(member);
            member.userId = item.getId();
            member.userIcon = item.getPhoto();
            member.userName = item.getName();
        }


        return membersList;
    }

    public static void formatPlus(TextView tvGroupStudents, String prefix, int originCount, int maxCount) {
        tvGroupStudents.setText(prefix);
        // For example, with originCount 120 and maxCount 99 the view shows the prefix, then 99 and
        // a superscript plus. With 5 and 99 it shows the prefix and 5.
        if (originCount > maxCount) {
            tvGroupStudents.append(Html.fromHtml(String.format("%d<sup>+<sup/>", maxCount)));
        } else {
            tvGroupStudents.append(originCount + "");
        }
    }


    public static void removeAssignMember(List<GroupChildMemberBean> outMembers, LearnGroupChildBean child) {
        // Returns with outMembers untouched when there is nothing to remove, so no deduplication
        // happens in that case either.
        if (child == null || CommonUtil.isEmpty(outMembers) || CommonUtil.isEmpty(child.groupMembers)) {
            return;
        }
        LinkedHashSet<GroupChildMemberBean> memberSet = new LinkedHashSet<>(outMembers);
        memberSet.removeAll(child.groupMembers);
        outMembers.clear();
        outMembers.addAll(memberSet);
    }

    public static void removeAssignMember(List<GroupChildMemberBean> outMembers, List<LearnGroupChildBean> childList) {
        if (CommonUtil.isEmpty(outMembers) || CommonUtil.isEmpty(childList)) {
            return;
        }
        LinkedHashSet<GroupChildMemberBean> memberSet = new LinkedHashSet<>(outMembers);
        for (LearnGroupChildBean item : childList) {
            // Null sub-groups and sub-groups without members are skipped rather than ending the
            // loop.
            if (item == null || CommonUtil.isEmpty(item.groupMembers)) {
                continue;
            }
            memberSet.removeAll(item.groupMembers);
        }

        outMembers.clear();
        outMembers.addAll(memberSet);
    }

    public static void addAssignMember(List<GroupChildMemberBean> outMembers, LearnGroupChildBean child) {
        // Unlike the remove helpers, an empty pool is accepted, so members can be returned to a
        // list that was emptied.
        if (child == null || outMembers == null || CommonUtil.isEmpty(child.groupMembers)) {
            return;
        }
        LinkedHashSet<GroupChildMemberBean> memberSet = new LinkedHashSet<>(outMembers);
        // Members that are new to the pool go after the existing ones. Those already present keep
        // their place and are not duplicated.
        memberSet.addAll(child.groupMembers);
        outMembers.clear();
        outMembers.addAll(memberSet);
    }

    @NonNull
    public static List<RQ_GroupChild> convertRQData(@NonNull List<LearnGroupChildBean> data) {
        // One request object is produced per sub-group, in input order.
        List<RQ_GroupChild> groupChildren = new ArrayList<>(data.size());
        for (LearnGroupChildBean childItem : data) {
            RQ_GroupChild rqGroupChild = new RQ_GroupChild();
            groupChildren.add(rqGroupChild);
            rqGroupChild.groupChildId = childItem.groupChildId;
            rqGroupChild.groupChildName = childItem.groupChildName;
            List<GroupChildMemberBean> groupMembers = childItem.groupMembers;
            // For a sub-group with no members, groupMembers is not assigned here.
            if (!CommonUtil.isEmpty(groupMembers)) {
                rqGroupChild.groupMembers = new ArrayList<>(groupMembers.size());
                for (GroupChildMemberBean memberItem : groupMembers) {
                    RQ_GroupChild.RQ_GroupMember rqGroupMember = new RQ_GroupChild.RQ_GroupMember(memberItem.userId);
                    rqGroupChild.groupMembers.add(rqGroupMember);
                    // Only user id and the leader mark are carried into the request member, not
                    // name or icon.
                    if (memberItem.isLeader()) {
                        rqGroupMember.setLeader();
                    }
                }
            }

        }
        return groupChildren;
    }
}
