/*
 * Overlay view that shows a question's solution as an optional video entry and optional rich text,
 * fading in when shown, and forwards taps to one ISolutionClickListener. show() must run before
 * playVideo(), since show() stores the URL that playVideo() hands to the full-screen player. Taps
 * on the background, the two buttons and the video container each map to their own listener
 * callback. The view itself dismisses nothing.
 */
package net.fenrezo.android.ui.question.solution;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.media.video.XLVideoActivity;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.magictext.MagicImageTextView;

public class ViewQuestionSolution extends LinearLayout implements View.OnClickListener {

    private View mSolutionVideoContainer;
    private View mSolutionContentView;
    private MagicImageTextView mSolutionText;
    private String mVideoUrl;
    private AlphaAnimation mFadeIn;
    private AlphaAnimation mFadeOut;
    private View mConfirmBtn;
    private View mNegativeBtn;
    private Context mContext;
    /**
     * Receives every tap; while it is null, taps are ignored.
     */
    private ISolutionClickListener mSolutionClickListener;

    public ViewQuestionSolution(Context context) {
        this(context, null);
    }

    public ViewQuestionSolution(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewQuestionSolution(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    void initView(Context context) {
        // attachToRoot is true, so the returned view is this layout and the ids below are found
        // among its children.
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_question_solution, this, true);
        setBackgroundResource(R.color.black_alpha);
        mSolutionVideoContainer = contentView.findViewById(R.id.solution_videoContainer);
        mSolutionContentView = contentView.findViewById(R.id.solution_video_content_container);
        mSolutionText = (MagicImageTextView) contentView.findViewById(R.id.solution_content);
        mConfirmBtn = contentView.findViewById(R.id.questionSolution_positive);
        mNegativeBtn = contentView.findViewById(R.id.questionSolution_negative);

        // Fade-in starts at half opacity and fade-out ends near transparent; both last 300 ms.
        mFadeIn = new AlphaAnimation(0.5f, 1f);
        mFadeIn.setDuration(300);
        mFadeOut = new AlphaAnimation(1.0f, 0.1f);
        mFadeOut.setDuration(300);

        // Resolved once here and used as the player's context in playVideo().
        mContext = ContextUtil.getActivity(context);
        mConfirmBtn.setOnClickListener(this);
        mNegativeBtn.setOnClickListener(this);
        mSolutionVideoContainer.setOnClickListener(this);
        // The layout listens too, so a tap that no child with its own listener consumes reaches
        // onClick as the background case.
        setOnClickListener(this);
    }

    public void setClickListener(ISolutionClickListener listener) {
        mSolutionClickListener = listener;
    }

    public void playVideo() {
        // An empty or null URL makes this a no-op.
        if (!TextUtils.isEmpty(mVideoUrl)) {
            XLVideoActivity
                    .configPlayer(mContext)
                    .setFullScreenOnly(true)
                    .play(mVideoUrl);
        }
    }

    public void show(String videoUrl, String solutionContent) {
        mVideoUrl = videoUrl;
        // Each section is hidden when its input is empty or null, so passing both empty leaves
        // neither section shown.
        if (!TextUtils.isEmpty(videoUrl)) {
            mSolutionVideoContainer.setVisibility(View.VISIBLE);
        } else {
            mSolutionVideoContainer.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(solutionContent)) {
            mSolutionContentView.setVisibility(View.VISIBLE);
            mSolutionText.bindData(solutionContent);
        } else {
            mSolutionContentView.setVisibility(View.GONE);
        }

        setVisibility(VISIBLE);
        startAnimation(mFadeIn);
    }

    public void release() {
        setVisibility(GONE);
        startAnimation(mFadeOut);
    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        // Identity with this is tested before the ids, so a background tap never reaches the id
        // checks. Clicks from unknown ids do nothing.
        if (v == this) {
            if (mSolutionClickListener != null) {
                mSolutionClickListener.onDefaultClick();
            }
        } else if (viewID == R.id.questionSolution_positive) {
            if (mSolutionClickListener != null) {
                mSolutionClickListener.onPositiveClick();
            }
        } else if (viewID == R.id.questionSolution_negative) {
            if (mSolutionClickListener != null) {
                mSolutionClickListener.onNegativeClick();
            }
        } else if (viewID == R.id.solution_videoContainer) {
            if (mSolutionClickListener != null) {
                mSolutionClickListener.onVideoClick();
            }
        }
    }

    public interface ISolutionClickListener {
        void onVideoClick();

        void onPositiveClick();

        void onNegativeClick();

        void onDefaultClick();
    }
}
