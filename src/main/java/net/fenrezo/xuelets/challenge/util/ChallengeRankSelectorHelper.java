/*
 * Serializable holder for the ranking filters (area, subject, grade, period) and the attempt and
 * cloud counters that ChallengeParamHelper fills. The year and month are fixed when it is
 * constructed. The month-key helpers combine them with subjectId into a yyyyMM+subject string.
 */
package net.fenrezo.xuelets.challenge.util;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.xuelets.challenge.model.GradeInfo;

public class ChallengeRankSelectorHelper implements Serializable {
    public String areaName;
    public String subjectName;
    public String subjectId;
    public int rankType;
    public String title;
    public int year;
    public int month;
    public String mGradeNum;

    public List<GradeInfo> gradeInfo;

    public int attackCount;

    public int challengeClassmateTime;
    public int challengeSubjectTime;
    public int cloudCount;
    public int consumeCloud;

    /**
     * Indexed by month minus one, so valid months run from 1 to 12.
     */
    String[] months = {"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};

    //年月在创建时固定，保证helper关联的都是同一个月份
    public ChallengeRankSelectorHelper() {
        this.year = DateUtil.getYear();
        this.month = DateUtil.getMonth();
    }

    public String getChineseMonth() {
        return getChineseMonth(month);
    }

    public String getChineseMonth(int monthInt) {
        return months[monthInt - 1];
    }

    public int getGradeSize() {
        if (CommonUtil.isEmpty(gradeInfo)) {
            return 0;
        }
        return gradeInfo.size();
    }

    /**
     * Returns null when the list is empty or the position is at or past its size.
     */
    public GradeInfo getGrade(int position) {
        if (CommonUtil.isEmpty(gradeInfo)) {
            return null;
        }
        if (position < gradeInfo.size()) {
            return gradeInfo.get(position);
        }
        return null;
    }

    //拿到当前年月
    public String getMonthYear() {
        // Pads the month to two digits, so month 3 gives the year followed by "03".
        return year + String.format("%02d", month);
    }

    /**
     * 获得年月科目
     */
    public String getMonthSubject() {
        if (TextUtils.isEmpty(subjectId))
            return "";

        // A four-digit year plus two month digits leaves room for a three-character subjectId in
        // the expected length of 9. Any other length falls back to the current clock.
        String monthSubject = year + String.format("%02d", month) + subjectId;
        return monthSubject.length() != 9 ? getCurMonthSubject() : (monthSubject);//月份长度出错，取当前月
    }

    /**
     * 获取当前年月科目
     */
    public String getCurMonthSubject() {
        // Reads the system clock, not the stored year and month, so the result can differ from
        // getMonthSubject near a month boundary.
        Date nowDate = new Date();
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyyMM");
        String format = formatDate.format(nowDate);
        return format + subjectId;
    }

}
