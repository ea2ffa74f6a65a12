/*
 * Lets the user drag a view up and down by touching one or more trigger views, changing its
 * translationY between 0 (top) and its height minus defaultShowHeight (bottom). The first layout,
 * and any later taller one, fixes the bottom translation, a snap threshold and an animation speed.
 * On release, a short drag animates back to where the touch started and a longer one goes to top
 * or bottom in the last move direction. A tap without movement reports onTriggerClick. One
 * ObjectAnimator serves every snap, and the listener hears the final position only when an
 * animation ends without being cancelled; start attaches the listeners and stop detaches them.
 */
package net.fenrezo.xuelets.homework.view.tools;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class VerticalMoveHelper {

    /**
     * Pixels meant to stay in view at the bottom position. initView applies the bottom translation
     * only when this is positive.
     */
    private int mDefaultShowHeight;
    private View mReactView;

    private int mReactViewHeight;
    private float mLastTouchY;
    /**
     * Raw Y at ACTION_DOWN; together with mLastTouchY it gives the gesture's total travel.
     */
    private float mFirstTouchDownY;
    /**
     * Translation at ACTION_DOWN; the target of animToPrevious.
     */
    private float mTouchDownTranslateY;
    private View.OnTouchListener mTouchListener;

    //上下滑动方向
    private boolean mIsOrientationDown;

    //滑动速度
    private float mSpeed = 1f;
    //Y轴移动不超过这个，将回到按下时的位置
    private float mMinAvailableDistance = 300;
    //锁定ViewTransY的值
    private float mInitTranslateY;

    //收起的时间
    private float mAnimationTotalTime = 400f;

    /**
     * Reused by every anim method, each of which sets a new target and duration. Since only one
     * value is given, each start begins from the current translation.
     */
    private ObjectAnimator mReactViewSlideAnim;

    private View[] mTriggerViewList;

    /**
     * System touch slop in pixels. A release closer than this to the down point counts as a tap.
     */
    private int mTouchSlop;
    private boolean mIsMove;

    /**
     * Largest height seen so far. Layout changes reinitialise only when the view grows.
     */
    private int mPreviousHeight = 0;

    private IVerticalMoveEventListener mListener;

    private static final float SUGGEST_AVAILABLE_MOVE_PERCENT = 0.1f;

    public static final int POS_TOP = 0;
    public static final int POS_MIDDLE = 1;
    public static final int POS_BOTTOM = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface PosType {
    }

    /**
     * Starts at POS_BOTTOM. animToTop, animToBottom and animToHalf set it, but forceAnimToPos does
     * not.
     */
    private
    @PosType
    int mCurrentPosType = POS_BOTTOM;

    private View.OnLayoutChangeListener mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

            // With defaultShowHeight 200 and a first layout at 800px, the bottom translation
            // becomes 600. A later layout at 700px is then ignored, and one at 900px
            // reinitialises; a height of 0 never does.
            int height = bottom - top;
            if (height > mPreviousHeight) {
                initView(height);
                mPreviousHeight = height;
            }
        }
    };

    public VerticalMoveHelper(View reactView, int defaultShowHeight, View... triggerView) {
        mReactView = reactView;
        mTouchSlop = ViewConfiguration.get(mReactView.getContext()).getScaledTouchSlop();
        mDefaultShowHeight = defaultShowHeight;
        mTriggerViewList = triggerView;

        mTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Stops any running snap so the finger takes over from the current
                        // translation. The cancel flag also suppresses that animation's position
                        // callback.
                        mReactViewSlideAnim.cancel();
                        mLastTouchY = event.getRawY();
                        mFirstTouchDownY = mLastTouchY;
                        mTouchDownTranslateY = mReactView.getTranslationY();
                        // Returning true below claims the gesture, so this listener receives the
                        // following MOVE and UP events.
                        mIsMove = false;
                        //防止执行下面的逻辑
                        return true;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Uses the last handled move position, not this event's Y, so motion after
                        // the last MOVE is ignored.
                        float distance = mLastTouchY - mFirstTouchDownY;
                        //防止click的区域也触发Listener
                        if (!mIsMove || Math.abs(distance) < mTouchSlop) {
                            // A cancelled gesture never counts as a click.
                            if (mListener != null && event.getAction() == MotionEvent.ACTION_UP) {
                                mListener.onTriggerClick(v);
                            }
                        } else if (Math.abs(distance) <= mMinAvailableDistance) {
                            animToPrevious();
                        } else {
                            animToEnd();
                        }

                        mIsMove = false;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float diff = event.getRawY() - mLastTouchY;
                        // Only the latest step's direction, not the whole drag's, decides where
                        // animToEnd goes.
                        mIsOrientationDown = diff > 0;
                        mLastTouchY = event.getRawY();
                        // The return value is ignored. A step that would pass either end is
                        // dropped whole rather than clamped, so the view can stop up to one step
                        // short of the edge.
                        translateReactView(diff);
                        mIsMove = true;
                        break;

                    default:
                        break;
                }
                return false;
            }
        };


        mReactViewSlideAnim = ObjectAnimator.ofFloat(mReactView, "translationY", 0);
        mReactViewSlideAnim.setInterpolator(new LinearInterpolator());
        // mCanceled skips the position callback after a cancel, such as by a new touch or stop,
        // and resets on the next start.
        mReactViewSlideAnim.addListener(new Animator.AnimatorListener() {
            private boolean mCanceled;

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mListener == null || mCanceled) {
                    return;
                }
                if (mCurrentPosType == POS_TOP) {
                    mListener.onTop();
                } else if (mCurrentPosType == POS_BOTTOM) {
                    mListener.onBottom();
                } else {
                    mListener.onMiddle();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                mCanceled = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    /**
     * mSpeed is pixels per millisecond, chosen so the full height takes mAnimationTotalTime.
     * Height 800 gives 2px/ms, so a 600px snap lasts 300ms. With defaultShowHeight 0 the bottom
     * value is the full height, but the view is not moved.
     */
    private void initView(int reactViewHeight) {
        mInitTranslateY = reactViewHeight - mDefaultShowHeight;
        mMinAvailableDistance = SUGGEST_AVAILABLE_MOVE_PERCENT * reactViewHeight;
        mReactViewHeight = reactViewHeight;
        mSpeed = reactViewHeight / mAnimationTotalTime;
        if (mDefaultShowHeight > 0) {
            mReactView.setTranslationY(mInitTranslateY);
        }

    }


    /**
     * Null trigger views are skipped. Until a layout reaches initView, mInitTranslateY is 0 and
     * mSpeed is 1, so drags have no range to move in.
     */
    public void start() {
        for (int i = 0; i < mTriggerViewList.length; i++) {
            if (mTriggerViewList[i] != null) {
                mTriggerViewList[i].setOnTouchListener(mTouchListener);
            }
        }
        mReactView.addOnLayoutChangeListener(mOnLayoutChangeListener);
    }

    public void stop() {
        mReactViewSlideAnim.cancel();

        for (int i = 0; i < mTriggerViewList.length; i++) {
            if (mTriggerViewList[i] != null) {
                mTriggerViewList[i].setOnTouchListener(null);
            }
        }
        mReactView.removeOnLayoutChangeListener(mOnLayoutChangeListener);
    }


    public void setListener(IVerticalMoveEventListener listener) {
        mListener = listener;
    }

    /**
     * Any state other than top, including middle, goes to top.
     */
    public void animSwitch() {
        if (mCurrentPosType == POS_TOP) {
            animToBottom();
        } else {
            animToTop();
        }
    }

    /**
     * Follows the last recorded move direction, even when called outside a gesture.
     */
    public void forceAnimToEnd() {
        if (mIsOrientationDown) {
            animToBottom();
        } else {
            animToTop();
        }
    }

    public void forceAnimToPos(float pos) {
        // Duration is the threshold distance over speed whatever the distance to pos; 80px at
        // 2px/ms gives 40ms. mCurrentPosType is left unchanged, so the end callback reports
        // whatever position was set before.
        mReactViewSlideAnim.setDuration((long) (mMinAvailableDistance / mSpeed));
        mReactViewSlideAnim.setFloatValues(pos);
        mReactViewSlideAnim.start();
    }

    /**
     * Does nothing unless the current gesture moved. mIsMove is cleared after each release, so
     * calls made between gestures are ignored.
     */
    public void animToEnd() {
        if (!mIsMove) {
            return;
        }
        forceAnimToEnd();
    }

    /**
     * Same guard as animToEnd; goes back to the translation captured at ACTION_DOWN.
     */
    public void animToPrevious() {
        if (!mIsMove) {
            return;
        }

        forceAnimToPos(mTouchDownTranslateY);
    }

    public void animToTop() {
        // Duration scales with the remaining distance to 0. A translation already below 0 counts
        // as 0 distance, which gives a zero-length animation.
        float distance = mReactView.getTranslationY();
        distance = distance < 0 ? 0 : distance;

        mReactViewSlideAnim.setDuration((long) (distance / mSpeed));
        mReactViewSlideAnim.setFloatValues(0);
        mReactViewSlideAnim.start();
        mCurrentPosType = POS_TOP;
    }


    public void animToBottom() {
        // Remaining distance to the bottom translation, clamped at 0. At 200 with bottom 600 and
        // 2px/ms, this gives 400px and 200ms.
        float distance = mReactViewHeight - mDefaultShowHeight - mReactView.getTranslationY();
        distance = distance < 0 ? 0 : distance;
        mReactViewSlideAnim.setDuration((long) (distance / mSpeed));
        mReactViewSlideAnim.setFloatValues(mInitTranslateY);
        mReactViewSlideAnim.start();
        mCurrentPosType = POS_BOTTOM;
    }

    /**
     * Ignored while already in the middle state, and a non-positive duration falls back to 400ms.
     * The target uses integer division, so a height of 801 gives 400.
     */
    public void animToHalf(long duration) {
        if (mCurrentPosType == POS_MIDDLE) {
            return;
        }

        if (duration <= 0) {
            duration = (long) mAnimationTotalTime;
        }
        mCurrentPosType = POS_MIDDLE;
        mReactViewSlideAnim.setFloatValues(mReactViewHeight / 2);
        mReactViewSlideAnim.setDuration(duration);
        mReactViewSlideAnim.start();
    }

    public void animToHalf() {
        // Full-height duration: about mAnimationTotalTime after initView. Before initView it is 0,
        // which the overload turns into 400ms as well.
        animToHalf((long) (mReactViewHeight / mSpeed));
    }


    /**
     * @return 是否能继续滑动
     */
    public boolean translateReactView(float delta) {
        // Applies a step only if the result stays within 0 and mInitTranslateY. At 590 with a
        // bottom of 600, +20 is refused and the view stays at 590.
        if (delta == 0) {
            return false;
        }
        //设置顶底
        float next = mReactView.getTranslationY() + delta;
        if (next > mInitTranslateY) {
            return false;
        } else if (next < 0) {
            return false;
        }

        mReactView.setTranslationY(next);
        return true;
    }

    public int getReactViewHeight() {
        return mReactViewHeight;
    }

    @PosType
    public int getCurrentPosType() {
        return mCurrentPosType;
    }

    /**
     * Position callbacks come from the end of an animation that was not cancelled. onTriggerClick
     * gets the trigger view released without a drag.
     */
    public interface IVerticalMoveEventListener {

        void onTop();

        void onBottom();

        void onMiddle();

        void onTriggerClick(View view);

    }

}
