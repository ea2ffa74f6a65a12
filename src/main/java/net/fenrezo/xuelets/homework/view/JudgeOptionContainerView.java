/*
 * Lets the user mark a true/false item as correct or wrong through two clickable areas, each with
 * an indicator image and an icon. mJudgeStatus records the choice: -1 before any answer, 1 for
 * correct and 0 for wrong. The chosen side's indicator shows the selected drawable and the other
 * side shows the normal one. Drawables come from XML attributes or from initImageRes, with -1
 * meaning none was given. A click on the side not already chosen plays a scale animation on that
 * side's container and then updates status and indicators; setCorrect and setWrong make the same
 * update without animation.
 */
package net.fenrezo.xuelets.homework.view;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.xuelets.homework.R;

public class JudgeOptionContainerView extends LinearLayout implements View.OnClickListener {

    private int mJudgeStatus;

    private ImageView mCorrectIndicator;
    private ImageView mCorrectIcon;

    private ImageView mWrongIndicator;
    private ImageView mWrongIcon;

    private View mCorrectContainerView;
    private View mWrongContainerView;

    /**
     * Indicator drawables used by setCorrect and setWrong; -1 means no resource, and the matching
     * setImageResource call is then skipped.
     */
    private int mIndicatorNormalRes;
    private int mIndicatorSelectedRes;

    /**
     * A single AnimatorSet, built on the first click and reused for both sides by retargeting it.
     */
    private AnimatorSet mScaleAnimation;

    public JudgeOptionContainerView(Context context) {
        this(context, null);
    }

    public JudgeOptionContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.judge_option_container_view, this);
        mCorrectIndicator = (ImageView) findViewById(R.id.judgeOption_correctIndicator);
        mCorrectIcon = (ImageView) findViewById(R.id.judgeOption_correctIcon);

        mWrongIndicator = (ImageView) findViewById(R.id.judgeOption_wrongIndicator);
        mWrongIcon = (ImageView) findViewById(R.id.judgeOption_wrongIcon);

        mCorrectContainerView = findViewById(R.id.judgeOption_correctContainer);
        findViewById(R.id.judgeOption_correctClick).setOnClickListener(this);

        mWrongContainerView = findViewById(R.id.judgeOption_wrongContainer);
        findViewById(R.id.judgeOption_wrongClick).setOnClickListener(this);

        //初始状态未作答
        mJudgeStatus = -1;

        // getResourceId returns the -1 default for any attribute left out of the XML, so each
        // image below is set only when its attribute is present.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.JudgeOptionContainerView);
        mIndicatorNormalRes = typedArray.getResourceId(R.styleable.JudgeOptionContainerView_normalIndicator, -1);
        mIndicatorSelectedRes = typedArray.getResourceId(R.styleable.JudgeOptionContainerView_selectedIndicator, -1);
        int correctIconRes = typedArray.getResourceId(R.styleable.JudgeOptionContainerView_correctIcon, -1);
        int wrongIconRes = typedArray.getResourceId(R.styleable.JudgeOptionContainerView_wrongIcon, -1);
        // Recycled once all values are read; the TypedArray must not be used after this.
        typedArray.recycle();
        if (correctIconRes != -1) mCorrectIcon.setImageResource(correctIconRes);
        if (wrongIconRes != -1) mWrongIcon.setImageResource(wrongIconRes);
        if (mIndicatorNormalRes != -1) {
            mCorrectIndicator.setImageResource(mIndicatorNormalRes);
            mWrongIndicator.setImageResource(mIndicatorNormalRes);
        }
    }

    public int getJudgeStatus() {
        return mJudgeStatus;
    }

    /**
     * Replaces the images at runtime and resets both indicators to normal without touching
     * mJudgeStatus, so the current choice stays hidden until setCorrect or setWrong runs again.
     */
    public void initImageRes(@DrawableRes int normalIndicatorRes,
                             @DrawableRes int correctIcon,
                             @DrawableRes int selectedIndicatorRes,
                             @DrawableRes int wrongIcon) {
        mCorrectIndicator.setImageResource(normalIndicatorRes);
        mWrongIndicator.setImageResource(normalIndicatorRes);
        mCorrectIcon.setImageResource(correctIcon);
        mWrongIcon.setImageResource(wrongIcon);
        mIndicatorNormalRes = normalIndicatorRes;
        mIndicatorSelectedRes = selectedIndicatorRes;
    }

    /**
     * Public setter with no animation and no repeat check; the -1 guards keep an unset resource
     * from replacing the current image.
     */
    public void setCorrect() {
        mJudgeStatus = 1;
        if (mIndicatorSelectedRes != -1) mCorrectIndicator.setImageResource(mIndicatorSelectedRes);
        if (mIndicatorNormalRes != -1) mWrongIndicator.setImageResource(mIndicatorNormalRes);
    }

    public void setWrong() {
        mJudgeStatus = 0;
        if (mIndicatorNormalRes != -1) mCorrectIndicator.setImageResource(mIndicatorNormalRes);
        if (mIndicatorSelectedRes != -1) mWrongIndicator.setImageResource(mIndicatorSelectedRes);
    }

    private void startAnimation(View view) {
        // Built on first use from the first clicked view; after that, a running animation is
        // cancelled before the set is pointed at the new view and restarted.
        if (mScaleAnimation == null) {
            mScaleAnimation = AnimUtil.generateScaleAnim(view);
        } else {
            mScaleAnimation.cancel();
        }
        mScaleAnimation.setTarget(view);
        mScaleAnimation.start();
    }

    private void clickCorrect() {
        // A repeat click on the current choice returns early, so it neither replays the animation
        // nor resets the images.
        if (mJudgeStatus == 1) return;
        startAnimation(mCorrectContainerView);
        setCorrect();
    }

    private void clickWrong() {
        if (mJudgeStatus == 0) return;
        startAnimation(mWrongContainerView);
        setWrong();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dispatches on the ids of the click areas registered in the constructor; the containers
        // are only animated.
        if (id == R.id.judgeOption_correctClick) {
            clickCorrect();
        } else if (id == R.id.judgeOption_wrongClick) {
            clickWrong();
        }
    }

}
