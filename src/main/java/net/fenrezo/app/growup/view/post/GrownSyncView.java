/*
 * Shows a synced practice record under the shared head area in one of two forms chosen by the
 * record type. Type 109 labels the value 积分 and adds a signed score row to the time and accuracy
 * rows. Any other type labels it 全国名次 and hides the score row.
 */
package net.fenrezo.app.growup.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrownContentDTO;
import net.fenrezo.app.growup.view.HorizontalTwoTextView;

public class GrownSyncView extends BaseGrownWithHeadView {

    private RelativeLayout mRelativeLayout;
    private TextView mTextViewTittle, mTextViewResult;
    /**
     * Each bind sets the background, both value texts and the score row's visibility in both
     * branches, so a reused view does not keep the other form's state.
     */
    private HorizontalTwoTextView mHorizontalTwoTextViewTime, mHorizontalTwoTextViewAccuracy, mHorizontalTwoTextViewScore;


    public GrownSyncView(Context context) {
        super(context);
    }

    public GrownSyncView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrownSyncView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        super.initView();

        mRelativeLayout = findViewById(R.id.rl_grownSync);
        mTextViewTittle = findViewById(R.id.tv_grownSync_desc);
        mTextViewResult = findViewById(R.id.tv_grownSync_rank);
        mHorizontalTwoTextViewTime = findViewById(R.id.htt_grownSync_time);
        mHorizontalTwoTextViewAccuracy = findViewById(R.id.htt_grownSync_accuracy);
        mHorizontalTwoTextViewScore = findViewById(R.id.htt_grownSync_score);
    }

    @Override
    public View initChildView() {
        return inflate(getContext(), R.layout.view_grown_sync, null);
    }

    @Override
    public void bindData(GrowRecordDTO growRecordDTO) {
        super.bindData(growRecordDTO);

        GrownContentDTO grownContentDTO = growRecordDTO.contentDTO;
        if (grownContentDTO == null) {
            // Returning here keeps the previous record's texts and background.
            return;
        }

        if (growRecordDTO.type == 109) {
            mTextViewTittle.setText("积分");
            // value is shown as given; the branch only decides its label and background.
            mTextViewResult.setText(grownContentDTO.value);
            mRelativeLayout.setBackgroundResource(R.mipmap.bg_sync);
            mHorizontalTwoTextViewTime.bindData("用时", grownContentDTO.trainTime);
            // Accuracy passes through FormatUtils.endWithPercent here, unlike in GrownMagicView.
            mHorizontalTwoTextViewAccuracy.bindData("正确率", FormatUtils.endWithPercent(grownContentDTO.accuracy));
            // Only positive scores get a plus sign added: 5 shows +5, while -3 and 0 show as -3
            // and 0.
            mHorizontalTwoTextViewScore.bindData("挑战得分", grownContentDTO.challengeScore > 0 ? "+" + grownContentDTO.challengeScore : grownContentDTO.challengeScore + "");
            mHorizontalTwoTextViewScore.setVisibility(VISIBLE);
        } else {
            mRelativeLayout.setBackgroundResource(R.mipmap.bg_jbtm);
            mTextViewTittle.setText("全国名次");
            mTextViewResult.setText(grownContentDTO.value);
            mHorizontalTwoTextViewTime.bindData("用时", grownContentDTO.trainTime);
            mHorizontalTwoTextViewAccuracy.bindData("正确率", FormatUtils.endWithPercent(grownContentDTO.accuracy));
            // Hidden with GONE so the layout closes up without the score row's space.
            mHorizontalTwoTextViewScore.setVisibility(GONE);
        }
    }


}
