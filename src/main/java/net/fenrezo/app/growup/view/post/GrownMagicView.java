/*
 * Shows a challenge record under the shared head area. Time and accuracy rows come from the
 * record's content, and PracticeResultConfig derives a level text from the challenge score. Views
 * are looked up once in initView and reused by every bindData call.
 */
package net.fenrezo.app.growup.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.constant.PracticeResultConfig;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrownContentDTO;
import net.fenrezo.app.growup.view.HorizontalTwoTextView;

public class GrownMagicView extends BaseGrownWithHeadView {

    private TextView mTextView;
    private HorizontalTwoTextView mHorizontalTwoTextViewTime, mHorizontalTwoTextViewAccuracy;

    public GrownMagicView(Context context) {
        super(context);
    }

    public GrownMagicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrownMagicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        super.initView();

        // findViewById searches only this view's hierarchy, so these lookups find the rows only
        // once the layout from initChildView is attached under this view.
        mTextView = findViewById(R.id.tv_grownChallenge_desc);
        mHorizontalTwoTextViewTime = findViewById(R.id.htt_grownChallenge_time);
        mHorizontalTwoTextViewAccuracy = findViewById(R.id.htt_grownChallenge_accuracy);
    }

    @Override
    public View initChildView() {
        return inflate(getContext(), R.layout.view_grown_challenge, null);
    }

    @Override
    public void bindData(GrowRecordDTO growRecordDTO) {
        super.bindData(growRecordDTO);

        GrownContentDTO grownContentDTO = growRecordDTO.contentDTO;
        // A record without content keeps whatever the rows showed for the previous record.
        if (grownContentDTO == null) {
            return;
        }

        // trainTime and accuracy reach the rows as stored, without the FormatUtils.endWithPercent
        // step that GrownSyncView applies.
        mHorizontalTwoTextViewTime.bindData("用时", grownContentDTO.trainTime);
        mHorizontalTwoTextViewAccuracy.bindData("正确率", grownContentDTO.accuracy);

        mTextView.setText(PracticeResultConfig.getLevelText(grownContentDTO.challengeScore));
    }
}
