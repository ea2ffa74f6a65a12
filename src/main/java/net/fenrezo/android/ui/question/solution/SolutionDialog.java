/*
 * Shows a question's solution in a dialog that hosts a ViewQuestionSolution, passing it the video
 * URL and solution text on creation and acting as its click listener. Background taps only dismiss
 * the dialog. Each feedback button dismisses it and then notifies the optional FeedbackListener,
 * passing false for the positive button and true for the negative one.
 */
package net.fenrezo.android.ui.question.solution;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.ui.R;

/**
 * 单题答案反馈弹框
 */
public class SolutionDialog extends XLDialog implements ViewQuestionSolution.ISolutionClickListener {

    private ViewQuestionSolution mViewQuestionSolution;
    private String videoUrl;
    private String solution;

    /**
     * Only this constructor stores the URL and text. The two-argument constructor leaves both
     * null, so the view's show() then hides both sections.
     */
    public SolutionDialog(String videoUrl, String solution, Context context) {
        this(context, R.style.SolutionDialog);
        this.videoUrl = videoUrl;
        this.solution = solution;
    }

    public SolutionDialog(Context context, int style) {
        super(context, style);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, which is why the version is checked
        // first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.dialog_solution);
        setCanceledOnTouchOutside(true);
        // initView must run after setContentView, because it looks up the solution view by id.
        initView();
    }

    private void initView() {
        mViewQuestionSolution = (ViewQuestionSolution) findViewById(R.id.frameLayout_magicWork_solution);
        mViewQuestionSolution.show(videoUrl, solution);
        mViewQuestionSolution.setClickListener(this);
    }

    private FeedbackListener mFeedbackListener;

    public void setFeedbackClickListener(FeedbackListener feedbackListener) {
        mFeedbackListener = feedbackListener;
    }

    @Override
    public void onVideoClick() {
        mViewQuestionSolution.playVideo();
    }

    @Override
    public void onPositiveClick() {
        dismiss();
        FeedbackListener listener = mFeedbackListener;
        if (listener != null) {
            listener.onFeedbackBtnClicked(false);
        }
    }

    @Override
    public void onNegativeClick() {
        dismiss();
        FeedbackListener listener = mFeedbackListener;
        if (listener != null) {
            listener.onFeedbackBtnClicked(true);
        }
    }

    /**
     * 点击空白区域
     */
    @Override
    public void onDefaultClick() {
        dismiss();
    }

    public interface FeedbackListener {
        //点击了反馈
        void onFeedbackBtnClicked(boolean isRight);
    }
}
