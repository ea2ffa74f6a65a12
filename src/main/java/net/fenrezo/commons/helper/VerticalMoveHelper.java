/*
 * Lets the user drag a content view vertically by touching trigger views, then animates it to the
 * top, the bottom or back where the drag began. Its translationY ranges from 0, fully raised, to
 * mInitTranslateY, where only mDefaultShowHeight pixels remain showing. The size callback sets
 * that limit, the snap threshold and the speed, and the one shared animator reports onTop,
 * onBottom or onMiddle when it ends without being cancelled. start and stop attach and detach the
 * touch listener on each non-null trigger view.
 */
package net.fenrezo.commons.helper;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.annotation.IntDef;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.fenrezo.commons.tools.UIUtils;

public class VerticalMoveHelper {
    public static final int POS_TOP = 0;
    public static final int POS_MIDDLE = 1;
    public static final int POS_BOTTOM = 2;

    @IntDef({POS_TOP, POS_MIDDLE, POS_BOTTOM})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PosType {
    }

    /**
     * Fraction of the view height a drag must exceed to commit to an end; for a 1000 px view that
     * is 100 px.
     */
    private static final float SUGGEST_AVAILABLE_MOVE_PERCENT = 0.1f;

    private View mReactView;
    private View[] mTriggerViewList;

    private ObjectAnimator mReactViewSlideAnim;

    private float mLastTouchY;
    private float mTouchDownY;
    private float mTouchDownTranslateY;

    /**
     * 默认显示的View高度
     */
    private int mDefaultShowHeight;
    /**
     * 默认显示的View的TranslateY的值
     */
    private float mInitTranslateY;

    /**
     * 触发touch事件时 是否移动
     */
    private boolean mIsMove;
    /**
     * 是否是向下滑动
     */
    private boolean mIsOrientationDown;

    /**
     * Defaults used until the size callback replaces them; mSpeed is in pixels per millisecond, so
     * distance divided by it gives a duration.
     */
    private float mMinAvailableDistance = 300;
    private float mAnimationTotalTime = 400;
    private float mSpeed = 1;
    private int mReactViewHeight;

    @PosType
    private int mCurrentPosType;

