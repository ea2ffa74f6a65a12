/*
 * Group child with its member list, with helpers for the member count, leader checks and a
 * one-shot flag for name focus. groupMembers may stay null until members are added; the count,
 * leader and empty checks treat null as an empty list.
 */
package net.fenrezo.space.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;

public class LearnGroupChildBean implements Serializable {

    private static final long serialVersionUID = -2675512606141586961L;
    public String groupChildId;
    public String groupChildName;
    public List<GroupChildMemberBean> groupMembers;

    private boolean isChildNameFocus = false;

    public void focusChildName() {
        isChildNameFocus = true;
    }

    /**
     * Reads the flag and clears it. After focusChildName, only the first call returns true; for
     * example: focus, then true, then false.
     */
    public boolean isChildNameFocus() {
        boolean flag = isChildNameFocus;
        if (isChildNameFocus) {
            isChildNameFocus = false;
        }
        return flag;
    }

    /**
     * A child with no id yet counts as newly created.
     */
    public boolean isNewCreateChild() {
        return TextUtils.isEmpty(groupChildId);
    }

    public boolean isEmptyMemberChild() {
        return CommonUtil.isEmpty(groupMembers);
    }

    /**
     * Null or empty input is ignored. On the first add the given list is copied into a new
     * ArrayList, so the caller's list is not kept; later adds append to that list.
     */
    public void addMember(List<GroupChildMemberBean> list) {
        if (CommonUtil.isEmpty(list)) {
            return;
        }
        if (groupMembers == null) {
            groupMembers = new ArrayList<>(list);
        } else {
            groupMembers.addAll(list);
        }
    }

    /**
     * Sets every member's leader flag to "0"; nothing happens for a null or empty list.
     */
    public void clearLeader() {
        if (getMemberNum() > 0) {
            for (GroupChildMemberBean member : groupMembers) {
                member.setIsLeader(false);
            }
        }
    }

    public int getMemberNum() {
        return groupMembers == null ? 0 : groupMembers.size();
    }

    public boolean hasLeader() {
        if (CommonUtil.isEmpty(groupMembers)) {
            return false;
        }
        for (GroupChildMemberBean member : groupMembers) {
            if (member.isLeader()) {
                return true;
            }
        }
        return false;
    }

}
