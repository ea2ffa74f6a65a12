/*
 * Extends the teacher exam card with four grade bands, each showing a head count and a percentage.
 * Its score section comes from getChildView, which the base initView adds into the card, and its
 * initView override then finds the four rows inside that section. bindData fills the shared header
 * first, then labels and fills each band.
 */
package net.fenrezo.xuelets.exam.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;

import net.fenrezo.xuelets.exam.model.RE_ExamIndexList;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.view.SideTwoTextView;

public class ExamListTeachScoreView extends ExamListTeachBaseView {
    /**
     * These fields are assigned in initView, which the base constructor calls before this class's
     * field initializers would run. They must stay without initializers, or the views found there
     * would be overwritten with null.
     */
    private SideTwoTextView mTvExamScore1;
    private SideTwoTextView mTvExamScore2;
    private SideTwoTextView mTvExamScore3;
    private SideTwoTextView mTvExamScore4;

    public ExamListTeachScoreView(Context context) {
        this(context, null);
    }

    public ExamListTeachScoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExamListTeachScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        super.initView();
        mTvExamScore1 = (SideTwoTextView) findViewById(R.id.tv_exam_score_1);
        mTvExamScore2 = (SideTwoTextView) findViewById(R.id.tv_exam_score_2);
        mTvExamScore3 = (SideTwoTextView) findViewById(R.id.tv_exam_score_3);
        mTvExamScore4 = (SideTwoTextView) findViewById(R.id.tv_exam_score_4);
    }

    @Override
    public void bindData(RE_ExamIndexList.ExamIndexListBean data) {
        super.bindData(data);

        mTvExamScore1.setLeftText("优秀");
        mTvExamScore2.setLeftText("良好");
        mTvExamScore3.setLeftText("及格");
        mTvExamScore4.setLeftText("不及格");

        setTvScoreContent(mTvExamScore1, data.firstCount, data.firstPercentage);
        setTvScoreContent(mTvExamScore2, data.secondCount, data.secondPercentage);
        setTvScoreContent(mTvExamScore3, data.thirdCount, data.thirdPercentage);
        setTvScoreContent(mTvExamScore4, data.fourthCount, data.fourthPercentage);

    }

    public void setTvScoreContent(SideTwoTextView view, int count, int percentage) {
        // The %% prints a literal percent sign, so a count of 12 with percentage 40 shows
        // "12人（40%）" with the 12 enlarged.
        view.setRightText(Html.fromHtml(String.format("<big>%d</big>人（%d%%）", count, percentage)));
    }

    @Override
    public View getChildView() {
        // Inflated without a parent, so the base class attaches it itself with addView.
        return inflate(getContext(), R.layout.hw_view_exam_teach_down_score, null);
    }

}
