/*
 * Holds one notice from the server, with its level and category as int codes. Its helpers turn the
 * category and the class list into display text and decide whether the class list is shown.
 */
package net.fenrezo.xuelets.app.user.homepage.model;

import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;

public class NoticeDetailDTO {

    public static final int NOTICE_LEVEL_URGENT = 1;//紧急
    public static final int NOTICE_LEVEL_IMPORTANT = 2;//重要
    public static final int NOTICE_LEVEL_NORMAL = 3;//普通

    public static final int NOTICE_TYPE_SCHOOL = 1;//学校公告
    public static final int NOTICE_TYPE_CLASS = 2;//班级公告

    public String noticeId;
    public String noticeTitle;
    public String noticeContent;
    public long startTime;
    public long endTime;
    public String creator;
    /**
     * 1-学校公告
     * 2-班级公告
     */
    public int noticeCategory;
    //班级名称列表，只提供给老师使用
    public List<String> classNameList;
    /**
     * 1-紧急，2-重要，3-普通
     */
    public int noticeLevel;

    /**
     * Only category 2 gives the class-notice text; 1 and any other value fall back to the school
     * text.
     */
    public String getNoticeCategoryText() {
        return noticeCategory == NOTICE_TYPE_CLASS ? "班级公告" : "学校公告";
    }

    public String getCategoryAndTitle() {
        return String.format("%s：%s", getNoticeCategoryText(), noticeTitle);
    }

    /**
     * An empty list gives an empty string. Example: ["A","B","C"] gives "A等3个班级", and a single
     * entry gives just that name.
     */
    public String getClassNameShortStr() {
        if (CommonUtil.isEmpty(classNameList)) {
            return "";
        }

        String firstClassName = classNameList.get(0);
        return classNameList.size() > 1
                ? firstClassName + String.format("等%d个班级", classNameList.size()) : firstClassName;
    }

    /**
     * False for an empty list, and also for a student login even when classes are present.
     */
    public boolean canShowClassName() {
        if (CommonUtil.isEmpty(classNameList)) {
            return false;
        }
        return !LoginManager.getInstance().isStudent();
    }
}
