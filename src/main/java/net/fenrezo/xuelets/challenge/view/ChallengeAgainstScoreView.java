/*
 * Shows one side's score in a match, with an avatar, a name, a score text and a progress bar. The
 * isLeft attribute chooses the left or the right layout. addScore sets the text to the new total
 * at once, then changeProgress moves mCurrentScore one point at a time toward that total, posting
 * itself every 10 ms until the gap is at most 1. The bar shows mCurrentScore as a percentage of
 * mMaxScore, so setMaxScore needs a non-zero value before scores are added, or the bar stays at 0.
 */
package net.fenrezo.xuelets.challenge.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.challenge.R;

/**
 * 对战分数展示view
 */
public class ChallengeAgainstScoreView extends RelativeLayout {
    private static final int INCREASE_PROGRESS = 1;
    private ImageView mIvIcon;
    private TextView mTvName;
    private TextView mTvScore;
    private ProgressBar mProgressBar;


    /**
     * The pending animation step. It is removed before each new changeProgress call so that only
     * one chain of steps runs at a time.
     */
    private Runnable mRunnable;
    /**
     * The value being animated. addScore adds to it, and while an animation runs it holds the step
     * reached so far, not the total shown in the text.
     */
    private int mCurrentScore;
    private int mMaxScore;

    public ChallengeAgainstScoreView(Context context) {
        this(context, null);
    }

    public ChallengeAgainstScoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChallengeAgainstScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChallengeAgainstScoreView);
        boolean isLeft = true;
        // When the attribute is absent the view uses the left layout.
        if (typedArray != null) {
            isLeft = typedArray.getBoolean(R.styleable.ChallengeAgainstScoreView_isLeft,
                    true);
            typedArray.recycle();
        }

        View.inflate(context, isLeft ? R.layout.view_challenge_against_score_left :
                R.layout.view_challenge_against_score_right, this);
        mIvIcon = (ImageView) findViewById(R.id.iv_icon_against);
        mTvName = (TextView) findViewById(R.id.tv_name_against);
        mTvScore = (TextView) findViewById(R.id.tv_score_against);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_against);
    }

    public void bindData(String name, String iconUrl) {
        mTvName.setText(CommonUtil.nonNullStr(name));
        // When the image fails to load, the default orange avatar is used instead.
        ImageManager.loadDrawable(mIvIcon.getContext(), iconUrl, new ILoadingCallback() {
            @Override
            public void onSuccess(Drawable drawable, Bitmap bitmap) {
                if (mIvIcon != null) {
                    mIvIcon.setImageDrawable(drawable);
                }
            }

            @Override
            public void onFail() {
                if (mIvIcon != null) {
                    mIvIcon.setImageResource(R.mipmap.avatar_round_square_orange);
                }
            }
        });
    }

    /**
     * Example: with mCurrentScore 10, addScore(5) sets the text to "15" and animates the bar from
     * 11 up to 15.
     */
    public void addScore(int score) {
        int newScore = mCurrentScore + score;
        mTvScore.setText(String.valueOf(newScore));
        changeProgress(newScore);
    }

    /**
     * Sets only the starting point for later addScore calls. Neither the text nor the bar is
     * updated.
     */
    public void setCurrentScore(int currentScore) {
        this.mCurrentScore = currentScore;
    }

    public void setMaxScore(int maxScore) {
        this.mMaxScore = maxScore;
    }

    public void showWrong(boolean wrong) {
        // Switches the bar between the red drawable for a wrong answer and the yellow one
        // otherwise.
        mProgressBar.setProgressDrawable(getResources().getDrawable(wrong ? R.drawable.progress_red_transparent : R.drawable.progress_yellow_transparent));
    }

    private void changeProgress(final int score) {
        if (mRunnable != null) {
            removeCallbacks(mRunnable);
        }
        // With a maximum of 0 the score jumps straight to the target and the bar is set to 0,
        // which avoids dividing by zero.
        if (mMaxScore == 0) {
            //避免数据问题造成除0
            mCurrentScore = score;
            mProgressBar.setProgress(0);
            return;
        }
        // When the gap is 1 or less the score snaps to the target and the chain stops. Example
        // with max 50, from 10 to 15: the steps give 11 (22%), 12, 13 and 14, and at a gap of 1
        // the score snaps to 15 (30%).
        if (Math.abs(mCurrentScore - score) <= 1) {
            mCurrentScore = score;
            mProgressBar.setProgress((int) (mCurrentScore / (float) mMaxScore * 100));
        } else {
            if (mCurrentScore < score) {
                mCurrentScore++;
            } else {
                mCurrentScore--;
            }
            mProgressBar.setProgress((int) (mCurrentScore / (float) mMaxScore * 100));

            mRunnable = new Runnable() {
                @Override
                public void run() {
                    changeProgress(score);
                }
            };
            // Each step is 10 ms apart, so a gap of n points finishes after about (n-1)×10 ms.
            postDelayed(mRunnable, 10);
        }
    }
}
