/*
 * Shows an exam result under the shared post header. The total score is always filled in.
 * Participants also get their grade, accuracy and time used, while absentees get an absence title
 * and dash placeholders. initView looks up the labelled rows after the base setup, and bindData
 * fills them after super has bound the header.
 */
package net.fenrezo.app.growup.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrownContentDTO;
import net.fenrezo.app.growup.view.SideTwoTextView;

public class GrownExamView extends BaseGrownWithHeadView {

    public GrownExamView(Context context) {
        this(context, null);
    }

    public GrownExamView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GrownExamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private SideTwoTextView mSideTwoTextViewUseTime;
    private SideTwoTextView mSideTwoTextViewTrue;
    private SideTwoTextView mSideTwoTextViewTotalScore;
    private TextView mTextView;
    private TextView mTvTitle;

    @Override
    public View initChildView() {
        return inflate(getContext(), R.layout.view_grown_exam, null);
    }

    @Override
    public void initView() {
        super.initView();
        mSideTwoTextViewUseTime = (SideTwoTextView) findViewById(R.id.ll_exam_use_time);
        mSideTwoTextViewTrue = (SideTwoTextView) findViewById(R.id.ll_exam_true);
        mSideTwoTextViewTotalScore = (SideTwoTextView) findViewById(R.id.ll_exam_total_score);

        mTextView = (TextView) findViewById(R.id.tv_exam_user_score);

        mTvTitle = (TextView) findViewById(R.id.tv_exam_title);
    }

    @Override
    public void bindData(GrowRecordDTO growRecordDTO) {
        super.bindData(growRecordDTO);
        GrownContentDTO contentDTO = growRecordDTO.contentDTO;
        if (contentDTO == null) {
            return;
        }

        // "分" is appended as the points unit; a fullScore of 100 shows "100分".
        mSideTwoTextViewTotalScore.setRightText(String.format("%s分", contentDTO.fullScore));
        // Only isJoin equal to 1 counts as having taken the exam; 0 or any other value takes the
        // absent branch.
        if (contentDTO.isJoin == 1) {
            mTvTitle.setText("得分");
            mTextView.setText(contentDTO.grade);
            // "%%" produces a literal percent sign, so an accuracy of 85 shows "85%".
            mSideTwoTextViewTrue.setRightText(String.format("%s%%", contentDTO.accuracy));
            // "分钟" is the minutes unit; a userTime of 30 shows "30分钟".
            mSideTwoTextViewUseTime.setRightText(String.format("%s分钟", contentDTO.userTime));
            mTextView.setVisibility(VISIBLE);
        } else {
            // For an absentee, the grade view is hidden with GONE instead of being cleared, so any
            // earlier text stays in it but is not displayed.
            mTvTitle.setText("缺考");
            mSideTwoTextViewTrue.setRightText("-");
            mSideTwoTextViewUseTime.setRightText("-");
            mTextView.setVisibility(GONE);
        }
    }

}
