/*
 * Growth row with a work-style head and a coaching summary body: three VerticalTwoTextView rows
 * for new knowledge points, practice question count and accuracy, plus a cloud reward line. Views
 * are found in initView during construction and filled in bindData from contentDTO.
 */
package net.fenrezo.app.growup.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrownContentDTO;

public class GrownCoachWorkView extends BaseWorkHeadView {

    private TextView mTextView;

    private VerticalTwoTextView mLineViewNew, mLineViewQuestion, mLineViewRate;

    public GrownCoachWorkView(Context context) {
        super(context);
    }

    public GrownCoachWorkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrownCoachWorkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View initChildView() {
        return inflate(getContext(), R.layout.view_grown_coach_work_info, null);
    }

    public void initView() {
        super.initView();
        mLineViewNew = (VerticalTwoTextView) findViewById(R.id.tvl_knowledgeCount);
        mLineViewQuestion = (VerticalTwoTextView) findViewById(R.id.tvl_questionCount);
        mLineViewRate = (VerticalTwoTextView) findViewById(R.id.tvl_rightRate);
        mTextView = (TextView) findViewById(R.id.tv_autoCoach_cloud);
    }

    @Override
    public void bindData(GrowRecordDTO itemDTO) {
        super.bindData(itemDTO);

        GrownContentDTO data = itemDTO.contentDTO;
        if (data == null) {
            // With no contentDTO, only the base date column and the head are bound.
            return;
        }

        // The counts become text through string concatenation; accuracy is passed as it is.
        mLineViewNew.bindData(data.getPoints + "", "新掌握知识点数");
        mLineViewQuestion.bindData(data.trainNum + "", "练习题数");
        mLineViewRate.bindData(data.accuracy, "正确率");

        // A zero or negative score hides the reward line; a score of 5 shows the format text with
        // 5 in place of %d.
        if (data.challengeScore <= 0) {
            mTextView.setVisibility(GONE);
        } else {
            mTextView.setVisibility(VISIBLE);
            mTextView.setText(String.format("获得%d云朵", data.challengeScore));
        }
    }
}
