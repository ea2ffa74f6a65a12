/*
 * Shows the result panel for an answered question. It holds a correct-or-wrong banner, the answer
 * text, a button that opens the solution, the related knowledge points, and the time taken.
 * bindData fills every section in one call, and each section hides itself when its input is null
 * or empty, so the same view can be rebound for another question. bindAnswerWithUnderLine swaps
 * the rich answer view for a plain TextView, and setReportQuesClickListener shows or hides the
 * report button.
 */
package net.fenrezo.android.ui.question.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.question.M_KnowledgePoint;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.android.ui.question.solution.SolutionDialog;

public class QuestionAnswerView extends LinearLayout {

    private View mRlResult;
    private View mLlKnowledgePoint;
    private View mLlTime;

    private TextView mTvResult;
    private MagicImageTextView mTvAnswer;
    private TextView mTvAnswerNormal;
    private TextView mTvSolution;
    private TextView mTvTime;

    private KnowledgePointLayout mKnowledgePointLayout;

    /**
     * Built on the first tap of the solution button and reused for later taps until the next bind.
     */
    private SolutionDialog mSolutionDialog;
    private View mReportQuestionView;

    public QuestionAnswerView(Context context) {
        this(context, null);
    }

    public QuestionAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.global_bg));
        inflate(getContext(), R.layout.view_question_answer, this);

        mTvResult = (TextView) findViewById(R.id.tv_result_answer_view);
        mTvAnswer = (MagicImageTextView) findViewById(R.id.tv_answer_answer_view);
        mKnowledgePointLayout = (KnowledgePointLayout) findViewById(R.id.kpl_answer_view);
        mTvTime = (TextView) findViewById(R.id.tv_time_answer_view);
        mTvSolution = (TextView) findViewById(R.id.tv_solution_answer_view);

        mRlResult = findViewById(R.id.rl_result_answer_view);
        mLlKnowledgePoint = findViewById(R.id.ll_knowledge_point_answer_view);
        mLlTime = findViewById(R.id.ll_time_answer_view);

        mReportQuestionView = findViewById(R.id.tv_reportQuestion);

        mTvAnswerNormal = (TextView) findViewById(R.id.tv_answer_view);

        UIUtils.trySetRippleBg(mReportQuestionView);
    }

    /**
     * A null isCorrect, a null timeMillis, or an empty knowledge point list hides its section. The
     * solution button is hidden only when both the video URL and the solution text are empty.
     */
    public void bindData(final Boolean isCorrect, final String answerContent, final List<M_KnowledgePoint> knowledgePoints,
                         final String solutionVideoUrl, final String solutionContent, Long timeMillis) {
        showCorrect(isCorrect);
        bindAnswerContent(answerContent);
        bindSolution(solutionVideoUrl, solutionContent);
        bindKnowledgePoint(knowledgePoints);
        bindTime(timeMillis);
    }

    private void bindAnswerContent(String content) {
        mTvAnswer.bindData(content);
    }

    public void bindAnswerWithUnderLine(List<String> multiAnswerList) {
        // bindData never changes either answer view's visibility, so after this call the plain
        // answer view stays in place through later binds.
        mTvAnswer.setVisibility(GONE);
        mTvAnswerNormal.setVisibility(VISIBLE);
        QuestionUtils.bindFillTextServerAnswer(mTvAnswerNormal, multiAnswerList);
    }

    private void bindSolution(final String solutionVideoUrl, final String solutionContent) {
        // Cleared on every bind so that a dialog built for an earlier question is not shown again;
        // the new listener captures the current URL and text.
        mSolutionDialog = null;
        if (TextUtils.isEmpty(solutionVideoUrl) && TextUtils.isEmpty(solutionContent)) {
            mTvSolution.setVisibility(GONE);
        } else {
            mTvSolution.setVisibility(VISIBLE);
            mTvSolution.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSolutionDialog == null) {
                        mSolutionDialog = new SolutionDialog(solutionVideoUrl, solutionContent, getContext());
                    }
                    mSolutionDialog.show();
                }
            });
        }
    }

    private void bindKnowledgePoint(List<M_KnowledgePoint> knowledgePoints) {
        if (!CommonUtil.isEmpty(knowledgePoints)) {
            mLlKnowledgePoint.setVisibility(VISIBLE);
            mKnowledgePointLayout.bindData(knowledgePoints);
        } else {
            mLlKnowledgePoint.setVisibility(GONE);
        }
    }

    private void showCorrect(Boolean isCorrect) {
        // Boolean rather than boolean so that null can mean no verdict; the unboxing below is
        // reached only after this check.
        if (isCorrect == null) {
            mRlResult.setVisibility(GONE);
            return;
        }
        mRlResult.setVisibility(VISIBLE);
        mTvResult.setText(isCorrect ? "回答正确" : "回答错误");
        mTvResult.setTextColor(getResources().getColor(QuestionUtils.getQuestionColorRes(isCorrect)));
        mTvResult.setCompoundDrawablesWithIntrinsicBounds(isCorrect ? R.mipmap.ic_green_right_lighter : R.mipmap.ic_red_wrong, 0, 0, 0);
    }


    private void bindTime(Long timeMillis) {
        if (timeMillis == null) {
            mLlTime.setVisibility(GONE);
            return;
        }
        mLlTime.setVisibility(VISIBLE);
        // intValue keeps only the low 32 bits, so the duration must fit in an int, which is about
        // 24.8 days in milliseconds.
        mTvTime.setText(DateTimeUtil.formatMillionForClock(timeMillis.intValue()));
    }

    public void setReportQuesClickListener(OnClickListener listener) {
        // A null listener hides the report button, so callers that offer no reporting can turn it
        // off.
        if (listener == null) {
            mReportQuestionView.setVisibility(GONE);
        } else {
            mReportQuestionView.setVisibility(VISIBLE);
            mReportQuestionView.setOnClickListener(listener);
        }
    }
}