    private IVerticalMoveEventListener mListener;


    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Cancelling freezes any running snap, and its end callback is then skipped
                    // because mCanceled is set.
                    mReactViewSlideAnim.cancel();
                    mLastTouchY = event.getRawY();
                    mTouchDownY = mLastTouchY;
                    mTouchDownTranslateY = mReactView.getTranslationY();
                    mIsMove = false;
                    // Returning true on down claims the gesture so the later move and up events
                    // reach this listener.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float diff = event.getRawY() - mLastTouchY;
                    // Only the latest step's direction is kept; forceAnimToEnd uses it to pick top
                    // or bottom.
                    mIsOrientationDown = diff > 0;
                    mLastTouchY = event.getRawY();
                    translateReactView(diff);
                    mIsMove = true;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Total finger travel since touch-down, measured to the last move rather than
                    // to the up position.
                    diff = mLastTouchY - mTouchDownY;
                    if (diff != 0) {
                        // Example: for a 1000 px view the threshold is 100, so a 60 px drag
                        // returns to the touch-down translation and a 150 px drag snaps to an end.
                        if (Math.abs(diff) <= mMinAvailableDistance) {
                            animToPrevious();
                        } else {
                            animToEnd();
                        }
                    } else if (mListener != null && event.getAction() == MotionEvent.ACTION_UP) {
                        mListener.onTriggerClick(v);
                    }
                    mIsMove = false;
                    break;
            }
            return false;
        }
    };

    /**
     * parmas 1  用于滑动也就是主题内容的显示
     * params 2  用于显示的view高度
     * params 3  用于触发事件的view
     */
    public VerticalMoveHelper(final View reactView, int defaultShowHeight, View... triggerView) {
        this.mReactView = reactView;
        this.mDefaultShowHeight = defaultShowHeight;
        this.mTriggerViewList = triggerView;
        // One animator is reused for every snap; each caller sets its target and duration before
        // starting it.
        mReactViewSlideAnim = ObjectAnimator.ofFloat(mReactView, "translationY", 0);
        mReactViewSlideAnim.setInterpolator(new LinearInterpolator());

        mReactViewSlideAnim.addListener(new Animator.AnimatorListener() {
            private boolean mCanceled;

            @Override
            public void onAnimationStart(Animator animation) {
                mCanceled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mListener != null && !mCanceled) {
                    if (mCurrentPosType == POS_TOP) {
                        mListener.onTop();
                    } else if (mCurrentPosType == POS_BOTTOM) {
                        mListener.onBottom();
                    } else {
                        mListener.onMiddle();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        UIUtils.getViewSize(mReactView, new UIUtils.IViewSizeListener() {
            @Override
            public void getSize(final int width, final int height) {
                // Example: a 1000 px view showing 200 px rests at translation 800 and moves at
                // 1000 / 400 = 2.5 px per ms.
                mInitTranslateY = height - mDefaultShowHeight;
                mMinAvailableDistance = height * SUGGEST_AVAILABLE_MOVE_PERCENT;
                mReactViewHeight = height;
                mSpeed = height / mAnimationTotalTime;
                // With no default show height the view is not moved and the position stays at its
                // initial value, POS_TOP.
                if (mDefaultShowHeight > 0) {
                    mReactView.setTranslationY(mInitTranslateY);
                    mCurrentPosType = POS_BOTTOM;
                }

            }
        });
    }

    public void start() {
        for (int i = 0; i < mTriggerViewList.length; i++) {
            if (mTriggerViewList[i] != null) {
                mTriggerViewList[i].setOnTouchListener(mTouchListener);
            }
        }
    }

    public void stop() {
        mReactViewSlideAnim.cancel();
        for (int i = 0; i < mTriggerViewList.length; i++) {
            if (mTriggerViewList[i] != null) {
                mTriggerViewList[i].setOnTouchListener(null);
            }
        }
    }

    public void setListener(IVerticalMoveEventListener listener) {
        this.mListener = listener;
    }

    /**
     * 切换放大 缩小
     */
    public void animSwitch() {
        if (mCurrentPosType == POS_TOP) {
            animToBottom();
        } else {
            animToTop();
        }
    }

    /**
     * 强制展开  尽量不用这个
     */
    public void forceAnimToEnd() {
        // Direction comes from the last move step, so a drag that reverses at the end snaps the
        // way it was last heading.
        if (mIsOrientationDown) {
            animToBottom();
        } else {
            animToTop();
        }
    }

    public void forceAnimToPos(float value) {
        // Duration is the time to cover the snap threshold, whatever the real distance: 100 / 2.5
        // = 40 ms for a 1000 px view. The position type is left unchanged.
        mReactViewSlideAnim.setDuration((long) (mMinAvailableDistance / mSpeed));
        mReactViewSlideAnim.setFloatValues(value);
        mReactViewSlideAnim.start();
    }

    public void animToEnd() {
        // Acts only if the finger moved in the current gesture; without a drag the call does
        // nothing.
        if (mIsMove) {
            forceAnimToEnd();
        }
    }

    public void animToPrevious() {
        if (mIsMove) {
            forceAnimToPos(mTouchDownTranslateY);
        }
    }

    public void animToTop() {
        final float translationY = mReactView.getTranslationY();
        // Duration scales with the distance left to 0, so from translation 800 at 2.5 px per ms it
        // takes 320 ms.
        float distance = translationY < 0 ? 0 : translationY;
        mReactViewSlideAnim.setDuration((long) (distance / mSpeed));
        mReactViewSlideAnim.setFloatValues(0);
        mReactViewSlideAnim.start();
        mCurrentPosType = POS_TOP;
    }

    public void animToBottom() {
        // Distance left to the resting translation, clamped at 0 so the duration is never
        // negative.
        float distance = mReactViewHeight - mDefaultShowHeight - mReactView.getTranslationY();
        distance = distance < 0 ? 0 : distance;
        mReactViewSlideAnim.setDuration((long) (distance / mSpeed));
        mReactViewSlideAnim.setFloatValues(mInitTranslateY);
        mReactViewSlideAnim.start();
        mCurrentPosType = POS_BOTTOM;
    }

    public void animToHalf() {
        mReactViewSlideAnim.setFloatValues(mReactViewHeight / 2);
        mReactViewSlideAnim.setDuration((long) (mReactViewHeight / mSpeed));
        mReactViewSlideAnim.start();
        mCurrentPosType = POS_MIDDLE;
    }

    public boolean translateReactView(float diff) {
        boolean isMove = false;
        if (diff != 0) {
            float value = mReactView.getTranslationY() + diff;
            // A step that would pass either limit is dropped whole rather than clamped, so a fast
            // drag can stop short of the edge.
            if (value > mInitTranslateY || value < 0) {
                return isMove;
            } else {
                mReactView.setTranslationY(value);
                isMove = true;
                return isMove;
            }
        }
        return isMove;
    }

    public interface IVerticalMoveEventListener {
        void onTriggerClick(View view);

        void onBottom();

        void onTop();

        void onMiddle();


    }

}
