/*
 * Holds one page of a student's practice detail. It has a summary entity (icon, class, counts,
 * rate and times, all strings) and that page's record list. The record type reuses every field of
 * RE_GetMagicStuPrcDetail's record bean by extending it.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class Re_getMagicStuPracticeDetailByPage extends RE_Result implements Serializable {
    public StuInfoEntity stuInfo;

    public StuInfoEntity getStuInfo() {
        return stuInfo;
    }


    public static class StuInfoEntity implements Serializable {
        public String icon;
        public String className;
        public String totalCTimes;
        public String rate;
        public String totalCTime;
        public String avgCTime;
        /**
         * Holds this page's records only; nothing here joins pages together.
         */
        public List<UserRecordListBean> userRecordList;

        public String getIcon() {
            return icon;
        }

        public String getClassName() {
            return className;
        }

        public String getTotalCTimes() {
            return totalCTimes;
        }

        public String getRate() {
            return rate;
        }

        public String getTotalCTime() {
            return totalCTime;
        }

        public String getAvgCTime() {
            return avgCTime;
        }

        public List<UserRecordListBean> getUserRecordList() {
            return userRecordList;
        }


        /**
         * Adds no members, so it has exactly the parent's fields. An instance can be used wherever
         * the parent record type is expected, but not the other way round.
         */
        public static class UserRecordListBean extends RE_GetMagicStuPrcDetail.StuDetailBean.UserRecordListBean implements Serializable {
        }
    }
}
