/*
 * Static helpers for subject lists and question display. They mark the selected subject, look up a
 * subject's count, format a duration held in a string and map a question-type code to its label.
 */
package net.fenrezo.app.learnrecord.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.app.learnrecord.model.SubjectListCount;

public class QuestionUtil {

    /**
     * 设置选中科目
     */
    public static void setCheckSubject(String subjectId, List<SubjectListCount.SubjectCountListBean> mSubjects) {
        // When subjectId is empty or matches nothing, the first entry is checked, so the list must
        // not be empty. Every entry with a matching id is checked, and existing checks on other
        // entries are not cleared.
        boolean isFind = false;
        if (TextUtils.isEmpty(subjectId)) {
            mSubjects.get(0).setCheck(true);
        } else {
            for (SubjectListCount.SubjectCountListBean bean : mSubjects) {
                if (TextUtils.equals(subjectId, bean.getSubjectId())) {
                    bean.setCheck(true);
                    isFind = true;
                }
            }
            if (!isFind) {
                mSubjects.get(0).setCheck(true);
            }
        }
    }

    public static String setQuestionTime(String liveTime) {
        long second = ConvertUtil.toLong(liveTime);

        String content;
        // Examples: 45 gives "45秒", 125 gives "2分5秒" (125/60=2, 125%60=5), and 7300 gives "2小时"
        // because the hour case drops the remaining minutes.
        if (second < 60) {
            content = String.format("%s秒", second);
        } else if (second >= 60 && second < 3600) {
            content = String.format("%s分%s秒", second / 60, second % 60);
        } else {
            content = String.format("%s小时", second / 60 / 60);
        }
        return content;
    }

    /**
     * Returns 0 for an empty list or an id with no match. An empty id returns the first entry's
     * count.
     */
    public static int SubjectCount(String subjectId, ArrayList<SubjectListCount.SubjectCountListBean> mSubjects) {
        if (CommonUtil.isEmpty(mSubjects)) {
            return 0;
        }
        if (TextUtils.isEmpty(subjectId)) {
            return mSubjects.get(0).getCount();
        } else {
            for (SubjectListCount.SubjectCountListBean s : mSubjects) {
                if (TextUtils.equals(s.getSubjectId(), subjectId)) {
                    return s.getCount();
                }
            }
        }
        return 0;
    }

    /**
     * 题型名称
     */
    public static String QuestionTitle(int questionType) {
        String title;
        switch (questionType) {
            case 11:
                title = "单选题";
                break;
            case 12:
                title = "多选题";
                break;
            case 2:
                title = "判断题";
                break;
            case 3:
                title = "填空题";
                break;
            case 4:
                title = "主观题";
                break;
            case 6:
                title = "翻转课堂";
                break;
            case 51:
                title = "口语题";
                break;
            case 52:
                title = "听力题";
                break;
            // Unknown codes fall back to the same subjective label as code 4.
            default:
                title = "主观题";
                break;
        }
        return title;
    }
}
