/*
 * Response model for a list of FansUserInfo entries plus a few count and name strings;
 * getUserInfoList converts the entries to UserInfo objects.
 */
package net.fenrezo.space.model.re;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.FansUserInfo;
import net.fenrezo.space.model.UserInfo;

public class RE_FansList extends RE_Result {

    /**
     * These two start as empty strings, while memberCount and isAudit start as null.
     */
    public String fansDefaultNum = "";
    public String areaName = "";
    public String memberCount;
    public String isAudit;
    ArrayList<FansUserInfo> fanList;

    public ArrayList<FansUserInfo> getFanList() {
        return fanList;
    }

    public void setFanList(ArrayList<FansUserInfo> fanList) {
        this.fanList = fanList;
    }

    /**
     * Builds a fresh list through toUserInfo on each call, so adding to or removing from it leaves
     * fanList untouched; an empty fanList gives an empty list, not null.
     */
    public ArrayList<UserInfo> getUserInfoList() {
        ArrayList<UserInfo> list = new ArrayList<>();
        if (!CommonUtil.isEmpty(fanList)) {
            for (FansUserInfo fansUserInfo : fanList) {
                list.add(fansUserInfo.toUserInfo());
            }
        }
        return list;
    }

}
