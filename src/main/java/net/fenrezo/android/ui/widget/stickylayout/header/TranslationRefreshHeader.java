/*
 * A FrameLayout header that inflates an image and a container holding a Material progress circle.
 * It stretches its own height with the drag offset and keeps a five-state machine that sets the
 * container's visibility and starts or stops the spinner. startScroll should run before a drag,
 * because it captures the base height and the tip height from measurement. onSizeChange then
 * resizes the header and updates the state and the progress arc. startRefresh and refreshComplete
 * only advance the matching state, and an offset of 0 returns everything to NONE.
 */
package net.fenrezo.android.ui.widget.stickylayout.header;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.widget.MaterialProgressDrawable;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.widget.stickylayout.StickyConstant;

public class TranslationRefreshHeader extends FrameLayout implements IStickyRefreshHeaderImp {

    private static final float MAX_PROGRESS_ANGLE = .8f;

    private TranslationRefreshImageView mImage;
    private MaterialProgressDrawable     mProgress;
    /**
     * The header's height at rest, captured by startScroll from the first nonzero measurement and
     * used as the base in onSizeChange and getMaxScrollHeight.
     */
    private int   mNormalHeight;
    /**
     * The measured height of the progress container, captured lazily like mNormalHeight;
     * changeProgress treats it as the 100% drag distance.
     */
    private int   mRefreshTipHeight;
    private float mAdjustRate = 0.70f;
    private LinearLayout mRefreshContainer;

    /**
     * 40dp converted to pixels in init; changeProgress adds half of it to the container's offset.
     */
    private float     mCircleDiameter;
    private ImageView mCircleView;
    private boolean   isRefresh;

    private static final int   CIRCLE_DIAMETER       = 40;

    private static final int ROTATE_ANIM_DURATION = 180;

    private Animation mRotateUpAnim;
    private Animation mRotateDownAnim;

    private RefreshState mState = RefreshState.NONE;

    public TranslationRefreshHeader(@NonNull Context context) {
        super(context);
        init(null);
    }

    public TranslationRefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TranslationRefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public void setImageResource(int resId) {
        mImage.setImageResource(resId);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mImage.setImageBitmap(bitmap);
    }

    public void setImageDrawable(Drawable drawable) {
        mImage.setImageDrawable(drawable);
    }


