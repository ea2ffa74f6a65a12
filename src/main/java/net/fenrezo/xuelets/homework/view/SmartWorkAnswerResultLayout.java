/*
 * Vertical block for a smart-work question that shows the student's answer, the server answer and,
 * when there are any, the knowledge points. The constructors inflate the layout into this view.
 * Callers fill the two answer text views through the getters and pass knowledge points to
 * bindData.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.question.M_KnowledgePoint;
import net.fenrezo.android.ui.question.view.KnowledgePointLayout;
import net.fenrezo.xuelets.homework.R;

public class SmartWorkAnswerResultLayout extends LinearLayout {
    private TextView mTvUserAnswer;
    private TextView mTvServerAnswer;
    private KnowledgePointLayout mLlKnowledgePoints;
    private View mViewKnowledgeSplit;

    public SmartWorkAnswerResultLayout(Context context) {
        super(context);
        initViews(context);
    }

    public SmartWorkAnswerResultLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        // attachToRoot is true, so the returned view is this layout itself and the lookups search
        // its newly inflated children.
        View answerResultLayout = LayoutInflater.from(context).inflate(R.layout.smart_work_answer_result_layout, this, true);
        mTvUserAnswer = (TextView) answerResultLayout.findViewById(R.id.tv_smartWork_userAnswer);
        mTvServerAnswer = (TextView) answerResultLayout.findViewById(R.id.tv_smartWork_serverAnswer);

        mLlKnowledgePoints = (KnowledgePointLayout) answerResultLayout.findViewById(R.id.ll_smartWork_knowledge);
        mViewKnowledgeSplit = answerResultLayout.findViewById(R.id.view_smartWork_knowledge_split);
    }

    public void bindData(List<M_KnowledgePoint> mKnowledgePointList) {
        // When CommonUtil.isEmpty reports the list empty, both the divider and the knowledge-point
        // layout are GONE, so no blank section or stray line remains. Otherwise both are shown and
        // the list goes to KnowledgePointLayout.
        if (CommonUtil.isEmpty(mKnowledgePointList)) {
            mViewKnowledgeSplit.setVisibility(GONE);
            mLlKnowledgePoints.setVisibility(GONE);
        } else {
            mViewKnowledgeSplit.setVisibility(VISIBLE);
            mLlKnowledgePoints.setVisibility(VISIBLE);
            mLlKnowledgePoints.bindData(mKnowledgePointList);
        }

    }

    public TextView getTvUserAnswer() {
        return mTvUserAnswer;
    }

    public TextView getTvServerAnswer() {
        return mTvServerAnswer;
    }
}
