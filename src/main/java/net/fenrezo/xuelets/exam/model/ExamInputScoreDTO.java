/*
 * One row in a score-entry list, either a header row or a student row. The score is kept as text
 * so that the "-1" and "-99" sentinels fit beside real scores.
 */
package net.fenrezo.xuelets.exam.model;

import net.fenrezo.android.core.http.RE_Result;

public class ExamInputScoreDTO extends RE_Result {
    public static final String EMPTY_DATA = "-1";//空数据为-1
    public static final String MISS_EXAM_TEXT = "缺考";
    public static final String MISS_EXAM_VALUE = "-99";//缺考数据为-99
    public final static int VIEW_TYPE_HEAD = 1;//头部信息
    public final static int VIEW_TYPE_ITEM = 2;//学生信息
    public static final int MAX_SCORE = 100;
    public String userId;
    public String userName;
    public String icon;
    public String firstLetter;//首字母,后台返回
    public String score;
    public int allCount;//统计
    public int mViewType;//item类型

    //赋默认值提高健壮性
    public ExamInputScoreDTO() {
        // A new row starts as a student item with no score, so a row that is never filled reads as
        // "-1" rather than null.
        score = EMPTY_DATA;
        mViewType = VIEW_TYPE_ITEM;
    }

}