    private void init(AttributeSet attrs) {
        // Inflation must come before the lookups below, which find the image and the container
        // among the inflated children.
        inflate(getContext(), R.layout.sticky_normal_refresh_header, this);
        mImage = (TranslationRefreshImageView) findViewById(R.id.iv_sticky_refresh_head_image);
        mRefreshContainer = (LinearLayout) findViewById(R.id.ll_sticky_refresh_header_container);

        mCircleDiameter = CIRCLE_DIAMETER * DisplayUtil.getDensity();
        // 初始化菊花，比较复杂
        int progressColor = Color.WHITE;
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TranslationRefreshHeader);
            Drawable src = typedArray.getDrawable(R.styleable.TranslationRefreshHeader_src);
            // When the attribute is missing, -1 is passed through to setMaxHeight unchanged.
            int maxHeight = typedArray.getDimensionPixelSize(R.styleable.TranslationRefreshHeader_imageMaxHeight, -1);
            int progressMarginTop = typedArray.getDimensionPixelSize(R.styleable.TranslationRefreshHeader_progressMarginTop, 0);
            // This rate is only read when attrs are given. Otherwise it keeps its default of
            // 0.70.
            mAdjustRate = typedArray.getFloat(R.styleable.TranslationRefreshHeader_adjustRate, 0.70f);
            progressColor = typedArray.getColor(R.styleable.TranslationRefreshHeader_progressColor, Color.WHITE);
            typedArray.recycle();
            mImage.setImageDrawable(src);
            mImage.setMaxHeight(maxHeight);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mRefreshContainer.getLayoutParams();
            // The margin is added to whatever the layout already gives the container, rather than
            // replacing it.
            layoutParams.topMargin += progressMarginTop;
            mRefreshContainer.setLayoutParams(layoutParams);

        }

        mRotateUpAnim = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
        mRotateUpAnim.setFillAfter(true);
        mRotateDownAnim = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
        mRotateDownAnim.setFillAfter(true);

        mProgress = new MaterialProgressDrawable(getContext(), this);
        mProgress.setBackgroundColor(Color.TRANSPARENT);
        mProgress.setAlpha(255);
        mProgress.setColorSchemeColors(progressColor);
        mCircleView = new ImageView(getContext());
        mCircleView.setImageDrawable(mProgress);
        // The spinner is an ImageView showing the progress drawable, placed inside the container
        // so it moves and hides with it.
        mRefreshContainer.addView(mCircleView);

    }

    @Override
    public boolean isResetAfterComplete() {
        return true;
    }

    @Override
    public int getRefreshHeight() {
        return StickyConstant.REFRESH_DISTANCE;
    }

    @Override
    public int getRefreshTipHeight() {
        return mRefreshTipHeight;
    }

    @Override
    public void startRefresh() {
        // Only a drag that reached the refresh distance can start refreshing; calls in any other
        // state are ignored.
        if (mState == RefreshState.PREPARE_COMPLETE) {
            setState(RefreshState.REFRESHING);
        }
    }

    @Override
    public void refreshComplete() {
        // Completion is ignored unless a refresh is running.
        if (mState == RefreshState.REFRESHING) {
            this.setState(RefreshState.DONE);
        }
    }

    @Override
    public void onSizeChange(int offset) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Grows the header by the offset from its base height; if startScroll has not yet captured
        // the base, it is 0 and the height equals the offset.
        layoutParams.height = mNormalHeight + offset;
        this.setLayoutParams(layoutParams);
        changeTextStatus(offset);
    }

    @Override
    public boolean isRefreshPrepare() {
        return mState == RefreshState.PREPARE || mState == RefreshState.PREPARE_COMPLETE;
    }

    private void changeTextStatus(int offset) {
        // A zero offset always resets to NONE, even mid-refresh, which hides the container and
        // stops the spinner.
        if (offset == 0) {
            setState(RefreshState.NONE);
            return;
        }

        // While refreshing or done, drag changes still resize the header but leave the state and
        // the progress arc untouched.
        if (mState == RefreshState.REFRESHING || mState == RefreshState.DONE) {
            return;
        }

        // Offsets short of getRefreshHeight give PREPARE; reaching it gives PREPARE_COMPLETE, the
        // only state startRefresh accepts.
        if (-getRefreshHeight() + offset < 0) {
            setState(RefreshState.PREPARE);
        } else {
            setState(RefreshState.PREPARE_COMPLETE);
        }

        changeProgress(offset);

    }

    @Override
    public boolean startScroll() {
        // Dragging is refused during REFRESHING and DONE; leaving DONE takes a zero offset through
        // onSizeChange or a direct setState call.
        boolean canScroll = mState != RefreshState.REFRESHING && mState != RefreshState.DONE;
        // Both heights are cached only while they are still 0, so the first nonzero measurement
        // sticks for the life of the view.
        if (mNormalHeight == 0) {
            mNormalHeight = getMeasuredHeight();
        }

        if (mRefreshTipHeight == 0) {
            mRefreshTipHeight = mRefreshContainer.getMeasuredHeight();
        }
        return canScroll;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public int adjustScrollRate(int scrollDelta) {
        // Scales the delta and truncates toward zero: with the default 0.70, a delta of 10 becomes
        // 7 and a delta of 3 becomes 2.
        return (int) (scrollDelta * mAdjustRate);
    }

    @Override
    public int getMaxScrollHeight() {
        // The larger of the tip height and how far the image can still grow before it reaches its
        // width-filling height.
        return Math.max(mRefreshTipHeight, (mImage.getMaxImageHeight() - mNormalHeight));
    }

    private void changeProgress(int offset) {
        // Drag progress relative to the container height; for example, tip 100 and offset 70 give
        // 0.7.
        float originalDragPercent = offset * 1f / mRefreshTipHeight;

        // Clamped to 1 so drags past the tip height stop advancing the arc; with 0.7, the adjusted
        // percent below is (0.7 - 0.4) * 5 / 3 = 0.5, and the trim end becomes 0.5 * 0.8 = 0.4.
        float dragPercent = Math.min(1f, Math.abs(originalDragPercent));
        // 拖动超过 40% 后才开始显示进度
        float adjustedPercent = (float) Math.max(dragPercent - .4, 0) * 5 / 3;
        // Tension builds only past the tip height and is capped at twice it: tip 100 and offset
        // 200 give tensionSlingshotPercent 1 and tensionPercent (0.25 - 0.0625) * 2 = 0.375, while
        // offsets at or below the tip give 0.
        float extraOS = Math.abs(offset) - mRefreshTipHeight;
        float slingshotDist = mRefreshTipHeight * 2f;
        float tensionSlingshotPercent = Math.max(0, Math.min(extraOS, slingshotDist) / mRefreshTipHeight);
        float tensionPercent = (float) ((tensionSlingshotPercent / 4) - Math.pow((tensionSlingshotPercent / 4), 2)) * 2f;

        mProgress.showArrow(true);
        mProgress.setStartEndTrim(0f, Math.min(MAX_PROGRESS_ANGLE, adjustedPercent * MAX_PROGRESS_ANGLE));
        mProgress.setArrowScale(Math.min(1f, adjustedPercent));
        // Rotation combines both values: offset 70 of 100 gives (0.5 * 0.4 - 0.25 + 0) * 0.5 =
        // -0.025, and offset 200 gives (0.4 - 0.25 + 0.75) * 0.5 = 0.45.
        mProgress.setProgressRotation((adjustedPercent * .4f + -.25f + tensionPercent * 2) * .5f);
        // The circle is fully opaque from half the tip height on.
        mCircleView.setAlpha(Math.min(1.0f, originalDragPercent * 2));


        // offset / 2 is integer division. The container follows the finger, then moves at half
        // speed plus half the circle diameter, and never goes further than the circle's height.
        // With an 80px diameter, offset 30 gives min(30, 55) = 30, and offset 200 gives 140 before
        // the height cap.
        float targetPos = Math.min(Math.min(offset, offset / 2 + mCircleDiameter / 2), mCircleView.getHeight());
        mRefreshContainer.setTranslationY(targetPos);
    }

    public void setState(RefreshState state) {
        // Repeated states return early, so NONE's spinner reset and the start and stop calls run
        // only on real transitions.
        if (state == mState) {
            return;
        }
        switch (state) {
            case NONE:
                // Restores the drawable to a stopped, full arrow with the trim at its 0.8 maximum.
                mRefreshContainer.setVisibility(GONE);
                mProgress.stop();
                mProgress.showArrow(true);
                mProgress.setStartEndTrim(0, 0.8f);
                mProgress.setArrowScale(1f);
                break;
            case PREPARE_COMPLETE:
                mRefreshContainer.setVisibility(VISIBLE);
                mCircleView.setVisibility(VISIBLE);
                break;
            case PREPARE:
                mRefreshContainer.setVisibility(VISIBLE);
                mCircleView.setVisibility(VISIBLE);
                break;
            case REFRESHING:
                mProgress.start();
                mRefreshContainer.setVisibility(VISIBLE);
                mCircleView.setVisibility(VISIBLE);
                break;
            case DONE:
                mProgress.stop();
                mRefreshContainer.setVisibility(VISIBLE);
                // Only the circle hides; the container stays visible until a zero offset resets
                // the state to NONE.
                mCircleView.setVisibility(GONE);
                break;
        }

        mState = state;
    }

    private enum RefreshState {
        NONE,
        PREPARE,
        PREPARE_COMPLETE,
        REFRESHING,
        DONE
    }

}
