// Replacement for the in-house swipe-back helper: dragging an activity's page to the right past a threshold finishes it.
package android.xuele.ui.swipeback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the activity's content in a layout that follows a rightward drag. A release past the
 * threshold (or a fling) slides the page out and reports onSwipeBackLayoutExecuted; the delegate
 * then calls swipeBackward. Otherwise the page slides back and onSwipeBackLayoutCancel is reported.
 * The layout is put in place on the first updateNavigationBar call while swipe-back is enabled,
 * that is after the content is set and laid out.
 */
public class SwipeBackHelper {

    public interface Delegate {
        void onSwipeBackLayoutSlide(float slideOffset);

        void onSwipeBackLayoutCancel();

        void onSwipeBackLayoutExecuted();

        /** Asked to put a picture of the page below into the view, when the previous page follows the slide. */
        void bindPreviousActivityContent(WeakReference<ImageView> imageView);
    }

    private static final int EDGE_SIZE_DP = 30;
    private static final int SHADOW_WIDTH_DP = 12;
    private static final long ANIM_DURATION = 200;

    private final Activity mActivity;
    private final Delegate mDelegate;
    private final List<View> mIgnoredViews = new ArrayList<>();
    private SwipeBackLayout mSwipeBackLayout;

    private boolean mSwipeBackEnable = true;
    private boolean mFollowSlide;
    private boolean mNeedShowShadow = true;
    private boolean mMultiDirectionGesture;
    private boolean mOnlyTrackingLeftEdge = true;
    private boolean mCurrentPageFade;
    private float mSwipeBackThreshold = 0.3f;
    private int mNavigationBarHeight;

