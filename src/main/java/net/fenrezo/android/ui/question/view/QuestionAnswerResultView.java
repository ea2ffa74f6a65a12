/*
 * Shows the result after a question is answered: it colors itself and its result text by right or
 * wrong, and shows a solution entry only when a video URL or solution text exists. Tapping the
 * entry runs a caller-supplied listener if one was set before bindData. Otherwise it checks
 * membership through VipHelper and opens either a SolutionDialog or a purchase popup. The dialog
 * is built once and reused, and it keeps the feedback listener that was set when it was created.
 */
package net.fenrezo.android.ui.question.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.vip.VipHelper;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.android.ui.question.solution.SolutionDialog;

public class QuestionAnswerResultView extends LinearLayout implements VipHelper.IVipWindowCallBack {

    private View.OnClickListener mOnSolutionClickListener;

    public QuestionAnswerResultView(Context context) {
        this(context, null);
    }

    public QuestionAnswerResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private TextView mTvResult;
    private TextView mTvSolution;

    private SolutionDialog mSolutionDialog;

    private SolutionDialog.FeedbackListener mFeedbackListener;

    /**
     * Set by bindSolution; it stays false until bindData has run.
     */
    private boolean mHasSolution = false;

    /**
     * Kept so that a second failed check does not stack another popup while one is still showing.
     */
    private AlertDialog mVipBuyDialog;

    private void initView() {
        setOrientation(VERTICAL);
        // Initial background only; showCorrect replaces it with the right or wrong color on bind.
        setBackgroundColor(getResources().getColor(R.color.global_bg));
        View.inflate(getContext(), R.layout.view_question_answer_result, this);
        mTvResult = (TextView) findViewById(R.id.tv_result_answer_view);
        mTvSolution = (TextView) findViewById(R.id.tv_solution_answer_view);

        UIUtils.trySetRippleBg(mTvSolution);

    }

    public void bindData(boolean isRight, final String solutionVideoUrl, final String solutionCButton) {
        showCorrect(isRight);
        bindSolution(solutionVideoUrl, solutionCButton);
    }

    private void showCorrect(boolean isRight) {
        setBackgroundColor(getResources().getColor(isRight ? R.color.bg_answer_right_green : R.color.bg_answer_wrong_red));
        mTvResult.setText(isRight ? "回答正确" : "回答错误");
        mTvResult.setTextColor(getResources().getColor(QuestionUtils.getQuestionColorRes(isRight)));
        mTvResult.setCompoundDrawablesWithIntrinsicBounds(isRight ? R.mipmap.ic_green_right_transparent : R.mipmap.ic_red_wrong_transparent, 0, 0, 0);
    }

    private void bindSolution(final String solutionVideoUrl, final String solutionCButton) {
        // When both values are empty or null the entry is hidden; one non-empty value is enough to
        // show it.
        if (TextUtils.isEmpty(solutionVideoUrl)
                && TextUtils.isEmpty(solutionCButton)) {
            mTvSolution.setVisibility(GONE);
            mHasSolution = false;
            return;
        }

        mHasSolution = true;
        mTvSolution.setVisibility(VISIBLE);
        // The listener is chosen at bind time, so setOnSolutionClickListener only affects later
        // bindData calls. The default listener captures this bind's URL and text.
        mTvSolution.setOnClickListener(mOnSolutionClickListener == null ?
                new View.OnClickListener() {
                    public void onClick(View v) {
                        onSolutionClicked(solutionVideoUrl, solutionCButton);
                    }
                } : mOnSolutionClickListener);
    }

    public boolean isHasSolution() {
        return mHasSolution;
    }

    public void setOnSolutionClickListener(OnClickListener OnSolutionClickListener) {
        this.mOnSolutionClickListener = OnSolutionClickListener;
    }

    public void onSolutionClicked(final String solutionVideoUrl, final String solutionCButton) {
        VipHelper.getSolutionVipStatus(mTvSolution, new VipHelper.SolutionValidateVipCallback() {
            @Override
            public void onValidateSuccess() {
                showSolutionDialog(solutionVideoUrl, solutionCButton);
            }

            @Override
            public void onValidateFail(int value, int subValue) {
                if (mVipBuyDialog != null && mVipBuyDialog.isShowing()) return;
                // The popup needs a live host Activity; if there is none, nothing is shown.
                final Activity activity2 = UIUtils.getActivity(QuestionAnswerResultView.this);
                if (!ContextUtil.isAlive(activity2)) return;
                // Passes this view as the popup's IVipWindowCallBack.
                mVipBuyDialog = VipHelper.showSolutionVipPopup(activity2, value, subValue, QuestionAnswerResultView.this);
            }
        });
    }

    public void showSolutionDialog(String videoUrl, String solution) {
        // Created only on the first call. Later calls show the same dialog with the first URL and
        // text, even if different values are passed.
        if (mSolutionDialog == null) {
            mSolutionDialog = new SolutionDialog(videoUrl, solution, getContext());
            // The listener is copied into the dialog only here, so calling setFeedbackListener
            // after the first show does not reach the existing dialog.
            mSolutionDialog.setFeedbackClickListener(mFeedbackListener);
        }
        mSolutionDialog.show();
    }

    public void setFeedbackListener(SolutionDialog.FeedbackListener feedbackListener) {
        mFeedbackListener = feedbackListener;
    }

    @Override
    public void onConfirm() {
        // Writes two dot-cluster entries, each with the value 3.
        BJDotServiceCluster.getInstance().writeDotCluster("3100005", 3);
        BJDotServiceCluster.getInstance().writeDotCluster("3100004", 3);
    }

    @Override
    public void onLoad(View view) {

    }

    public void setSolutionDrawable(@DrawableRes int resId) {
        mTvSolution.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setSolutionText(String text) {
        mTvSolution.setText(text);
    }
}
