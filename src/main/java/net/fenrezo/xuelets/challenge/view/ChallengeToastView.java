/*
 * Shows a feedback banner after an answer. It sets the image for the current streak and the score
 * gained, switches the robot, the text image and the background colour between correct and wrong,
 * and then slides the banner up into place. hide() removes it at once without any animation.
 */
package net.fenrezo.xuelets.challenge.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.challenge.R;

public class ChallengeToastView extends RelativeLayout {

    private ViewGroup mFlTextContainer;
    private ImageView mIvStreak;
    private ImageView mIvScore;
    private ImageView mIvRobot;
    private ImageView mIvText;
    private Animation mInAnimation;

    /**
     * The index is score − 1, so scores 1 to 5 each have their own image.
     */
    private static final int[] scoreRes = new int[]{
            R.mipmap.ic_add_score_1,
            R.mipmap.ic_add_score_2,
            R.mipmap.ic_add_score_3,
            R.mipmap.ic_add_score_4,
            R.mipmap.ic_add_score_5};

    /**
     * The index is streak − 2, so streaks 2 to 10 map to these nine images.
     */
    private static final int[] streakRes = new int[]{
            R.mipmap.ic_streak_2,
            R.mipmap.ic_streak_3,
            R.mipmap.ic_streak_4,
            R.mipmap.ic_streak_5,
            R.mipmap.ic_streak_6,
            R.mipmap.ic_streak_7,
            R.mipmap.ic_streak_8,
            R.mipmap.ic_streak_9,
            R.mipmap.ic_streak_10,
    };

    private static int mCorrectBgColor = Color.parseColor("#74CE48");
    private static int mWrongBgColor = Color.parseColor("#FE7360");

    public ChallengeToastView(Context context) {
        this(context, null);
    }

    public ChallengeToastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChallengeToastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_challenge_toast, this);
        mFlTextContainer = ((ViewGroup) findViewById(R.id.fl_challenge_toast));
        mIvStreak = ((ImageView) findViewById(R.id.iv_streak_challenge_toast));
        mIvScore = ((ImageView) findViewById(R.id.iv_score_challenge_toast));
        mIvRobot = ((ImageView) findViewById(R.id.iv_robot_challenge_toast));
        mIvText = ((ImageView) findViewById(R.id.iv_text_challenge_toast));
        // Starts one own height below the resting position and rises into place over 350 ms.
        mInAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
        mInAnimation.setDuration(350L);
    }

    public void show(int streak, int score, boolean correct) {

        setStreakImage(streak);
        setScoreImage(score);

        mIvRobot.setImageResource(correct ? R.mipmap.ic_robot_correct : R.mipmap.ic_robot_wrong);
        mIvText.setImageResource(correct ? R.mipmap.ic_text_correct : R.mipmap.ic_text_wrong);
        mFlTextContainer.setBackgroundColor(correct ? mCorrectBgColor : mWrongBgColor);
        setVisibility(VISIBLE);
        startAnimation(mInAnimation);
    }

    public void hide() {
        setVisibility(GONE);
    }

    private void setStreakImage(int streakNum) {
        // A streak of 1 or less hides the streak image and adds 15 dp of bottom padding to the
        // score image to fill the space.
        if (streakNum <= 1) {
            mIvStreak.setVisibility(GONE);
            mIvScore.setPadding(0, 0, 0, DisplayUtil.dip2px(15));
        } else {
            mIvStreak.setVisibility(VISIBLE);
            mIvScore.setPadding(0, 0, 0, 0);
            // Long streaks reuse the last image, so a streak of 12 shows the image at index 8,
            // while a streak of 5 shows the one at index 3.
            if (streakNum > streakRes.length + 1) {
                mIvStreak.setImageResource(streakRes[streakRes.length - 1]);
            } else {
                mIvStreak.setImageResource(streakRes[streakNum - 2]);
            }
        }
    }

    private void setScoreImage(int score) {
        // A score outside 1 to 5, including 0 or a negative value, hides the score image instead
        // of reading outside the array.
        if (score < 1 || score > scoreRes.length) {
            mIvScore.setVisibility(GONE);
            return;
        }
        mIvScore.setVisibility(VISIBLE);
        mIvScore.setImageResource(scoreRes[score - 1]);
    }

}
