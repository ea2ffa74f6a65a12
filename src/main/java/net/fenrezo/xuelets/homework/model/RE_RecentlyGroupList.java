package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/** The learning groups the teacher used last, newest first. */
public class RE_RecentlyGroupList extends RE_Result {
    public List<GroupsBean> wrapper;
}
