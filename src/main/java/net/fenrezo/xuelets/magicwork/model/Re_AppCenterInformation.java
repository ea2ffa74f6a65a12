/*
 * Groups app-center data: a list of CommodityListBean items, a list of AcAppDTOsBean entries each
 * wrapping an AppDtoInfoBean, an h5Url and a vip flag. All fields are public and read or written
 * directly; getSemesterName is the only derived value.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.magicwork.v3.model.RE_GetSubCenterList;

public class Re_AppCenterInformation extends RE_Result {
    public List<CommodityListBean> commodityList;

    public List<AcAppDTOsBean> acAppDTOs;
    public String h5Url;

    public boolean vip;

    /**
     * Inherits every member of RE_GetSubCenterList.WrapperDTO and adds the fields below.
     */
    public static class CommodityListBean extends RE_GetSubCenterList.WrapperDTO {
        public String integral;
        public String productName;
        public String displayName;
        public String appId;
        public boolean haveCourseed;// 是否已开始

        public String courseedNum;// 在学人数

        public String studentId;
        public String ranking;
        /**
         * An int, unlike courseedNum, which is text; the two are not checked against each other.
         */
        public int allCourseedNum;// 总参与人数（直播 + 加练）

        public String bookId;
        public String gradeName;
        public int sort;
        public int semester;
        public String commodityTypeTag;
        public String commodityTypeName;
        /**
         * Maps semester 2 to "下册" and every other value to "上册", so an unset semester (0) or an
         * unexpected 3 also shows "上册".
         */
        public String getSemesterName() {
            return semester == 2 ? "下册" : "上册";
        }
    }

    public static class AcAppDTOsBean {
        public AppDtoInfoBean appDtoInfo;
        public String prcTimeStr;
        public String lastPrcLessionTime;
        public int lessionCount;
        public boolean isbuy;
        public boolean onTry;
        public int onTryLeftDays;
        public int prcNum;
        public int prcPeopleNum;
        public int prcTime;
        public int doneCount;
        public int classRank;
        public boolean experience;
        public boolean outOfDate; // 过期不能上

        public static class AppDtoInfoBean {
            public String appId;
            public String appName;
            public String appDesc;
            public String appIcon;
            public String appIntro;
            public String url;
            public String appType;//1课时量 2 排行榜 3 知识点练习 4,课时测验 5,错题集 6,笔记本 7VIP试用小程序 8VIP试用js 9VIP试用微信公众号,
            public String provider;
            public int supportType; // 0不支持 1支持

        }
    }
}
