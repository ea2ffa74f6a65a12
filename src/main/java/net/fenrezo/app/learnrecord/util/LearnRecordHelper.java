/*
 * Formats learning-record values for display. It maps rank level codes to titles, turns second
 * counts into minute, hour or day strings, picks a date label per period mode, and turns a mastery
 * score into a label or a star count. All methods are static and share no state.
 */
package net.fenrezo.app.learnrecord.util;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;

public class LearnRecordHelper {

    /**
     * Level codes 1 to 5. getRankLeveDesc takes the same codes as strings, and any value outside
     * "1" to "4", including "5", falls to its default "童生".
     */
    public static final int LEVEL_ZHUANG_YUAN = 1;

    public static final int LEVEL_JIN_SHI = 2;

    public static final int LEVEL_JU_REN = 3;

    public static final int LEVEL_XIU_CAI = 4;

    public static final int LEVEL_SHU_TONG = 5;

    /**
     * Switching on a null String throws NullPointerException, so callers must pass a non-null
     * level.
     */
    public static String getRankLeveDesc(String level) {
        String desc = "童生";
        switch (level) {
            case "1":
                desc = "状元";
                break;
            case "2":
                desc = "进士";
                break;
            case "3":
                desc = "举人";
                break;
            case "4":
                desc = "秀才";
                break;
            default:
                break;
        }
        return desc;
    }

    /**
     * Example: 90 seconds gives 1.5 minutes and the result "1.5", while 120 gives 2.0 and the
     * trailing ".0" is stripped, giving "2".
     */
    public static String getMinute(int seconds) {
        float minutes = (float) seconds / TimeUnit.MINUTES.toSeconds(1);
        return String.valueOf(ConvertUtil.toFloatWithPoint(minutes, 1)).replace(".0", "");
    }

    /**
     * Divides by 3600 seconds; for example, 5400 gives 1.5 hours, shown as "1.5".
     */
    public static String getHour(int seconds) {
        float minutes = (float) seconds / TimeUnit.MINUTES.toSeconds(60);
        return String.valueOf(ConvertUtil.toFloatWithPoint(minutes, 1)).replace(".0", "");
    }

    /**
     * Divides by 86400 seconds; for example, 43200 gives "0.5".
     */
    public static String getDay(int seconds) {
        float days = (float) seconds / TimeUnit.HOURS.toSeconds(24);
        return String.valueOf(ConvertUtil.toFloatWithPoint(days, 1)).replace(".0", "");
    }

    /**
     * Mode 1 shows "今日" for today, otherwise MM/dd. Mode 2 builds a week label measured against
     * yesterday. Mode 3 shows the month only, and any other mode returns "".
     */
    public static String dateToShowString(long time, int mode) {
        String result = "";
        if (mode == 1) {
            result = DateTimeUtil.isSameDay(time, System.currentTimeMillis()) ? "今日" : DateTimeUtil.dateToString(new Date(time), "MM/dd");
        } else if (mode == 2) {
            result = DateTimeUtil.getWeekString(time, System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1), "MM/dd");
        } else if (mode == 3) {
            result = DateTimeUtil.dateToString(new Date(time), "MM");
        }
        return result;
    }


    /**
     * Scores below 75 give "未掌握", 75 to 89 give "掌握", and 90 or more give "掌握优秀"; for example, 80
     * gives "掌握".
     */
    public static String getRatingBarDesc(int ratingScore) {
        String title = "未掌握";
        if (ratingScore < 75) {
            title = "未掌握";
        } else if (ratingScore < 90) {
            title = "掌握";
        } else {
            title = "掌握优秀";
        }
        return title;
    }


    /**
     * Uses the same thresholds as getRatingBarDesc, giving 1, 2 or 3 stars; for example, 80 gives
     * 2.
     */
    public static int getRatingBarStar(int masteryScore) {
        int ratingBarScore = 1;
        if (masteryScore < 75) {
            ratingBarScore = 1;
        } else if (masteryScore < 90) {
            ratingBarScore = 2;
        } else {
            ratingBarScore = 3;
        }
        return ratingBarScore;
    }
}
