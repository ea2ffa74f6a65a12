/*
 * Holds the shared extra keys, product type tags, purchase-state codes, display caps and level
 * thresholds of the magic-work module, plus three helpers that classify product tags.
 * isAppTypeMagic and productContainsSync compare tags ignoring case through CommonUtil.
 * transMagicTagToCluster switches on the exact string, so the same tag in lower case is handled
 * differently by the two kinds of helper.
 */
package net.fenrezo.xuelets.magicwork.util;

import android.text.TextUtils;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.xuelets.magicwork.model.Re_AppCenterInformation;

public class MagicConstant {
    public static final String PARAM_SUBJECT_ID = "PARAM_SUBJECT_ID";
    public static final String PARAM_SUBJECT_NAME = "PARAM_SUBJECT_NAME";

    public static final String PARAM_PRODUCT_NAME = "PARAM_PRODUCT_NAME";

    /**
     * Product type tags, compared against values such as commodityTypeTag. T and its numbered
     * variants T1, T2 and T3 are the only ones isAppTypeMagic and transMagicTagToCluster
     * recognise; TO is in neither.
     */
    public static final String PROD_MAGIC_WORK_VACATION = "T1";//魔法寒暑假
    public static final String PROD_MAGIC_WORK_TO = "TO";
    public static final String PROD_MAGIC_WORK_OLYMPICS = "T2";//魔法奥赛
    public static final String PROD_MAGIC_WORK = "T";//魔法作业
    public static final String PROD_REAPPEAR = "R";//重现
    public static final String PROD_FAMOUS_CLASS = "M";//名师辅导
    public static final String PROD_ENGLISH_EVALUATION = "E";//英语评测
    public static final String PROD_ENGLISH_SPOKEN = "U";//五周口语
    public static final String PROD_SYNC_CLASS = "C";//同步课堂
    public static final String PROD_MAGIC_WORK_EDUCATION = "T3";//魔法教辅
    public static final String PROD_OTHER = "Q";//其他
    /**
     * Purchase states are the numeric strings 1 to 6 and stay Strings, so compare them with
     * equals, not as parsed numbers or with ==.
     */
    public static final String PROD_BUY_FLAG_NO = "1";//未购买

    public static final String PROD_BUY_FLAG_BUY = "2";//购买
    public static final String PROD_BUY_FLAG_TRIAL = "3";//试用
    public static final String PROD_BUY_FLAG_EXPIRED = "4";//过期
    public static final String PROD_BUY_FLAG_EXPERIENCE = "5";//体验
    public static final String PROD_BUY_FLAG_VIP = "6";//VIP
    public static final int REQUEST_CODE_SYNC_CLASS_GAME = 0;
    public static final String GLOBAL_APP_TYPE = "GLOBAL_APP_TYPE";

    public static final int APP_FILTER_TOP = 0;
    public static final int APP_FILTER_HEAD = 9;

    /**
     * Review heat steps. getReViewHot maps only these exact values to progress images, so any
     * other number, such as 50, falls back to the 0 image.
     */
    public static final int REVIEW_HOT_100 = 100;
    public static final int REVIEW_HOT_80 = 80;
    public static final int REVIEW_HOT_60 = 60;
    public static final int REVIEW_HOT_40 = 40;
    public static final int REVIEW_HOT_20 = 20;
    public static final int REVIEW_HOT_0 = 0;

    public static final int OPEN_MAGIC_QUESTION = 1;

    /**
     * MAX_PRACTICE_TIME counts hours. getPracticeTimeStr multiplies it by 3600 and compares
     * seconds against 35,996,400 before it shows the PLUS text.
     */
    public static final String MAX_PRACTICE_TIME_PLUS = "9999:00:00+";
    public static final long MAX_PRACTICE_TIME = 9999;
    public static final String MAX_PRACTICE_TIMES_PLUS = "1000000+";
    /**
     * Only counts strictly above 1,000,000 show as the PLUS text; exactly 1,000,000 is shown
     * unchanged.
     */
    public static final long MAX_PRACTICE_TIMES = 1000000;

    public static final int MAGICWORK_UNLIMITED = 0;
    public static final int MAGICWORK_LIMITED = 1;

    public static final int MAGIC_WORK_APP = 1;
    public static final int SYNC_LESSON_APP = 2;
    public static final int OTHER_APP = 3;

    public static final int PAGE_INDEX_FIRST = 1;

    public static final int SCORE_MEDAL_CLASS_1 = 300;
    public static final int SCORE_MEDAL_CLASS_2 = 200;
    public static final int SCORE_MEDAL_CLASS_3 = 80;
    public static final int SCORE_MEDAL_CLASS_FAMOUS = 600;
    public static final int SCORE_MEDAL_CLASS_IMPORTANT = 450;

    public static boolean isAppTypeMagic(String type) {
        return CommonUtil.equalsIgnoreCase(type, PROD_MAGIC_WORK)
                || CommonUtil.equalsIgnoreCase(type, PROD_MAGIC_WORK_VACATION)
                || CommonUtil.equalsIgnoreCase(type, PROD_MAGIC_WORK_OLYMPICS)
                || CommonUtil.equalsIgnoreCase(type, PROD_MAGIC_WORK_EDUCATION);
    }

    /**
     * 将AppTag转换成聚类标签
     */
    public static int transMagicTagToCluster(String tag) {
        // A String switch matches exactly and case-sensitively, so t3 gives -3301 while T3 gives
        // 14, and TO also lands in the default. A null tag throws NullPointerException here, since
        // switching on a null String does.
        switch (tag) {
            case MagicConstant.PROD_MAGIC_WORK_EDUCATION:
                return 14;
            case MagicConstant.PROD_MAGIC_WORK_VACATION:
                return 15;
            case MagicConstant.PROD_MAGIC_WORK_OLYMPICS:
                return 13;
            case MagicConstant.PROD_MAGIC_WORK:
                return 12;
            default:
                return -3301;
        }
    }

    /**
     * @description 是否有同步课堂产品
     */
    public static boolean productContainsSync(List<Re_AppCenterInformation.CommodityListBean> commodityListBeanList) {
        // A list that CommonUtil.isEmpty reports as empty gives false without looping.
        if (CommonUtil.isEmpty(commodityListBeanList)) {
            return false;
        }
        for (Re_AppCenterInformation.CommodityListBean bean : commodityListBeanList) {
            // The TextUtils.isEmpty guard skips beans with a null or empty tag. The loop returns
            // true at the first tag equal to C ignoring case.
            if (!TextUtils.isEmpty(bean.commodityTypeTag)
                    && CommonUtil.equalsIgnoreCase(bean.commodityTypeTag, PROD_SYNC_CLASS)) {
                return true;
            }
        }
        return false;
    }
}
