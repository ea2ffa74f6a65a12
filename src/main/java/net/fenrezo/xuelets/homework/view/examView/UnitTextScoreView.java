/*
 * Fills the exam card for finished exams. On top of the shared header bound by UnitTextTitleView,
 * it shows used time, total time, class average, full score and a score line that depends on
 * status. Its rows come from getChildView, which the parent constructor adds to the card before
 * initView runs here, so the lookups below find them. bindData must follow construction, and it
 * lets the parent fill the header first.
 */
package net.fenrezo.xuelets.homework.view.examView;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.RE_ExamListModel;
import net.fenrezo.xuelets.homework.view.SideTwoTextView;

public class UnitTextScoreView extends UnitTextTitleView {

    private SideTwoTextView mLlUseTime;
    private SideTwoTextView mLlTotalTime;
    private SideTwoTextView mLlScore;
    private SideTwoTextView mLlTotalScore;
    private TextView mTvUseScore;
    private ImageView mIvScoreLine;

    public UnitTextScoreView(Context context) {
        this(context, null);
    }

    public UnitTextScoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnitTextScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The fields are set by initView while the super constructor runs; field initializers
        // added here would run afterwards and reset them to null.
        super(context, attrs, defStyleAttr);

    }

    @Override
    public void initView() {
        // Runs first so the header and the child layout from getChildView exist before the ids
        // below are looked up.
        super.initView();
        mLlUseTime = (SideTwoTextView) findViewById(R.id.ll_exam_use_time);
        mLlTotalTime = (SideTwoTextView) findViewById(R.id.ll_exam_total_time);
        mLlScore = (SideTwoTextView) findViewById(R.id.ll_exam_score);
        mLlTotalScore = (SideTwoTextView) findViewById(R.id.ll_exam_total_score);
        mTvUseScore = (TextView) findViewById(R.id.tv_exam_user_score);

        mIvScoreLine = (ImageView) findViewById(R.id.iv_exam_score_line);
    }

    @Override
    public void bindData(RE_ExamListModel.StudentExamDTOListBean examDTOListBean) {
        super.bindData(examDTOListBean);
        String useTimeStr;

        // Source type "2" hides the used-time row, and every other source shows it again, since
        // the view may be rebound with a different item.
        if (CommonUtil.equals(examDTOListBean.sourceType, "2")) {
            //隐藏答题时间
            mLlUseTime.setVisibility(View.GONE);
        } else {
            // An empty or null answer time shows a dash; otherwise, for example, "45" becomes
            // "45分钟".
            useTimeStr = TextUtils.isEmpty(examDTOListBean.answerTime) ? "—" :
                    examDTOListBean.answerTime + "分钟";
            mLlUseTime.setRightText(Html.fromHtml(String.format("<big>%s</big>", useTimeStr)));
            mLlUseTime.setVisibility(View.VISIBLE);
        }

        useTimeStr = examDTOListBean.durationTime + "分钟";
        mLlTotalTime.setRightText(Html.fromHtml(String.format("<big>%s</big>", useTimeStr)));

        // A class average of zero or less is shown as a dash rather than as a score.
        useTimeStr = examDTOListBean.classAvgScore <= 0 ? "—" :
                FormatUtils.formatFloat(examDTOListBean.classAvgScore) + "分";
        mLlScore.setRightText(Html.fromHtml(String.format("<big>%s</big>", useTimeStr)));

        useTimeStr = examDTOListBean.fullScore + "分";
        mLlTotalScore.setRightText(Html.fromHtml(String.format("<big>%s</big>", useTimeStr)));

        // The cast requires the score text to sit directly in a LinearLayout; the margins set
        // below go into this same object and take effect through setLayoutParams.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTvUseScore.getLayoutParams();
        Spanned string;
        int textSize = 0;
        // Statuses 4 and 6 show a short label at size 15 with a 15 dp left margin and the line
        // hidden; status 5 shows the score followed by a triple-shrunk 分 unit at size 26, with a
        // 30 dp margin and the line visible.
        switch (examDTOListBean.examStatus) {
            case 4:
                //已交卷
                mTvUseScore.setText("已交卷");
                mIvScoreLine.setVisibility(GONE);
                params.setMargins(DisplayUtil.dip2px(15), 0, 0, 0);
                textSize = 15;
                break;
            case 5:
                //已出成绩
                string = Html.fromHtml(String.format("%s<small><small><small><font>分</font></small></small></small>", FormatUtils.formatFloat(examDTOListBean.score)));
                mTvUseScore.setText(string);
                mIvScoreLine.setVisibility(VISIBLE);
                params.setMargins(DisplayUtil.dip2px(30), 0, 0, 0);
                textSize = 26;
                break;
            case 6:
                //缺考
                mTvUseScore.setText("缺考");
                mIvScoreLine.setVisibility(GONE);
                params.setMargins(DisplayUtil.dip2px(15), 0, 0, 0);
                textSize = 15;
                break;
        }
        // TextView.setTextSize takes the value as scaled pixels.
        mTvUseScore.setTextSize(textSize);
        mTvUseScore.setLayoutParams(params);


    }

    @Override
    public View getChildView() {
        // Inflated without a parent, because UnitTextTitleView adds it to its container itself.
        return inflate(getContext(), R.layout.rl_homework_exam, null);
    }

}
