/*
 * Shows one knowledge summary from a LearnKnowLedge: a stroke pie chart, left and right labelled
 * values with their colours, and a practiced count, all read through the stored position. Only the
 * two-argument constructor runs init, which inflates the layout and looks up the child views, so
 * bindData and clicks depend on a view built that way. bindData stores the model and position and
 * then fills the views. A tap on the count or on a label reads the same model and position and
 * opens DetailKnowledgeActivity in mastered or unmastered mode, unless position or source type
 * blocks it.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.ui.widget.chart.StrokePieChartView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.activity.DetailKnowledgeActivity;
import net.fenrezo.app.learnrecord.model.local.LearnKnowLedge;

/**
 * 圆形进度圈 和 底部文字
 */

public class LearnKnowledgeSituationView extends RelativeLayout implements View.OnClickListener {

    StrokePieChartView mLlPracticeKnowledge;
    TextView mTvLeftText;
    TextView mTvRightText;
    TextView mTvPractoveCount;
    TextView mTvLabLeftText;
    TextView mTvLabRightText;
    /**
     * Set only by bindData; stays null until then, which makes both updateUI and onClick do
     * nothing.
     */
    LearnKnowLedge mLearnKnowLedge;
    /**
     * Index passed to every per-position getter of the model; the value 1 also turns off all click
     * handling.
     */
    int position;

    public LearnKnowledgeSituationView(Context context) {
        super(context);
    }

    public LearnKnowledgeSituationView(Context context, int position) {
        super(context);
        init();
        // init does not read position, so assigning it after inflation is harmless.
        this.position = position;
    }

    /**
     * Replaces both the model and the position before refreshing, so the same view can be rebound
     * to another item.
     */
    public void bindData(LearnKnowLedge learnKnowLedge, int position) {
        this.mLearnKnowLedge = learnKnowLedge;
        this.position = position;
        updateUI();
    }

    private void updateUI() {
        // With no model bound the views keep their current content.
        if (mLearnKnowLedge != null) {

            mTvLabLeftText.setText(mLearnKnowLedge.getLeftLabText(position));
            mTvLabRightText.setText(mLearnKnowLedge.getRightLabText(position));
            mTvLeftText.setText(String.valueOf(mLearnKnowLedge.getLeftText(position)));
            mTvRightText.setText(String.valueOf(mLearnKnowLedge.getRightText(position)));
            mTvRightText.setTextColor(mLearnKnowLedge.getRightColor(position));
            mTvLeftText.setTextColor(mLearnKnowLedge.getLeftColor(position));
            // The chart receives the model's per-position chart data rather than raw numbers.
            mLlPracticeKnowledge.bindData(mLearnKnowLedge.getPieChartView(position));
            mTvPractoveCount.setText(String.valueOf(mLearnKnowLedge.getPracticedCount()));
        }
    }

    private void init() {
        inflate(getContext(), R.layout.view_practice_info, this);
        mLlPracticeKnowledge = (StrokePieChartView) findViewById(R.id.ll_practice_knowledge);
        mTvLabLeftText = (TextView) findViewById(R.id.tv_lab_left_text);
        mTvLeftText = (TextView) findViewById(R.id.tv_left_text);
        mTvLabRightText = (TextView) findViewById(R.id.tv_lab_right_text);
        mTvRightText = (TextView) findViewById(R.id.tv_right_text);

        mTvPractoveCount = (TextView) findViewById(R.id.tv_practice_knowledge_count);
        // These three click targets are the only ones wired up, and all of them route into onClick
        // below.
        mTvPractoveCount.setOnClickListener(this);
        findViewById(R.id.ll_lab_left_text).setOnClickListener(this);
        findViewById(R.id.ll_lab_right_text).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Position 1 ignores every tap, even before the model is checked.
        if (position == 1) {
            return;
        }
        int id = v.getId();
        // A missing model or a fromType of 1 also ends the tap with no navigation.
        if (mLearnKnowLedge == null || mLearnKnowLedge.getFromType() == 1) {
            return;
        }
        final String subjectId = mLearnKnowLedge.getSubjectId();
        // The left and right values go to the activity as text, matching what the labels display.
        String lootMasterCount = String.valueOf(mLearnKnowLedge.getLeftText(position));
        String KnowledPointCount = String.valueOf(mLearnKnowLedge.getRightText(position));
        // dateType is turned into a string by concatenation, so 7 is passed as "7".
        final int dateType = mLearnKnowLedge.getDateType();

        // The right label and the practice count both open the unmastered list, and the left label
        // opens the mastered list; any other id does nothing.
        if (id == R.id.ll_lab_right_text || id == R.id.tv_practice_knowledge_count) {
            DetailKnowledgeActivity.startByUnMaster(getContext(), subjectId, lootMasterCount, KnowledPointCount, dateType + "");
        } else if (id == R.id.ll_lab_left_text) {
            DetailKnowledgeActivity.startByMaster(getContext(), subjectId, lootMasterCount, KnowledPointCount, dateType + "");
        }
    }
}
