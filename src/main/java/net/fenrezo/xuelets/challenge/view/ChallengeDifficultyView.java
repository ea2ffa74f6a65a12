/*
 * Shows a difficulty rating as five stars and a score. setDifficulty makes the first starCount
 * stars yellow and the rest gray, then shows the score followed by the "分" suffix. A count of 0 or
 * less gives five gray stars, and 5 or more gives five yellow stars.
 */
package net.fenrezo.xuelets.challenge.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.challenge.R;

/**
 * 难度view
 */
public class ChallengeDifficultyView extends LinearLayout {
    /**
     * Fixed at five slots to match the five star views in the layout, filled in initView.
     */
    private ImageView[] mIvStars = new ImageView[5];
    private TextView mTvScore;

    public ChallengeDifficultyView(Context context) {
        this(context, null);
    }

    public ChallengeDifficultyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChallengeDifficultyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.view_challenge_difficulty, this);
        setOrientation(HORIZONTAL);
        mTvScore = (TextView) findViewById(R.id.tv_score_difficulty);
        mIvStars[0] = (ImageView) findViewById(R.id.iv_1_difficulty);
        mIvStars[1] = (ImageView) findViewById(R.id.iv_2_difficulty);
        mIvStars[2] = (ImageView) findViewById(R.id.iv_3_difficulty);
        mIvStars[3] = (ImageView) findViewById(R.id.iv_4_difficulty);
        mIvStars[4] = (ImageView) findViewById(R.id.iv_5_difficulty);
    }

    public void setDifficulty(int starCount, int score) {
        setStar(starCount);
        // Example: a score of 80 is shown as "80分".
        mTvScore.setText(String.format("%d分", score));
    }

    private void setStar(int starCount) {
        // Example: starCount 3 makes stars 0 to 2 yellow and stars 3 and 4 gray.
        for (int i = 0; i < mIvStars.length; i++) {
            mIvStars[i].setImageResource(i < starCount ? R.mipmap.ic_star_yellow
                    : R.mipmap.ic_star_gray);
        }
    }

}
