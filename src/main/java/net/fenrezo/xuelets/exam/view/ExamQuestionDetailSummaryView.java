/*
 * Displays answer statistics for the detail page: the error count out of the total in one
 * VerticalTitleTextView and the elapsed time in another, both set as HTML bottom text.
 */
package net.fenrezo.xuelets.exam.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import net.fenrezo.android.ui.widget.custom.VerticalTitleTextView;
import net.fenrezo.xuelets.homework.R;

/**
 * 解析页--答题统计视图--错题数,时间耗费
 */

public class ExamQuestionDetailSummaryView extends LinearLayout {

    private VerticalTitleTextView mVttError;
    private VerticalTitleTextView mVttTime;

    public ExamQuestionDetailSummaryView(Context context) {
        super(context);
        init(context);
    }

    public ExamQuestionDetailSummaryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExamQuestionDetailSummaryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.hw_exam_question_detail_summary, this);

        mVttError = (VerticalTitleTextView) findViewById(R.id.vtt_questionDetail_summaryError);
        mVttTime = (VerticalTitleTextView) findViewById(R.id.vtt_questionDetail_summaryTime);
    }

    public void bindData(int errorCount, int allCount, int usedTime) {

        // The error count is enlarged and colored '#ff5647', followed by "/" and the total.
        // Example: 3 and 20 give "3/20".
        mVttError.setBottomText(Html.fromHtml(String.format("<font color='#ff5647'><big><big>%s</big></big></font>/%s", errorCount, allCount)));

        // usedTime is split into whole 60s and a remainder, shown as 分 and 秒, so it is read as
        // seconds. Example: 125 gives 2分5秒. The variable named hour holds the 分 part.
        int hour = usedTime / 60;
        int second = usedTime % 60;
        mVttTime.setBottomText(Html.fromHtml(String.format("<big><big>%s</big></big>分<big><big>%s</big></big>秒", hour, second)));
    }



}
