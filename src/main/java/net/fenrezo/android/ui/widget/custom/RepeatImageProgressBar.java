/*
 * Draws a progress bar as a horizontal row of equal images: copies of the background image fill
 * the row, and copies of the foreground image are drawn over them, clipped at a width proportional
 * to the percent. onMeasure sizes the view, may shrink both bitmaps to an exact height, stores the
 * view size and calls prepareDrawData, which works out the item count and the offsets that center
 * the row; onDraw only reads those cached values. Percent changes arrive either directly through
 * bindDataWithOutAnim or through bindData, whose timer task feeds each value back into
 * bindDataWithOutAnim. Without a background image the view keeps the default measure and draws
 * nothing.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import net.fenrezo.android.common.tools.BitmapUtil;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.tools.ValueTimerTask;

/**
 * 重复出现的图片绘制的进度条
 */
public class RepeatImageProgressBar extends View {
    private Bitmap mBackgroundBitmap;
    private Bitmap mForegroundBitmap;
    /**
     * Fraction of the row covered by the foreground; bindDataWithOutAnim keeps it within 0..1,
     * while the attribute value is taken as given.
     */
    private float mPercent;
    private int mShiftLeft; /* 默认居中排列 */
    private int mShiftTop;

    private RectF mForegroundDestRect; // 前景的裁剪区域
    private int mDrawableWidth;
    private int mDrawableHeight;
    /**
     * Until onMeasure stores the measured size these hold getWidth()/getHeight() from the
     * constructor, which are 0 before layout, so onDraw draws nothing.
     */
    private int mViewWidth;
    private int mViewHeight;
    private int mItemLeftMargin; //每个图片左边的边距
    private int mMaxItemCount; //最多有多少个item
    private int mItemCount; //实际有多少个显示的item
    private int mFixItemCount; //固定item数，不受控件宽度影响


    private ValueTimerTask mAnimTimerTask;
    private float mCurrentPercent;


    public RepeatImageProgressBar(Context context) {
        this(context, null);
    }

