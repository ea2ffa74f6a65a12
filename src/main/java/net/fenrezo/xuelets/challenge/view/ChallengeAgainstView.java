/*
 * Shows a two-player face-off: avatars, achievement icons and names on the left and right, with a
 * trophy image that slides along a line between them. bindData must run first. It stores the
 * defend results, creates the attack list and derives a step width from the measured line and
 * trophy widths. After that, addAttackAnswer moves the trophy by comparing each new attack result
 * with the defend result at the same index. Separately, moveLeft and moveRight step it by
 * mMoveStepWidth, bounded by canMove. The two paths keep separate positions, totalX and mOffset,
 * but animate the same translationX.
 */
package net.fenrezo.xuelets.challenge.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.constact.ChallengeConstant;

public class ChallengeAgainstView extends RelativeLayout {

    RelativeLayout mRlLeft;
    ImageView mIvLeftHead;
    ImageView mIvLeftAchieve;
    TextView mTvLeftName;
    RelativeLayout mRlRight;
    ImageView mIvRightHead;
    ImageView mIvRightAchieve;
    TextView mTvRightName;
    View mLine;
    ImageView mIvTrophy;

    /**
     * Defend results per question index, set by bindData; attackArray grows by one entry per
     * addAttackAnswer call.
     */
    private List<Boolean> defendArray;
    private List<Boolean> attackArray;
    /**
     * Number of true defend results, counted in bindData; it bounds how far moveLeft and moveRight
     * may animate.
     */
    private int mCount;
    private int mOffset; //正数标识向右， 负数标识向左
    private int mMoveStepWidth;
    private float currentRate;
    /**
     * Accumulated translationX target, changed only by moveTrophy.
     */
    float totalX = 0;

    public ChallengeAgainstView(Context context) {
        this(context, null);
    }

    public ChallengeAgainstView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChallengeAgainstView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.view_challenge_against, this);

        mRlLeft = (RelativeLayout) findViewById(R.id.rl_left_against);
        mIvLeftHead = (ImageView) findViewById(R.id.iv_left_head_against);
        mIvLeftAchieve = (ImageView) findViewById(R.id.iv_left_achieve_against);
        mTvLeftName = (TextView) findViewById(R.id.tv_left_name_against);
        mRlRight = (RelativeLayout) findViewById(R.id.rl_right_against);
        mIvRightHead = (ImageView) findViewById(R.id.iv_right_head_against);
        mIvRightAchieve = (ImageView) findViewById(R.id.iv_right_achieve_against);
        mTvRightName = (TextView) findViewById(R.id.tv_right_name_against);
        mLine = findViewById(R.id.line_against);
        mIvTrophy = (ImageView) findViewById(R.id.iv_trophy_against);

    }

    public void bindData(String leftHead, String leftName, String leftAchieve, String rightHead, String rightName, String rightAchieve, List<Boolean> defendArray) {
        this.defendArray = defendArray;
        attackArray = new ArrayList<>();
        // The widths are read here, so the view must already be measured; otherwise both are 0 and
        // so is the step.
        final int lineWidth = mLine.getMeasuredWidth();
        final int trophyWidth = mIvTrophy.getMeasuredWidth();
        currentRate = 1;
        // Example: three true defends with a 400 px line and a 40 px trophy give a step of (400 -
        // 40) / (2 * 4) = 45 px.
        for (int i = 0; i < this.defendArray.size(); i++) {
            if (this.defendArray.get(i)) {
                mCount += 1;
            }
        }
        // canMove lets the trophy take mCount + 1 steps to either side before its edge passes the
        // line's end.
        mMoveStepWidth = (lineWidth - trophyWidth) / (2 * (mCount + 1));
        //左头像
        ImageManager.bindImage(mIvLeftHead, leftHead, ImageManager.getCommonProvider().getCircleAvatarOption());
        // A missing achievement hides its icon as INVISIBLE, which keeps its layout space; the
        // right side below does the same.
        if (!TextUtils.isEmpty(leftAchieve)) {
            mIvLeftAchieve.setVisibility(VISIBLE);
            ImageManager.bindImage(mIvLeftAchieve, leftAchieve, ChallengeConstant.IMAGE_OPTION_ACHIEVE_SMALL_ICON);
        } else {
            mIvLeftAchieve.setVisibility(INVISIBLE);
        }
        mTvLeftName.setText(leftName);
        //右头像
        ImageManager.bindImage(mIvRightHead, rightHead, ImageManager.getCommonProvider().getCircleAvatarOption());
        //右成就
        if (!TextUtils.isEmpty(rightAchieve)) {
            mIvRightAchieve.setVisibility(VISIBLE);
            ImageManager.bindImage(mIvRightAchieve, rightAchieve, ChallengeConstant.IMAGE_OPTION_ACHIEVE_SMALL_ICON);
        } else {
            mIvRightAchieve.setVisibility(INVISIBLE);
        }
        mTvRightName.setText(rightName);
    }

    /**
     * Records one attack result and moves the trophy for it; bindData must have run first, since
     * attackArray is created there.
     */
    public void addAttackAnswer(boolean result) {
        attackArray.add(result);
        moveTrophy();
    }

    /**
     * Compares the newest attack result with the defend result at the same index, treating a
     * missing defend entry as false; equal results move nothing. An attack win shifts the trophy
     * left by lineWidth / (2 * defend count), and a loss shifts it right by the same amount.
     * Example: 5 defends on a 500 px line give 50 px per differing answer, so attack true against
     * defend false makes totalX -50.
     */
    private void moveTrophy() {
        int index = attackArray.size() - 1;
        boolean attack = attackArray.get(index);
        boolean defend = index < defendArray.size() ? defendArray.get(index) : false;
        if (attack != defend) {
            if (attack) {
                totalX += (-(float) mLine.getMeasuredWidth()) / (defendArray.size() * 2);
            } else {
                totalX += (float) mLine.getMeasuredWidth() / (defendArray.size() * 2);
            }

            ObjectAnimator animatorSet = AnimUtil.generateTranslationXAnim(mIvTrophy, totalX);
            animatorSet.start();
        }


    }

    /**
     * Animates to one step left of the current offset while canMove holds, but decrements mOffset
     * either way. With mCount 2, offsets 0 to -3 animate, and further calls only change the
     * counter.
     */
    public void moveLeft() {
        if (canMove()) {
            ObjectAnimator animatorSet = AnimUtil.generateTranslationXAnim(mIvTrophy, (mOffset - 1) * (float) mMoveStepWidth);
            animatorSet.start();

        }
        mOffset -= 1;
    }


    /**
     * Mirror of moveLeft toward positive offsets; from offset 2 it animates to 3 * mMoveStepWidth.
     */
    public void moveRight() {
        if (canMove()) {
            ObjectAnimator animatorSet = AnimUtil.generateTranslationXAnim(mIvTrophy, (mOffset + 1) * (float) mMoveStepWidth);
            animatorSet.start();
        }
        mOffset += 1;
    }

    /**
     * The check uses the offset before the move, so a move starting from offset plus or minus
     * mCount is still allowed.
     */
    private boolean canMove() {
        return Math.abs(mOffset) <= mCount;
    }
}