    public SwipeBackHelper(Activity activity, Delegate delegate) {
        mActivity = activity;
        mDelegate = delegate;
    }

    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackEnable = enable;
    }

    /** The page below moves along with the slide. */
    public void setFollowSlide(boolean followSlide) {
        mFollowSlide = followSlide;
    }

    public void setNeedShowShadow(boolean needShowShadow) {
        mNeedShowShadow = needShowShadow;
    }

    /** True: a drag counts once it is more horizontal than vertical; false: it must be clearly horizontal. */
    public void setMultiDirectionGesture(boolean multiDirectionGesture) {
        mMultiDirectionGesture = multiDirectionGesture;
    }

    /** True: only a drag that starts at the left edge swipes back. */
    public void setOnlyTrackingLeftEdge(boolean onlyTrackingLeftEdge) {
        mOnlyTrackingLeftEdge = onlyTrackingLeftEdge;
    }

    /** The share of the page width past which a release finishes the page. */
    public void setSwipeBackThreshold(float threshold) {
        mSwipeBackThreshold = threshold;
    }

    /** The sliding page fades as it moves out. */
    public void setCurrentPageFade(boolean currentPageFade) {
        mCurrentPageFade = currentPageFade;
    }

    /** Views that scroll sideways themselves: a drag that starts on one is left to it. */
    public void addIgnoredViews(View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null && !mIgnoredViews.contains(view)) {
                mIgnoredViews.add(view);
            }
        }
    }

    public void updateNavigationBar(int navigationBarHeight, boolean isNavigationBarExist) {
        mNavigationBarHeight = isNavigationBarExist ? navigationBarHeight : 0;
        if (mSwipeBackLayout == null) {
            // Not during the layout pass that reported the change.
            mActivity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    attach();
                }
            });
        } else {
            mSwipeBackLayout.updatePreviousBottom();
        }
    }

    /** True while the page is dragged or slides. */
    public boolean isSliding() {
        return mSwipeBackLayout != null && mSwipeBackLayout.isSliding();
    }

    /** Back without a gesture: finishes the activity with its normal closing transition. */
    public void backward() {
        mActivity.finish();
    }

    /** After the page slid out: finishes the activity without a further transition. */
    public void swipeBackward() {
        mActivity.finish();
        mActivity.overridePendingTransition(0, 0);
    }

    private void attach() {
        if (mSwipeBackLayout != null || !mSwipeBackEnable || mActivity.isFinishing()) {
            return;
        }
        ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        if (decor.getChildCount() == 0) {
            return;
        }
        View content = decor.getChildAt(0);
        decor.removeView(content);
        mSwipeBackLayout = new SwipeBackLayout(mActivity, content);
        decor.addView(mSwipeBackLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private class SwipeBackLayout extends FrameLayout {
        private final View mContent;
        private final ImageView mPrevious;
        private final GradientDrawable mShadow;
        private final int mTouchSlop;
        private final int mMinFlingVelocity;
        private final int mEdgeSize;
        private final int mShadowWidth;
        private final Rect mRect = new Rect();
        private VelocityTracker mVelocityTracker;
        private ValueAnimator mAnimator;
        private float mDownX;
        private float mDownY;
        private boolean mTracking;
        private boolean mDragging;
        private int mOffset;

        SwipeBackLayout(Context context, View content) {
            super(context);
            ViewConfiguration configuration = ViewConfiguration.get(context);
            mTouchSlop = configuration.getScaledTouchSlop();
            mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 8;
            float density = getResources().getDisplayMetrics().density;
            mEdgeSize = (int) (EDGE_SIZE_DP * density);
            mShadowWidth = (int) (SHADOW_WIDTH_DP * density);
            mShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0x00000000, 0x44000000});
            mPrevious = new ImageView(context);
            mPrevious.setScaleType(ImageView.ScaleType.FIT_START);
            mPrevious.setVisibility(GONE);
            addView(mPrevious, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mContent = content;
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            updatePreviousBottom();
        }

        void updatePreviousBottom() {
            ((LayoutParams) mPrevious.getLayoutParams()).bottomMargin = mNavigationBarHeight;
            mPrevious.requestLayout();
        }

        boolean isSliding() {
            return mDragging || (mAnimator != null && mAnimator.isRunning());
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (!mSwipeBackEnable || isSliding()) {
                return isSliding();
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    mTracking = (!mOnlyTrackingLeftEdge || mDownX <= mEdgeSize) && !isOnIgnoredView(ev);
                    trackVelocity(ev);
                    return false;
                case MotionEvent.ACTION_MOVE:
                    trackVelocity(ev);
                    return checkDragStart(ev);
                default:
                    return false;
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (!mSwipeBackEnable) {
                return false;
            }
            trackVelocity(ev);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Nothing below took the touch: keep the gesture while it may become a swipe.
                    return mTracking;
                case MotionEvent.ACTION_MOVE:
                    if (mDragging || checkDragStart(ev)) {
                        setOffset((int) Math.max(0, ev.getX() - mDownX - mTouchSlop));
                    }
                    return mTracking || mDragging;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mDragging) {
                        mDragging = false;
                        mVelocityTracker.computeCurrentVelocity(1000);
                        float velocity = ev.getActionMasked() == MotionEvent.ACTION_UP ? mVelocityTracker.getXVelocity() : 0;
                        boolean finish = mOffset > getWidth() * mSwipeBackThreshold || velocity > mMinFlingVelocity;
                        slideTo(finish ? getWidth() : 0, finish);
                    }
                    mTracking = false;
                    recycleVelocity();
                    return true;
                default:
                    return mDragging;
            }
        }

        private boolean checkDragStart(MotionEvent ev) {
            if (!mTracking) {
                return false;
            }
            float dx = ev.getX() - mDownX;
            float dy = Math.abs(ev.getY() - mDownY);
            if (dx > mTouchSlop && (mMultiDirectionGesture ? dx > dy : dx > dy * 2)) {
                mDragging = true;
                if (mFollowSlide) {
                    mPrevious.setVisibility(VISIBLE);
                    mDelegate.bindPreviousActivityContent(new WeakReference<>(mPrevious));
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
            if (dx < -mTouchSlop || dy > mTouchSlop) {
                mTracking = false;
            }
            return false;
        }

        private boolean isOnIgnoredView(MotionEvent ev) {
            for (View view : mIgnoredViews) {
                if (view.isShown() && view.getGlobalVisibleRect(mRect)
                        && mRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    return true;
                }
            }
            return false;
        }

        private void setOffset(int offset) {
            int width = Math.max(1, getWidth());
            mOffset = Math.min(offset, width);
            float slideOffset = mOffset / (float) width;
            mContent.setTranslationX(mOffset);
            if (mCurrentPageFade) {
                mContent.setAlpha(1f - slideOffset * 0.5f);
            }
            if (mFollowSlide) {
                mPrevious.setTranslationX(-width / 3f * (1f - slideOffset));
            }
            invalidate();
            mDelegate.onSwipeBackLayoutSlide(slideOffset);
        }

        private void slideTo(int target, final boolean finish) {
            mAnimator = ValueAnimator.ofInt(mOffset, target);
            mAnimator.setDuration(ANIM_DURATION);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setOffset((Integer) animation.getAnimatedValue());
                }
            });
            mAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mAnimator = null;
                    if (finish) {
                        mDelegate.onSwipeBackLayoutExecuted();
                    } else {
                        mPrevious.setVisibility(GONE);
                        mDelegate.onSwipeBackLayoutCancel();
                    }
                }
            });
            mAnimator.start();
        }

        private void trackVelocity(MotionEvent ev) {
            if (mVelocityTracker == null) {
                mVelocityTracker = VelocityTracker.obtain();
            }
            mVelocityTracker.addMovement(ev);
        }

        private void recycleVelocity() {
            if (mVelocityTracker != null) {
                mVelocityTracker.recycle();
                mVelocityTracker = null;
            }
        }

        @Override
        protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
            boolean result = super.drawChild(canvas, child, drawingTime);
            if (child == mContent && mNeedShowShadow && mOffset > 0) {
                int left = mContent.getLeft() + mOffset;
                mShadow.setBounds(left - mShadowWidth, mContent.getTop(), left, mContent.getBottom());
                mShadow.draw(canvas);
            }
            return result;
        }
    }
}
