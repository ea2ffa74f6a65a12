/*
 * Displays one image for a full-screen preview that can be pinched, double-tapped, dragged and
 * flung, with all of these changing the single matrix mScaleMatrix that setImageMatrix applies.
 * Zoom limits come from the fitted scale, which can only be computed once layout has given the
 * view a size, so a drawable set before layout is fitted later in onGlobalLayout. A vertical drag
 * of more than a fifth of the view height asks the host context to close the preview; a shorter
 * drag animates back. Enter and exit animations bypass the matrix: onDraw draws the drawable
 * itself from an interpolated Transform that moves between the thumbnail rectangle and the fitted,
 * centred rectangle. Background opacity and close or menu requests go to the context, held weakly,
 * when it implements OnAlphaChanged or IPreviewControl.
 */
package net.fenrezo.android.media.image;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Scroller;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.media.R;

public class ZoomImageView extends AppCompatImageView implements
        ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Scale that fits the drawable into the view, set by initScale; the other limits are multiples
     * of it, e.g. 0.5 gives mid 1.25, max 2, min 0.125 and over-scale 10.
     */
    private float mInitScale;
    private float mMidScale;
    private float mMaxScale;
    private float mMinScale;
    /**
     * A pinch may go past mMaxScale up to this bound; resetScale animates back to mMaxScale on
     * release.
     */
    private float mMaxOverScale;
    /**
     * True while an AutoScaleRunnable is stepping; double taps are ignored meanwhile.
     */
    private boolean isAutoScale;
    /**
     * Set by each move, cleared on down and whenever the pointer count changes; a fling starts on
     * release only when it is true.
     */
    private boolean isCanDrag;
    /**
     * True from ACTION_DOWN until the first move beyond TOUCH_SLOP, which also clears the
     * long-press flag.
     */
    private boolean mIsActionDownHappen;
    /**
     * Pointer count of the previous event; a change re-anchors mLastX and mLastY so the jump in
     * the pointer centroid, when a finger is added or lifted, is not taken as a drag.
     */
    private int mLastPointerCount;
    private float mLastY;
    private float mLastX;
    /**
     * Distance the image has been dragged away from its allowed position; moveToOldPosition
     * animates it back, and offsetY relative to the view height decides closing and the background
     * fade.
     */
    private float offsetY = 0.0F;//垂直移动位移
    private float offsetX = 0.0F;//水平移动位移
    /**
     * Vertical drag fraction of the view height above which a release closes the preview.
     */
    private static final float MAX_TRANS_SCALE = 0.2f;
    /**
     * Set once a single-finger drag has been applied in the current gesture; it keeps later moves
     * dragging, keeps the parent from intercepting and stops a single tap from closing.
     */
    private boolean isMoved;
    private boolean mIsLongPress = false;
    /**
     * Last value passed through updateBg, from 0 to 255; enter, exit and alpha animations start
     * from it.
     */
    private int alpha = 255;//背景透明度，最大255
    private static final int TOUCH_SLOP = DisplayUtil.dip2px(3);//触摸移动的滑动阈值

    private ScaleGestureDetector mScaleGestureDetector;
    private Matrix mScaleMatrix;
    private GestureDetector mGestureDetector;
    private VelocityTracker mVelocityTracker;
    /**
     * View size, taken on every global layout; zero until the first layout, which is what
     * refreshScale tests.
     */
    private int mImageWidth;
    private int mImageHeight;
    private AutoScaleRunnable mAction;
    private WeakReference<IPreviewControl> mIPreviewControlRef;
    //退出动画
    private int mBitmapWidth;
    /**
     * Intrinsic drawable size captured by initTransform for the enter and exit drawing; cleared on
     * detach.
     */
    private int mBitmapHeight;
    private static final int TRANSFORM_DURATION = 250;
    private static final int MIN_TRANS_DEST = 5;
    //入场动画
    private Transform mStartTransform;
    /**
     * mStartTransform holds the thumbnail geometry and mEndTransform the fitted, centred geometry;
     * mAnimTransform is the copy that onDraw draws and the animator changes on every frame.
     */
    private Transform mEndTransform;
    private Transform mAnimTransform;
    /**
     * Runs the enter or exit transform; offsetEndTransform cancels it so an exit can start from
     * the current frame.
     */
    private ValueAnimator mAnimator;
    //动画状态
    public enum Status {IN, OUT, NORMAL}
    /**
     * IN and OUT make onDraw draw from mAnimTransform instead of through the image matrix; OUT is
     * never reset here, so the last exit frame stays on screen.
     */
    private Status mStatus = Status.NORMAL;
    /**
     * Set when a fit was requested before the view had a size; onGlobalLayout then performs it
     * once.
     */
    private boolean mIsNeedRefreshScale;
    /**
     * Set by transformOut; from then on onTouch returns false for every event.
     */
    private boolean mBeingFinish = false;
    private Rect mThumbRect;
    /**
     * Set by transformIn and transformOut and consumed by the next onDraw, which starts the
     * animator only after the transforms have been built.
     */
    private boolean mTransformStart = false; // 动画标志
    private Matrix mTransformMatrix;
    private Rect mVisibleRect;
    private TransformListener mTransformListener;
    /**
     * True between onScaleBegin and onScaleEnd; keeps the parent from intercepting while pinching.
     */
    private boolean mIsScaling;
    private FlingRunnable mFlingRunnable;

    /**
     * Fits the drawable now if the view has been measured, otherwise defers the fit to
     * onGlobalLayout; only the width is tested.
     */
    public void refreshScale() {
        if (mImageWidth == 0) {
            mIsNeedRefreshScale = true;
            return;
        }
        initScale();
    }

    /**
     * Loads the image asynchronously through ImageManager; on success it switches to matrix
     * scaling, sets the drawable and fits it, and on failure the current drawable stays as it is.
     */
    public void setUrl(final String url) {
        ImageManager.loadDrawable(getContext(), url, new ILoadingCallback() {
            @Override
            public void onSuccess(Drawable drawable, Bitmap bitmap) {
                setScaleType(ScaleType.MATRIX);
                setImageDrawable(drawable);
                refreshScale();
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * True from a long press until the next move beyond the slop or the release.
     */
    public boolean getLongPressState() {
        return mIsLongPress;
    }

    /**
     * Implemented by the host context; receives the background opacity as a fraction from 0 to 1.
     */
    public interface OnAlphaChanged {
        void onAlphaChanged(float alpha);
    }

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Wires both detectors, and the view listens to its own touches so that onTouch sees events
     * first. A context that does not implement IPreviewControl or OnAlphaChanged leaves the
     * reference null, and the matching callbacks are then skipped.
     */
    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setScaleType(ScaleType.MATRIX);
        mScaleGestureDetector = new ScaleGestureDetector(context, this);
        mScaleMatrix = new Matrix();
        mTransformMatrix = new Matrix();

        setOnTouchListener(this);

        mGestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    // 双击放大、缩小
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // A double tap during an auto-scale is swallowed; otherwise it zooms about
                        // the tap point to mMidScale, or back to mInitScale if the image is
                        // already zoomed in beyond it.
                        if (isAutoScale == true) {
                            return true;
                        }
                        float x = e.getX();
                        float y = e.getY();
                        float targetScale = getScale() > mInitScale ? mInitScale
                                : mMidScale;
                        mAction = new AutoScaleRunnable(targetScale, x, y);
                        post(mAction);
                        return true;
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        // A tap closes the preview unless the gesture has dragged the image.
                        if (!isMoved) {
                            closeImmediate();
                        }
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        // The flag lets the host tell a long press apart from the touches that
                        // follow; the menu request goes to the host.
                        mIsLongPress = true;
                        requestShowContextMenu();
                    }
                });

        if (context instanceof IPreviewControl) {
            mIPreviewControlRef = new WeakReference<>((IPreviewControl) context);
        }

        if (context instanceof OnAlphaChanged) {
            mOnAlphaChangedRef = new WeakReference<>((OnAlphaChanged) context);
        }
    }

    /**
     * Weakly held so the view does not keep its host context alive.
     */
    private WeakReference<OnAlphaChanged> mOnAlphaChangedRef;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so the view size in mImageWidth and mImageHeight is
        // refreshed on every layout pass.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the tracker and pending runnables and cancels the animator; clearing the
        // transforms makes the next enter or exit rebuild them from the drawable and view size of
        // that time.
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }

        if (mAction != null) {
            removeCallbacks(mAction);
        }

        if (mFlingRunnable != null) {
            removeCallbacks(mFlingRunnable);
        }

        mBitmapWidth = 0;
        mBitmapHeight = 0;
        mAnimTransform = null;
        mEndTransform = null;
        mStartTransform = null;

        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    /**
     * Requires a drawable and a measured view. When the image is smaller or larger than the view
     * on both axes, the smaller ratio fits it whole, so small images are enlarged; when only one
     * side is too large, it shrinks along that side; otherwise the scale stays 1. Example: view
     * 1080x1920 and drawable 2160x1000 reach the last branch, giving scale 0.5; a 540x480 drawable
     * gives min(2, 4) = 2.
     */
    private void initScale() {
        Drawable d = getDrawable();
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();

        //计算缩放比例
        float scale = 1.0F;
        if (dw < mImageWidth && dh < mImageHeight
                || dw > mImageWidth && dh > mImageHeight) {
            scale = Math.min(mImageWidth * 1.0f / dw, mImageHeight * 1.0f / dh);
        } else if (dh > mImageHeight) {
            scale = mImageHeight * 1.0f / dh;
        } else if (dw > mImageWidth) {
            scale = mImageWidth * 1.0f / dw;
        }

        //首先将图片移到控件中心
        int tansX = mImageWidth / 2 - dw / 2;
        // Translating first centres the image at its intrinsic size, and scaling about the view
        // centre then keeps it centred.
        int tansY = mImageHeight / 2 - dh / 2;

        mScaleMatrix.reset();
        mScaleMatrix.postTranslate(tansX, tansY);
        mScaleMatrix.postScale(scale, scale, mImageWidth / 2, mImageHeight / 2);

        setImageMatrix(mScaleMatrix);

        // Zoom limits relative to the fitted scale, used by onScale, resetScale and double tap.
        mInitScale = scale;
        mMaxScale = mInitScale * 4;
        mMidScale = mInitScale * 2.5f;
        mMinScale = mInitScale / 4;
        mMaxOverScale = mMaxScale * 5;
    }

    @Override
    public void onGlobalLayout() {
        // Runs on every layout pass so the size stays current; a deferred fit is done only once.
        mImageWidth = getWidth();
        mImageHeight = getHeight();

        if (mIsNeedRefreshScale) {
            mIsNeedRefreshScale = false;
            initScale();
        }
    }

    /**
     * Reads only the X scale; both axes match because this file only applies uniform postScale
     * factors and translations to the matrix.
     */
    private float getScale() {
        float[] values = new float[9];
        mScaleMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Drawable bounds mapped through the current matrix into view coordinates; an empty rectangle
     * at the origin when there is no drawable.
     */
    private RectF getMatrixRectF() {
        Matrix matrix = mScaleMatrix;
        RectF rectF = new RectF();
        Drawable d = getDrawable();
        if (null != d) {
            rectF.set(0f, 0f, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rectF);
        }

        return rectF;
    }

    /**
     * On an axis where the image is at least as large as the view, pulls back whichever edge has
     * come inside the view; on an axis where it is smaller, centres it. Only the matrix is
     * changed, so callers apply it with setImageMatrix. Example: view width 1080 and rect
     * 100..1500 give deltaX -100.
     */
    private void checkBorderAndCenterWhenScale() {
        if (getDrawable() == null) {
            return;
        }

        float deltaX = 0f;
        float deltaY = 0f;

        RectF rectF = getMatrixRectF();
        // 如果此时的宽度大于控件宽度 不能直接进行图片居中和按两边匹配的策略
        if (rectF.width() >= mImageWidth) {
            if (rectF.left > 0) {
                deltaX = -rectF.left;
            }

            if (rectF.right < mImageWidth) {
                deltaX = mImageWidth - rectF.right;
            }
        }

        if (rectF.height() >= mImageHeight) {
            if (rectF.top > 0) {
                deltaY = -rectF.top;
            }

            if (rectF.bottom < mImageHeight) {
                deltaY = mImageHeight - rectF.bottom;
            }
        }

        // 如果宽度小于控件宽度或高度小于控件高度，则进行居中显示
        if (rectF.width() < mImageWidth) {
            // The centred right edge is w/2 + width/2, so the delta is that minus the current
            // right edge; view 1080 and rect 100..700 give 140, moving the rect to 240..840.
            deltaX = mImageWidth / 2f - rectF.right + rectF.width() / 2f;
        }

        if (rectF.height() < mImageHeight) {
            deltaY = mImageHeight / 2f - rectF.bottom + rectF.height() / 2f;
        }

        mScaleMatrix.postTranslate(deltaX, deltaY);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Each callback carries the factor since the previous event. Shrinking is applied only
        // while the result stays above mMinScale and growing only while it stays below
        // mMaxOverScale; within 0.01 of a bound the factor is replaced so the scale lands exactly
        // on it.
        float scale = detector.getScaleFactor();

        float scaler = getScale();

        if (getDrawable() == null) {
            return true;
        }

        //缩放范围控制
        if ((scale < 1.0f && scaler * scale > mMinScale)
                || (scale > 1.0f && scaler * scale < mMaxOverScale)) {
            if (scaler * scale < mMinScale + 0.01f) {
                scale = mMinScale / scaler;
            }

            if (scaler * scale > mMaxOverScale + 0.01f) {
                scale = mMaxOverScale / scaler;
            }

            mScaleMatrix.postScale(scale, scale, detector.getFocusX(),
                    detector.getFocusY());

            checkBorderAndCenterWhenScale();

            setImageMatrix(mScaleMatrix);
        }

        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Drops any drag state so that a pinch starts without a pending offset.
        mIsScaling = true;
        resetMove();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        mIsScaling = false;
    }

    // 判断是否让ViewPager拦截touch时间,是否交给父控件处理
    private boolean checkViewPagerScroll(RectF rect, float dx) {
        // Returns true and forbids parent interception while the view must keep the gesture: once
        // dragging, while pinching an image larger than the view, or when a zoomed image can still
        // move in the direction of dx. Returns false and allows interception when the image fits
        // the view, or when its left edge is at the border during a rightward move or its right
        // edge during a leftward one, so the parent can take over at an edge. The int casts count
        // an edge within a pixel of the border as reached.
        if (isMoved) {
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }

        // The 0.01 margin keeps float rounding of a fitted image from counting as zoomed.
        boolean isOutSide = rect.width() > mImageWidth + 0.01F
                || rect.height() > mImageHeight + 0.01F;
        if (!isOutSide) {
            getParent().requestDisallowInterceptTouchEvent(false);
            return false;
        }

        //处于缩放状态不允许父级拦截
        if (mIsScaling) {
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }

        //滑出左边界
        if (dx > 0 && (int) rect.left >= 0) {
            getParent().requestDisallowInterceptTouchEvent(false);
            return false;
        }

        //滑出右边界
        if (dx < 0 && (int) rect.right <= mImageWidth) {
            getParent().requestDisallowInterceptTouchEvent(false);
            return false;
        }

        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    /**
     * Called on release; animates the scale back into the range from mInitScale to mMaxScale about
     * the view centre. Clearing the pointer count makes the next event re-anchor its position.
     */
    private void resetScale() {
        mLastPointerCount = 0;
        if (getScale() < mInitScale) {
            mAction = new AutoScaleRunnable(mInitScale, mImageWidth / 2,
                    mImageHeight / 2);
            post(mAction);
        }

        if (getScale() > mMaxScale) {
            mAction = new AutoScaleRunnable(mMaxScale, mImageWidth / 2,
                    mImageHeight / 2);
            post(mAction);
        }
    }

    /**
     * Clears the drag offsets and the drag flag at the start of a gesture or pinch.
     */
    private void resetMove() {
        //恢复状态
        offsetY = 0.0f;
        offsetX = 0.0f;
        isMoved = false;
    }

    /**
     * 自动放大缩小
     *
     */
    private class AutoScaleRunnable implements Runnable {
        /**
         * Each frame multiplies the scale by 1.07 or 0.93 until the target is reached or passed,
         * then corrects it exactly. From 1.0 to 2.5, thirteen steps reach about 2.41 and the
         * fourteenth about 2.58, after which a factor of about 0.969 lands on 2.5 in the same run.
         */
        private final float BIGGER = 1.07f;
        private final float SMALLER = 0.93f;
        private float tempScale;
        private float x;
        private float y;
        private float mTargetScale;

        public AutoScaleRunnable(float mTargetScale, float x, float y) {
            this.mTargetScale = mTargetScale;
            this.x = x;
            this.y = y;

            //设置渐变移动
            if (getScale() < mTargetScale) {
                tempScale = BIGGER;
            }

            if (getScale() > mTargetScale) {
                tempScale = SMALLER;
            }
        }

        @Override
        public void run() {
            isAutoScale = true;
            mScaleMatrix.postScale(tempScale, tempScale, x, y);
            checkBorderAndCenterWhenScale();
            setImageMatrix(mScaleMatrix);

            float currentScale = getScale();

            if (tempScale > 1.0f && currentScale < mTargetScale
                    || tempScale < 1.0f && currentScale > mTargetScale) {
                // Repeats about every 16 ms, roughly one frame at 60 Hz.
                postDelayed(this, 16);
            } else {
                //设置到最终比例
                float deltaScale = mTargetScale / currentScale;
                mScaleMatrix.postScale(deltaScale, deltaScale, x, y);
                checkBorderAndCenterWhenScale();
                setImageMatrix(mScaleMatrix);
                isAutoScale = false;
            }
        }
    }

    /**
     * Rectangle drawn during enter or exit in view coordinates, with the scale of the drawable
     * inside it, the background alpha, and the fractions of the height clipped from the top and
     * bottom. It is cloned so that the animated copy never shares state with the start and end
     * transforms.
     */
    private static class Transform implements Cloneable {
        float left, top, width, height;
        int alpha;
        float scale;
        float topPadRate = 0;
        float bottomPadRate = 0;

        @Override
        protected Transform clone() {
            try {
                Transform cloneObj = (Transform) super.clone();
                //克隆对象
                return cloneObj;
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            } catch (ClassCastException cce) {
                cce.printStackTrace();
            }
            Transform cloneObj = new Transform();

            cloneObj.left = left;
            cloneObj.top = top;
            cloneObj.width = width;
            cloneObj.height = height;
            cloneObj.alpha = alpha;
            cloneObj.scale = scale;

            //克隆失败，创建新对象返回
            return cloneObj;
        }
    }

    /**
     * Events are ignored while the raw-data tag says loading or once an exit has begun. The
     * gesture detector goes first, and an event it reports handled, such as a double tap, ends
     * processing; the scale detector sees every other event. Dragging follows the centroid of all
     * pointers.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //如果正在初始化或正在销毁释放资源,不允许操作
        if (!isRawDataLoaded() || mBeingFinish) {
            return false;
        }
        if (mGestureDetector.onTouchEvent(event)) {
            return true;
        }

        mScaleGestureDetector.onTouchEvent(event); //将触摸事件传递给伸缩探测器进行处理

        int pointerCount = event.getPointerCount();
        float totalX = 0;
        float totalY = 0;

        // Averages every pointer into one centroid, so a two-finger gesture moves the image by the
        // change in its focus.
        for (int index = 0; index < pointerCount; ++index) {
            int pointerIndex = index;
            if (pointerIndex >= 0) {
                totalX += event.getX(pointerIndex);
                totalY += event.getY(pointerIndex);
            }
        }

        float x = totalX / pointerCount;
        float y = totalY / pointerCount;

        // Re-anchors when the finger count changes, so the next move measures from the new
        // centroid.
        if (mLastPointerCount != pointerCount) {
            isCanDrag = false;
            mLastX = x;
            mLastY = y;
        }

        mLastPointerCount = pointerCount;
        RectF rectF = getMatrixRectF();

        final int action = event.getAction();

        switch (action) {
            // Starts a new velocity track, stops any fling and claims the gesture from the parent
            // until a move decides otherwise.
            case MotionEvent.ACTION_DOWN: {
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                }
                mVelocityTracker = VelocityTracker.obtain();
                if (null != mVelocityTracker) {
                    mVelocityTracker.addMovement(event);
                }
                if (null != mFlingRunnable) {
                    mFlingRunnable.cancelFling();
                    mFlingRunnable = null;
                }
                isCanDrag = false;
                mIsActionDownHappen = true;
                //恢复状态
                resetMove();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                float dx = x - mLastX;
                float dy = y - mLastY;

                isCanDrag = true;

                // The slop is tested only until the first move beyond it in a gesture.
                if (mIsActionDownHappen && isMoveAction(dx, dy)) {
                    mIsActionDownHappen = false;
                    mIsLongPress = false;
                }

                boolean p = checkViewPagerScroll(rectF, dx);

                if (getDrawable() != null) {
                    if (null != mVelocityTracker) {
                        mVelocityTracker.addMovement(event);
                    }
                    // A move is applied only with one finger and a nonzero delta, and only when
                    // already dragging, when the parent must not take the gesture, or when it is
                    // mostly vertical by more than 5 px; otherwise the delta is zeroed.
                    if (event.getPointerCount() == 1 &&
                            (dx != 0f || dy != 0f) &&
                            (isMoved || p
                                    || Math.abs(dx) < Math.abs(dy) && Math.abs(dy) > 5)) {
                        // 图片未超出控件宽度或已拖到边界外时，水平移动加阻尼
                        if (Float.compare(rectF.width(), mImageWidth) > 0) {
                            // A wider image is damped only when the move would pull an edge inside
                            // the view; a damped dx of 10 moves the image 6.
                            if ((dx > 0 && rectF.left + dx >= 0) || (dx < 0 && rectF.right + dx <= mImageWidth)) {
                                dx *= 0.6;
                            }
                        } else {
                            dx *= 0.6;
                        }

                        // A fitting image accumulates the damped movement; a wider one records how
                        // far its edge is past the border plus this move, e.g. left at 20 with dx
                        // 6 gives 26, and 0 while the edges still cover the view.
                        if ((int) rectF.width() <= mImageWidth) {
                            offsetX += dx;
                        } else {
                            if (rectF.left > 0) {
                                offsetX = rectF.left + dx;
                            } else if (rectF.right < mImageWidth) {
                                offsetX = rectF.right - mImageWidth + dx;
                            } else {
                                offsetX = 0;
                            }
                        }

                        if ((int) rectF.height() <= mImageHeight) {
                            offsetY += dy;
                        } else {
                            if (rectF.top > 0) {
                                offsetY = rectF.top + dy;
                            } else if (rectF.bottom < mImageHeight) {
                                offsetY = rectF.bottom - mImageHeight + dy;
                            } else {
                                offsetY = 0;
                            }
                        }

                        // The background fades with the vertical drag: a ratio of 0.2 gives 255 *
                        // (1 - 0.12), which is 224.
                        updateBg(((int) (255F * (1.0F - offsetRatio() * 0.6F))));

                        isMoved = true;
                    } else {
                        dx = 0;
                        dy = 0;
                    }
                }

                // With a zeroed delta this only reapplies the unchanged matrix.
                mScaleMatrix.postTranslate(dx, dy);
                setImageMatrix(mScaleMatrix);

                mLastX = x;
                mLastY = y;

                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Snaps the scale back into range first. A vertical drag beyond MAX_TRANS_SCALE
                // closes the preview; otherwise the drag is animated back and, if the gesture
                // moved, a fling starts. On cancel the tracker is released first, so no fling
                // follows.
                resetScale();

                mIsLongPress = false;

                if (MotionEvent.ACTION_CANCEL == action) {
                    if (mVelocityTracker != null) {
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }
                }

                if (offsetRatio() > MAX_TRANS_SCALE) {
                    closeImmediate();
                } else {
                    moveToOldPosition();

                    if (isCanDrag) {
                        if (null != mVelocityTracker) {
                            mVelocityTracker.addMovement(event);
                            mVelocityTracker.computeCurrentVelocity(1000);
                            float vX = mVelocityTracker.getXVelocity();
                            float vY = mVelocityTracker.getYVelocity();
                            mFlingRunnable = new FlingRunnable(getContext());
                            // Velocities are negated because FlingRunnable works in scroll
                            // positions, which grow as the image moves left or up.
                            mFlingRunnable.fling(mImageWidth, mImageHeight,
                                    (int) -vX, (int) -vY);
                            post(mFlingRunnable);
                        }
                    }
                }

                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }

                break;
            }
        }

        return true;
    }

    /**
     * Reads the tag stored under media_zoom_image_raw_data_state; a missing or non-Boolean tag
     * counts as loaded.
     */
    private boolean isRawDataLoaded() {
        Object loadState = getTag(R.id.media_zoom_image_raw_data_state);

        if (loadState == null) {
            return true;
        }

        if (!(loadState instanceof Boolean)) {
            return true;
        }

        return (boolean) loadState;
    }

    /**
     * Animates the drag offsets and background alpha back over 300 ms and returns false when both
     * offsets are already zero. Each translate listener applies only the change since its previous
     * frame; the first frame has value offsetX itself, so skipping it loses nothing. Example:
     * offsetX 30 animating 30, 27 and so on to 0 translates -3 and onward, -30 in total.
     */
    private boolean moveToOldPosition() {
        if (offsetX == 0.0F && offsetY == 0.0F) {
            return false;
        }

        List<Animator> animList = new ArrayList<>(3);

        if (offsetX != 0.0F) {
            ValueAnimator translateAnimator = ValueAnimator.ofFloat(offsetX,
                    0.0F);
            animList.add(translateAnimator);
            translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                // Zero marks that no frame has been seen yet.
                private float start = 0.0F;

                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    final float val = (Float) animation.getAnimatedValue();
                    if (start != 0.0F) {
                        float offsetX = val - start;
                        mScaleMatrix.postTranslate(offsetX, 0.0F);
                        setImageMatrix(mScaleMatrix);
                    }
                    start = val;
                }
            });
        }

        if (offsetY != 0.0F) {
            ValueAnimator translateAnimator = ValueAnimator.ofFloat(offsetY,
                    0.0F);
            animList.add(translateAnimator);
            translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                private float start = 0;

                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    final float val = (Float) animation.getAnimatedValue();
                    if (start != 0) {
                        float offsetY = val - start;
                        mScaleMatrix.postTranslate(0, offsetY);
                        setImageMatrix(mScaleMatrix);
                    }
                    start = val;
                }
            });
        }

        if (alpha != 255) {
            ValueAnimator alphaAnimator = ValueAnimator.ofInt(alpha, 255);
            animList.add(alphaAnimator);
            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int val = (int) animation.getAnimatedValue();
                    updateBg(val);
                }
            });
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300L);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playTogether(animList);
        animatorSet.start();

        return true;
    }

    /**
     * 快速关闭预览
     */
    private void closeImmediate() {
        // Sends ACTION_CLOSE_IMMEDIATE to the host, and does nothing if there is none or it has
        // been collected.
        if (mIPreviewControlRef == null || mIPreviewControlRef.get() == null) {
            return;
        }
        mIPreviewControlRef.get().doAction("ACTION_CLOSE_IMMEDIATE", this);
    }

    private void requestShowContextMenu() {
        if (mIPreviewControlRef == null || mIPreviewControlRef.get() == null) {
            return;
        }
        // Asks the host to show its menu for this view.
        mIPreviewControlRef.get().doAction("ACTION_SHOW_MENU_IMMEDIATE", this);
    }

    /**
     * Straight-line distance against the slop, e.g. dx 3 and dy 4 give 5 px, compared with 3 dp in
     * pixels.
     */
    private boolean isMoveAction(float dx, float dy) {
        return Math.sqrt((dx * dx) + (dy * dy)) > TOUCH_SLOP;
    }

    /**
     * Only the vertical drag counts: offsetY -400 in a 1920 px view gives about 0.208, which
     * closes the preview on release.
     */
    private float offsetRatio() {
        if (offsetY == 0.0F || mImageHeight == 0) {
            return 0.0F;
        }
        return Math.abs(offsetY / ((float) mImageHeight));
    }

    /**
     * Stores the value so animations can start from it, and reports it to the host scaled to 0..1.
     */
    private void updateBg(int alpha) {
        this.alpha = alpha;
        if (mOnAlphaChangedRef != null && mOnAlphaChangedRef.get() != null) {
            mOnAlphaChangedRef.get().onAlphaChanged((float) alpha / 255F);
        }
    }

    /**
     * Clearing the transforms makes the next draw rebuild them from the new thumbnail.
     */
    public void setThumbRect(Rect pRect) {
        mThumbRect = pRect;
        mAnimTransform = null;
        mEndTransform = null;
        mStartTransform = null;
    }

    /**
     * Visible part of the thumbnail, compared with its height by initTransform to derive how much
     * to clip from the top and bottom.
     */
    public void setVisibleRect(Rect pRect) {
        mVisibleRect = pRect;
    }

    //region final-------------- 进场动画 --------------
    public void transformIn() {
        // Marks an enter as pending and starts fading the background from 0 toward 75; the
        // invalidate lets onDraw build the transforms and start the animator, which then stops
        // this fade and drives the alpha itself.
        mTransformStart = true;
        mStatus = Status.IN;
        alphaTo(0, 75);
        invalidate();
    }

    /**
     * Takes effect only before onDraw has started the enter animation; it returns to normal
     * drawing and fades the background to opaque from its current value.
     */
    public void transformInCancel() {
        if (mTransformStart) {
            mTransformStart = false;
            mStatus = Status.NORMAL;
            alphaTo(alpha, 255);
        }
    }

    /**
     * Background fade started by alphaTo; cancelled when the transform animator starts or another
     * fade begins.
     */
    private ValueAnimator inAlphaBgAnimator = null;

    /**
     * Duration is max(300, 1.8 * difference): 0 to 75 takes 300 ms and 0 to 255 takes 459 ms. The
     * fade cancels itself when the shared alpha differs from the value it set last, meaning
     * another caller of updateBg has changed it.
     */
    private void alphaTo(int pOriAlpha, int toAlpha) {
        if (pOriAlpha == toAlpha) {
            return;
        }

        stopInAlphaBgAnimator();

        ValueAnimator alphaAnimator = ValueAnimator.ofInt(pOriAlpha, toAlpha);
        int oriToDesDiff = Math.abs(toAlpha - pOriAlpha);
        alphaAnimator.setDuration(Math.max(300, (int) (oriToDesDiff * 1.8)));
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            private int lastAlpha = -1;
            private boolean begin = false;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int alpha = (int) animation.getAnimatedValue();
                if (!begin || ZoomImageView.this.alpha == lastAlpha) {
                    begin = true;
                    lastAlpha = alpha;
                    updateBg(alpha);
                } else {
                    //有被人修改导致当前alpha != lastAlpha，强制停下
                    animation.cancel();
                }
            }
        });
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                inAlphaBgAnimator = null;
            }
        });
        inAlphaBgAnimator = alphaAnimator;
        inAlphaBgAnimator.start();
    }

    private void stopInAlphaBgAnimator() {
        if (inAlphaBgAnimator != null) {
            inAlphaBgAnimator.cancel();
            inAlphaBgAnimator = null;
        }
    }

    //endregion

    //region final-------------- 退场动画 --------------

    public void transformOut(TransformListener transformListener) {
        // Blocks further touches, then reports completion at once when there is no drawable or
        // size; otherwise it captures the current frame as the exit start and redraws so onDraw
        // starts the animation.
        mBeingFinish = true;
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
            if (transformListener != null) {
                transformListener.onTransformComplete(Status.OUT);
            }
            return;
        }
        setTransformListener(transformListener);
        offsetEndTransform();
        mTransformStart = true;
        mStatus = Status.OUT;
        invalidate();
    }

    private void offsetEndTransform() {
        // An exit starts from what is on screen: during a running enter it takes the current
        // animated frame; otherwise it takes the drawable rectangle under mScaleMatrix, so the
        // zoom and pan are kept. initTransform runs first so the bitmap size is known. The two
        // clones keep the exit start and the drawn frame independent.
        Transform offsetTransform = null;
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
            mAnimator = null;
            offsetTransform = mAnimTransform;
        }

        if (offsetTransform == null) {
            initTransform();
            offsetTransform = mEndTransform;
            if (offsetTransform == null) {
                return;
            }
            RectF cRect = new RectF(0, 0, mBitmapWidth, mBitmapHeight);
            mScaleMatrix.mapRect(cRect);
            offsetTransform.left = cRect.left;
            offsetTransform.top = cRect.top;
            offsetTransform.width = cRect.width();
            offsetTransform.height = cRect.height();
            offsetTransform.scale = getScale();
        }
        offsetTransform.alpha = alpha;
        mEndTransform = offsetTransform.clone();
        mAnimTransform = offsetTransform.clone();
    }

    /**
     * Receives onTransformComplete when a transform animation ends or is cancelled.
     */
    public void setTransformListener(TransformListener pTransformListener) {
        mTransformListener = pTransformListener;
    }
    //endregion

    @Override
    protected void onDraw(final Canvas canvas) {
        // During enter or exit the drawable is drawn by hand: the canvas moves to the animated
        // rectangle, clips to it minus the padded fractions, and draws the drawable scaled and
        // centred inside, so it is cropped like centre-crop. Example: a 1000x500 bitmap at scale
        // 0.2 in a 100x100 rectangle is drawn 200x100 and shifted -50 horizontally. The animator
        // starts from here, after the transforms exist.
        if (getDrawable() == null) {
            super.onDraw(canvas);
            return;
        }

        if (mStatus == Status.IN || mStatus == Status.OUT) {
            if (mStartTransform == null || mEndTransform == null || mAnimTransform == null) {
                initTransform();
            }

            Transform transform = mAnimTransform;
            if (transform == null) {
                super.onDraw(canvas);
                return;
            }

            updateBg(transform.alpha);

            // Save and restore keep the clip and translation from affecting later drawing.
            int saveCount = canvas.save();
            mTransformMatrix.setScale(mAnimTransform.scale, mAnimTransform.scale);
            float tempLeft = -(mBitmapWidth * mAnimTransform.scale - mAnimTransform.width) / 2;
            float tempTop = -(mBitmapHeight * mAnimTransform.scale - mAnimTransform.height) / 2;
            mTransformMatrix.postTranslate(tempLeft, tempTop);

            canvas.translate(mAnimTransform.left, mAnimTransform.top);

            // A top rate of 0.2 on a 300 px height starts the clip at 60; without a rate the clip
            // starts at 0.
            float top = mAnimTransform.height;
            if (mAnimTransform.topPadRate > 0.0f) {
                top *= mAnimTransform.topPadRate;
            } else {
                top = 0;
            }
            float bottom = mAnimTransform.height;
            if (mAnimTransform.bottomPadRate > 0.0f) {
                bottom -= (mAnimTransform.bottomPadRate) * bottom;
            }

            canvas.clipRect(0.0f,
                    top,
                    mAnimTransform.width,
                    bottom);

            canvas.concat(mTransformMatrix);
            getDrawable().draw(canvas);
            canvas.restoreToCount(saveCount);

            if (mTransformStart) {
                startTransform();
            }
            return;
        }
        super.onDraw(canvas);
    }

    private void startTransform() {
        // Consumes the pending flag so only one animator starts. Entry goes from the thumbnail to
        // the fitted rectangle; exit reverses the pair and fades the background to 0, writing
        // these alphas into the stored transforms. Eight properties are interpolated together over
        // 250 ms, and each frame copies them into mAnimTransform and redraws.
        mTransformStart = false;

        if (mAnimTransform == null) {
            return;
        }

        Transform pStartTransform;
        Transform pEndTransform;
        if (mStatus == Status.IN) {
            pStartTransform = mStartTransform;
            pEndTransform = mEndTransform;
        } else if (mStatus == Status.OUT) {
            pStartTransform = mEndTransform;
            pStartTransform.alpha = alpha;
            pEndTransform = mStartTransform;
            pEndTransform.alpha = 0;
        } else {
            return;
        }

        stopInAlphaBgAnimator();

        // The background fade was stopped above, so from here only this animator changes the
        // alpha.
        mAnimator = new ValueAnimator();

        mAnimator.setDuration(TRANSFORM_DURATION);
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        PropertyValuesHolder pScale = PropertyValuesHolder.ofFloat("animScale",
                pStartTransform.scale,
                pEndTransform.scale);
        PropertyValuesHolder pAlpha = PropertyValuesHolder.ofInt("animAlpha",
                pStartTransform.alpha,
                pEndTransform.alpha);
        PropertyValuesHolder pLeft = PropertyValuesHolder.ofFloat("animLeft",
                pStartTransform.left,
                pEndTransform.left);
        PropertyValuesHolder pTop = PropertyValuesHolder.ofFloat("animTop",
                pStartTransform.top,
                pEndTransform.top);
        PropertyValuesHolder pWidth = PropertyValuesHolder.ofFloat("animWidth",
                pStartTransform.width,
                pEndTransform.width);
        PropertyValuesHolder pHeight = PropertyValuesHolder.ofFloat("animHeight",
                pStartTransform.height,
                pEndTransform.height);
        PropertyValuesHolder pTopPadRate = PropertyValuesHolder.ofFloat("animTopPad",
                pStartTransform.topPadRate,
                pEndTransform.topPadRate);
        PropertyValuesHolder pBottomPadRate = PropertyValuesHolder.ofFloat("animBottomPad",
                pStartTransform.bottomPadRate,
                pEndTransform.bottomPadRate);
        mAnimator.setValues(pScale,
                pAlpha,
                pLeft,
                pTop,
                pWidth,
                pHeight,
                pTopPadRate,
                pBottomPadRate);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimTransform.alpha = (Integer) animation.getAnimatedValue("animAlpha");
                mAnimTransform.scale = (Float) animation.getAnimatedValue("animScale");
                mAnimTransform.left = (Float) animation.getAnimatedValue("animLeft");
                mAnimTransform.top = (Float) animation.getAnimatedValue("animTop");
                mAnimTransform.width = (Float) animation.getAnimatedValue("animWidth");
                mAnimTransform.height = (Float) animation.getAnimatedValue("animHeight");
                mAnimTransform.topPadRate = (Float) animation.getAnimatedValue("animTopPad");
                mAnimTransform.bottomPadRate = (Float) animation.getAnimatedValue("animBottomPad");
                invalidate();
            }
        });

        // Captured so the listener reports the direction this animator ran, even if mStatus
        // changes before it ends.
        final Status exeStatus = mStatus;
        mAnimator.addListener(new AnimatorListenerAdapter() {

            private boolean canceled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            // Runs after a cancel as well, so the listener is told either way; only an enter that
            // finished without cancellation returns to normal matrix drawing with an opaque
            // background.
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mTransformListener != null) {
                    mTransformListener.onTransformComplete(exeStatus);
                }
                //恢复图片初始化状态
                if (!canceled && mStatus == Status.IN) {
                    mStatus = Status.NORMAL;
                    updateBg(255);
                }
            }
        });

        mAnimator.start();
    }

    private void initTransform() {
        // Builds all three transforms once for the current drawable and thumbnail, and needs a
        // drawable and a measured view. The start covers the thumbnail with the larger ratio and
        // the end fits the view with the smaller one, centred. Example: a 1000x500 bitmap in a
        // 100x100 thumbnail gives 0.1 and 0.2, so 0.2; in a 1080x1920 view it gives 1.08 and 3.84,
        // so 1.08, a 1080x540 target with top 690.
        if (getDrawable() == null) {
            return;
        }

        if (mStartTransform != null
                && mEndTransform != null
                && mAnimTransform != null) {
            return;
        }

        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }

        mBitmapWidth = getDrawable().getIntrinsicWidth();
        mBitmapHeight = getDrawable().getIntrinsicHeight();

        mStartTransform = new Transform();
        mStartTransform.alpha = alpha;
        // Without a thumbnail the start is an empty rectangle at the origin with scale 0.
        if (mThumbRect == null) {
            mThumbRect = new Rect();
        }
        mStartTransform.left = mThumbRect.left;
        mStartTransform.top = mThumbRect.top;
        mStartTransform.width = mThumbRect.width();
        mStartTransform.height = mThumbRect.height();

        //通过短边计算缩放值
        float sX = ((float) mThumbRect.width()) / ((float) mBitmapWidth);
        float sY = ((float) mThumbRect.height()) / ((float) mBitmapHeight);
        mStartTransform.scale = sX > sY ? sX : sY;

        //计算结束比例
        sX = ((float) getWidth()) / ((float) mBitmapWidth);
        sY = ((float) getHeight()) / ((float) mBitmapHeight);
        mEndTransform = new Transform();
        //短对齐
        mEndTransform.scale = sX < sY ? sX : sY;
        mEndTransform.alpha = 255;

        //使结果居中，计算左上的x，y坐标
        int targetWidth = (int) (mEndTransform.scale * mBitmapWidth);
        int targetHeight = (int) (mEndTransform.scale * mBitmapHeight);
        mEndTransform.left = (getWidth() - targetWidth) / 2.0f;
        mEndTransform.top = (getHeight() - targetHeight) / 2.0f;
        mEndTransform.width = targetWidth;
        mEndTransform.height = targetHeight;

        //针对topPad和bottomPad，预留topPadRate和bottomPadRate进行偏移
        if (mVisibleRect != null && mStartTransform.height != 0) {
            if (mVisibleRect.top > 0) {
                mStartTransform.topPadRate = (1.0f * mVisibleRect.top) / mStartTransform.height;
            }
            if (mVisibleRect.bottom < mStartTransform.height) {
                mStartTransform.bottomPadRate = (1.0f * (mStartTransform.height - mVisibleRect.bottom)) / mStartTransform.height;
            }
        }

        // The drawn copy starts at the end of the geometry where the current direction begins.
        if (mStatus == Status.IN) {
            mAnimTransform = mStartTransform.clone();
        } else {
            mAnimTransform = mEndTransform.clone();
        }
    }

    /**
     * Called with IN or OUT when a transform animation ends, or with OUT at once when there is
     * nothing to animate.
     */
    public interface TransformListener {
        void onTransformComplete(Status status);
    }

    /**
     * Inertial scrolling through a Scroller whose position is the negated image offset; each frame
     * translates the matrix by the change in that position.
     */
    private class FlingRunnable implements Runnable {

        private Scroller mScroller;
        private int mCurrentX, mCurrentY;

        public FlingRunnable(Context context) {
            mScroller = new Scroller(context);
        }

        public void cancelFling() {
            mScroller.forceFinished(true);
        }

        /**
         * The range of 0 to width minus view allows scrolling across the whole image, but only on
         * an axis with no drag offset where the image is larger than the view; otherwise min
         * equals max equals start, which pins that axis. Example: width 2160 in a 1080 view with
         * left -300 gives start 300 and range 0..1080. When both starts already sit at their
         * maximum, no fling starts and run only restores the background.
         */
        private void fling(int viewWidth, int viewHeight, int velocityX,
                          int velocityY) {
            final RectF rectF = getMatrixRectF();
            if (rectF == null) {
                return;
            }

            final int startX = Math.round(-rectF.left);
            final int startY = Math.round(-rectF.top);
            int minX = startX, maxX = startX, minY = startY, maxY = startY;
            // 仅在没有拖拽偏移且图片超出控件时允许该方向惯性滑动
            if (Float.compare(offsetX, 0) == 0) {
                if (!(rectF.width() <= viewWidth)) {
                    minX = 0;
                    maxX = Math.round(rectF.width() - viewWidth);
                }
            }
            if (Float.compare(offsetY, 0) == 0) {
                if (!(rectF.height() <= viewHeight)) {
                    minY = 0;
                    maxY = Math.round(rectF.height() - viewHeight);
                }
            }
            mCurrentX = startX;
            mCurrentY = startY;

            if (startX != maxX || startY != maxY) {
                mScroller.fling(startX, startY,
                        velocityX, velocityY, minX, maxX, minY,
                        maxY);
            }
        }

        @Override
        public void run() {
            // A finished scroller ends the loop and restores the opaque background.
            if (mScroller.isFinished()) {
                updateBg(255);
                return;
            }

            if (mScroller.computeScrollOffset()) {
                final int newX = mScroller.getCurrX();
                final int newY = mScroller.getCurrY();

                // A rising scroll position moves the image left or up, so the translation is the
                // old position minus the new one.
                mScaleMatrix.postTranslate(mCurrentX - newX, mCurrentY - newY);
                setImageMatrix(mScaleMatrix);

                mCurrentX = newX;
                mCurrentY = newY;

                postDelayed(this, 16);
            } else {
                updateBg(255);
            }
        }
    }

}