    public RepeatImageProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RepeatImageProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }


    private void initViews(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RepeatImageProgressBar);
        Drawable bg = typedArray.getDrawable(R.styleable.RepeatImageProgressBar_ripb_backgroundImage);
        Drawable fg = typedArray.getDrawable(R.styleable.RepeatImageProgressBar_ripb_foregroundImage);
        mItemLeftMargin = (int) typedArray.getDimension(R.styleable.RepeatImageProgressBar_ripb_itemLeftMargin, 0);
        mMaxItemCount = typedArray.getInt(R.styleable.RepeatImageProgressBar_ripb_maxItemCount, 10);
        mFixItemCount = typedArray.getInt(R.styleable.RepeatImageProgressBar_ripb_fixItemCount, 0);
        mItemCount = mFixItemCount;
        mPercent = typedArray.getFloat(R.styleable.RepeatImageProgressBar_ripb_percent, 0);
        typedArray.recycle();

        // Both drawables must be BitmapDrawable, since the cast fails for any other drawable type.
        mBackgroundBitmap = bg != null ? ((BitmapDrawable) bg).getBitmap() : null;
        mForegroundBitmap = fg != null ? ((BitmapDrawable) fg).getBitmap() : null;

        // Everything after this needs the background's size; the clip rect and timer task are only
        // created here, so drawing the foreground and bindData both require a background image.
        if (mBackgroundBitmap == null) {
            return;
        }

        mDrawableWidth = mBackgroundBitmap.getWidth();
        mDrawableHeight = mBackgroundBitmap.getHeight();

        mForegroundDestRect = new RectF();

        mViewWidth = getWidth();
        mViewHeight = getHeight();

        // Each value the task hands to doWork goes through bindDataWithOutAnim, so animated values
        // are clamped and redrawn the same way as direct ones.
        mAnimTimerTask = new ValueTimerTask() {
            @Override
            protected void doWork(float pValue) {
                bindDataWithOutAnim(pValue);
            }
        };

    }

    private void prepareDrawData() {
        // Without a fixed count, or after the count is reset to zero, it is derived from the view
        // width here; a fixed count set from attributes is kept as it is.
        if (mItemCount == 0 || mFixItemCount == 0) {
            // Example: width 300, image 40, margin 10 gives (300 + 10) / (40 + 10) = 6 items;
            // adding one margin to the width accounts for the last item having no margin after it.
            mItemCount = (mViewWidth + mItemLeftMargin) / (mDrawableWidth + mItemLeftMargin); //最多可容纳多少个图片
            mItemCount = Math.min(mItemCount, mMaxItemCount);
        }
        // The leftover width is split on both sides: with the numbers above, (300 - 240 - 50) / 2
        // = 5, so the row spans 5..295. Height 60 with image 40 gives a top shift of 10, and an
        // image taller than the view is pinned to the top.
        mShiftLeft = (mViewWidth - (mDrawableWidth * mItemCount) - (mItemLeftMargin * (mItemCount - 1))) / 2;
        mShiftTop = (mViewHeight - mDrawableHeight) / 2;
        if (mShiftTop < 0) {
            mShiftTop = 0;
        }
    }

    /**
     * Replaces both bitmaps with copies scaled to the given size and updates the cached size, so
     * item count and offsets are then computed from the scaled dimensions.
     */
    private void refreshDrawable(int originalWidth, int ratioWidth, int destHeight) {
        mBackgroundBitmap = BitmapUtil.scaleBitmap(mBackgroundBitmap, ratioWidth, destHeight);
        mForegroundBitmap = BitmapUtil.scaleBitmap(mForegroundBitmap, ratioWidth, destHeight);
        mDrawableWidth = ratioWidth;
        mDrawableHeight = destHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stays blank until onMeasure has stored a real width.
        if (mViewWidth <= 1) {
            return;
        }
        // All drawing below is relative to the top-left corner of the centered row.
        canvas.translate(mShiftLeft, mShiftTop);

        //draw background
        int left = 0;
        for (int i = 0; i < mItemCount; i++) {
            if (mBackgroundBitmap == null || mBackgroundBitmap.isRecycled()) {
                break;
            }
            canvas.drawBitmap(mBackgroundBitmap, left, 0, null);
            left += mDrawableWidth + mItemLeftMargin;
        }
        if (mPercent <= 0) {
            return;
        }
        //draw foreground
        left = 0;
        // The clip width is the row's width (view width minus both side shifts) times the percent:
        // 290 * 0.5 = 145 with the numbers above.
        int clipRight = (int) ((mViewWidth - mShiftLeft * 2) * mPercent);
        mForegroundDestRect.set(0, 0, clipRight, mDrawableHeight);
        canvas.clipRect(mForegroundDestRect);
        for (int i = 0; i < mItemCount; i++) {
            if (mForegroundBitmap == null || mForegroundBitmap.isRecycled()) {
                return;
            }
            canvas.drawBitmap(mForegroundBitmap, left, 0, null);
            left += mDrawableWidth + mItemLeftMargin;

            // With a clip of 145, items start at 0, 50 and 100; after the third, left is 150, so
            // the loop stops instead of drawing images wholly outside the clip.
            if (left >= clipRight) {
                break;
            }
        }

    }

    public void bindDataWithOutAnim(float percent) {
        mPercent = percent;

        if (mPercent < 0) {
            mPercent = 0;
        }
        if (mPercent > 1) {
            mPercent = 1;
        }

        postInvalidate();
    }

    /**
     * Animates from the current percent toward the target; the target is only clamped as each
     * value passes through bindDataWithOutAnim.
     */
    public void bindData(float percent) {
        mCurrentPercent = mPercent;
        mAnimTimerTask.setStartValue(mCurrentPercent);
        mAnimTimerTask.setStopValue(percent);
        mAnimTimerTask.startTimer(50, 25);
    }

    public void setMaxItemCount(int maxItemCount) {
        if (mMaxItemCount != maxItemCount) {
            mMaxItemCount = maxItemCount;
            // Zero makes prepareDrawData derive the count again on the coming measure.
            mItemCount = 0; //重新计算itemcount
            requestLayout();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mBackgroundBitmap == null) {
            return;
        }

        int modeW = MeasureSpec.getMode(widthMeasureSpec);
        int modeH = MeasureSpec.getMode(heightMeasureSpec);
        boolean bAdjustWidthAndHeight = false;

        int modifiedHeight;
        // Any height mode other than EXACTLY uses the image's own height.
        if ((modeH != MeasureSpec.EXACTLY) || heightMeasureSpec == 0) {
            modifiedHeight = mDrawableHeight;
        } else {
            modifiedHeight = MeasureSpec.getSize(heightMeasureSpec);
            // An exact height smaller than the image makes both bitmaps shrink to that height;
            // afterwards mDrawableHeight equals it, so a later pass with the same height does not
            // scale again.
            if (mDrawableHeight > modifiedHeight) {
                bAdjustWidthAndHeight = true;
            }
        }

        int modifiedWidth;
        modifiedWidth = mDrawableWidth;
        if (bAdjustWidthAndHeight) {
            modifiedWidth = BitmapUtil.calcRatioWidth(mDrawableHeight, modifiedHeight, modifiedWidth);
            refreshDrawable(mDrawableWidth, modifiedWidth, modifiedHeight);
        }

        int originalWidth;
        // When the width is not exact, the view wraps the fixed count, or else the maximum count,
        // of items: image 40, margin 10, max 10 gives 400 + 90 = 490.
        if ((modeW != MeasureSpec.EXACTLY) || widthMeasureSpec == 0) {
            if (mFixItemCount > 0) {
                originalWidth = (modifiedWidth * mFixItemCount) + mItemLeftMargin * (mFixItemCount - 1);
            } else {
                originalWidth = (modifiedWidth * mMaxItemCount) + mItemLeftMargin * (mMaxItemCount - 1);
            }
        } else {
            originalWidth = MeasureSpec.getSize(widthMeasureSpec);
        }

        mViewWidth = originalWidth;
        mViewHeight = modifiedHeight;

        prepareDrawData();
        setMeasuredDimension(originalWidth, modifiedHeight);
    }


    public void release() {
        // Nothing else in this class stops the animation timer.
        if (mAnimTimerTask != null) {
            mAnimTimerTask.stopTimer();
        }
    }
}
