/*
 * Maps the five fixed sub-center titles to icons, short and long descriptions, and navigation
 * targets, and maps server app types to icons. Every lookup switches on an exact string match.
 * Each lookup has a fallback for unknown values except jumpToByName, which does nothing for an
 * unmatched name. It also tests whether a product code belongs to a fixed set.
 */
package net.fenrezo.xuelets.magicwork.v3.util;

import android.content.Context;
import android.support.annotation.DrawableRes;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.v3.activity.CompetitionListActivity;
import net.fenrezo.xuelets.magicwork.v3.activity.ImproveListActivity;
import net.fenrezo.xuelets.magicwork.v3.activity.SyncPracticeListActivity;

public class MagicHelperV3 {
    public static final String MAGIC_TITLE_GOOD = "金榜题名";//good
    public static final String MAGIC_TITLE_HELP = "智能辅导";//help
    public static final String MAGIC_TITLE_WRONG = "错题辅导";//wrong
    public static final String MAGIC_TITLE_IMPROVE = "课后堂堂清";
    public static final String MAGIC_TITLE_PRACTICE = "同步训练";


    /**
     * An unknown title gets the same background as the practice title.
     */
    @DrawableRes
    public static int getAppIconByTitle(String title) {
        switch (title) {
            case MAGIC_TITLE_GOOD:
                return R.mipmap.magic_bg_index_sub_center_good;
            case MAGIC_TITLE_HELP:
                return R.mipmap.magic_bg_index_sub_center_smart_coach;
            case MAGIC_TITLE_WRONG:
                return R.mipmap.magic_bg_index_sub_center_wrong_coach;
            case MAGIC_TITLE_IMPROVE:
                return R.mipmap.magic_bg_index_sub_center_improve;
            case MAGIC_TITLE_PRACTICE:
                return R.mipmap.magic_bg_index_sub_center_sync;
            default:
                return R.mipmap.magic_bg_index_sub_center_sync;
        }
    }

    /**
     * E and U are the two server app types that the fragment routes itself; any other type gets
     * the practice background.
     */
    public static int getItemIconByType(String appType) {
        switch (appType) {
            case "E":
                return R.mipmap.magic_bg_index_sub_center_listener;
            case "U":
                return R.mipmap.magic_bg_index_sub_center_speaker;
            default:
                return R.mipmap.magic_bg_index_sub_center_sync;
        }
    }

    /**
     * Short text shown under each fixed row; an unmatched name falls back to the text used for
     * MAGIC_TITLE_GOOD.
     */
    public static String getIndexDescribeByName(String name) {
        switch (name) {
            case MAGIC_TITLE_GOOD:
                return "自适应练习系统，竞技PK有效提分";
            case MAGIC_TITLE_HELP:
                return "名师独家讲解，定制个性化辅导方案";
            case MAGIC_TITLE_WRONG:
                return "错题订正+巩固，轻松攻克错题盲点";
            case MAGIC_TITLE_IMPROVE:
                return "针对性练习方案，有效查漏补缺";
            case MAGIC_TITLE_PRACTICE:
                return "游戏化答题，巩固所学知识";
        }
        return "自适应练习系统，竞技PK有效提分";
    }

    /**
     * Only three titles have their own long text; the help and wrong titles, like any unknown
     * name, return the MAGIC_TITLE_GOOD text.
     */
    public static String getDetailDescribeByName(String name) {
        switch (name) {
            case MAGIC_TITLE_GOOD:
                return "弥补缺陷、巩固知识的自适应练习系统，包含普通挑战和同学对战两种挑战模式，积分排行，竞技学习，有效提高成绩";
            case MAGIC_TITLE_IMPROVE:
                return "根据学生练习数据分析得出各知识点掌握情况，针对性地给出练习方案和题目，所有题目均有解题思路，激发学生热情";
            case MAGIC_TITLE_PRACTICE:
                return "与学校所学教材同步，巩固所学知识，通过难点、重点、易错点的控制，设置趣味性的游戏答题形式，提高学生的答题兴趣";
        }
        return "弥补缺陷、巩固知识的自适应练习系统，包含普通挑战和同学对战两种挑战模式，积分排行，竞技学习，有效提高成绩";
    }

    /**
     * Opens the screen for a fixed title. The help and wrong-question routes split on whether the
     * user is a student, so a parent opening the help title goes to the parent practice route. Any
     * other name, such as a server item with an unhandled appType, opens nothing.
     */
    public static void jumpToByName(String name, Context context) {
        switch (name) {
            case MAGIC_TITLE_GOOD:
                CompetitionListActivity.start(context);
                break;
            case MAGIC_TITLE_HELP:
                if (LoginManager.getInstance().isStudent()) {
                    XLRouteHelper.want("smartCoach/endLessLand/firstPage").go(context);
                } else {
                    XLRouteHelper.want("smartCoach/parentPractice").go(context);
                }
                break;
            case MAGIC_TITLE_WRONG:
                if (LoginManager.getInstance().isStudent()) {
                    XLRouteHelper.want("learnRecord/wrongCoachStudent").go(context);
                } else {
                    XLRouteHelper.want("learnRecord/wrongCoachCreate").go(context);
                }
                break;
            case MAGIC_TITLE_IMPROVE:
                ImproveListActivity.start(context);
                break;
            case MAGIC_TITLE_PRACTICE:
                SyncPracticeListActivity.start(context);
                break;
        }
    }

    /**
     * Returns true if CommonUtil.equalsIgnoreCase accepts productCode against any of T, T1, T2 or
     * T3; evaluation stops at the first match.
     */
    public static boolean isProductMagic(String productCode) {
        return CommonUtil.equalsIgnoreCase(productCode, "T") ||
                CommonUtil.equalsIgnoreCase(productCode, "T1") ||
                CommonUtil.equalsIgnoreCase(productCode, "T2") ||
                CommonUtil.equalsIgnoreCase(productCode, "T3");
    }
}
