/*
 * A custom-drawn progress track with totalCount evenly spaced dots on a horizontal line. The line
 * and dots up to actualPosition use the selected colour and the rest use the normal colour. A ring
 * is drawn behind the dot at actualPosition, a bubble drawable sits above the dot at
 * targetPosition, and a glow drawable is added when both positions match. onMeasure records the
 * width and calls calculationParam, which sets the drawing rectangle and the dot spacing that
 * onDraw and getPositionX read. The position and count setters only store values and request a
 * redraw.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntRange;
import android.util.AttributeSet;
import android.view.View;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.homework.R;

public class CustomBubbleProgressBar extends View {
    /**
     * Extra space above the drawing rectangle, counted both in the measured height and in the
     * rectangle's top offset.
     */
    public static final int RING_TOP_PADDING = DisplayUtil.dip2px(7);

    //可修改参数
    private int mHorizontalPadding = DisplayUtil.dip2px(20);
    private Drawable mIndicatorDrawable;
    private Drawable mRingDrawable;
    /**
     * Colours and the indicator drawable can be replaced by XML attributes in init or later
     * through bindDrawColor.
     */
    private int mNormalColor = 0xffececec;
    
    /**
       进度条 圆圈 边框   位置类型 的Drawable颜色
     */
    
    
    private int mSelectColor = 0xff5a9ffe;
    private int mRingColor = 0xffc6defe;
    private int mLineStrokeWidth = DisplayUtil.dip2px(1.5f); // 默认dp
    private int POINT_RADIUS = DisplayUtil.dip2px(4); // 默认dp
    private int RING_RADIUS = DisplayUtil.dip2px(7); // 默认dp

    private Paint mPaint;

    /**
     * Horizontal distance between neighbouring dots, set by calculationParam.
     */
    private int mPerWidth;
    private int totalCount;
    private int mIndicatorDrawableWidth;
    private int mIndicatorDrawableHeight;
    private int mViewWidth;
    private Rect mDrawRect = new Rect();

    /**
     * Both positions start at -1, which matches no dot, so no bubble or ring is drawn and every
     * dot uses the normal colour.
     */
    private int targetPosition = -1;
    private int actualPosition = -1;

    public CustomBubbleProgressBar(Context context) {
        super(context);
        init(context, null);
    }

    public CustomBubbleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomBubbleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomBubbleProgressBar);
        int indicatorDrawableRes = typedArray.getResourceId(R.styleable.CustomBubbleProgressBar_bpb_indicator_drawable, R.mipmap.hw_green_bubble);
        int ringDrawableRes = typedArray.getResourceId(R.styleable.CustomBubbleProgressBar_bpb_ring_drawable, R.mipmap.icon_white_light_small);
        mNormalColor = typedArray.getColor(R.styleable.CustomBubbleProgressBar_bpb_normal_color, mNormalColor);
        mSelectColor = typedArray.getColor(R.styleable.CustomBubbleProgressBar_bpb_selected_color, mSelectColor);
        mRingColor = typedArray.getColor(R.styleable.CustomBubbleProgressBar_bpb_ring_color, mRingColor);
        typedArray.recycle();

        setIndicatorDrawable(indicatorDrawableRes);
        setRingDrawable(ringDrawableRes);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(mLineStrokeWidth);
    }

    private void setIndicatorDrawable(int drawableRes) {
        // Bounds are set to the intrinsic size once, and the cached width and height are used to
        // centre the bubble and to size the view.
        mIndicatorDrawable = getResources().getDrawable(drawableRes);
        mIndicatorDrawableWidth = mIndicatorDrawable.getIntrinsicWidth();
        mIndicatorDrawableHeight = mIndicatorDrawable.getIntrinsicHeight();
        mIndicatorDrawable.setBounds(0, 0, mIndicatorDrawableWidth, mIndicatorDrawableHeight);
    }

    private void setRingDrawable(int drawableRes) {
        mRingDrawable = getResources().getDrawable(drawableRes);
        mRingDrawable.setBounds(0, 0, mRingDrawable.getIntrinsicWidth(), mRingDrawable.getIntrinsicHeight());
    }

    /**
     * The new drawable and colours are only used on the next onDraw, which this method does not
     * request.
     */
    public void bindDrawColor(@DrawableRes int drawableRes, @ColorInt int normalColor, @ColorInt int selectColor, @ColorInt int ringColor) {
        setIndicatorDrawable(drawableRes);
        mNormalColor = normalColor;
        mSelectColor = selectColor;
        mRingColor = ringColor;
    }

    /**
     * Point spacing is recomputed from the last measured width, so a new count spreads the points
     * on the next draw.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        calculationParam();
        invalidate();
    }

    //实际到达的position
    public void setActualPosition(int position) {
        this.actualPosition = position;
        invalidate();
    }

    //可指示的position
    public void setTargetPosition(int position) {
        this.targetPosition = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制直线,划分未选中与选中
        int lineY = mDrawRect.top + mIndicatorDrawableHeight + POINT_RADIUS;


        // Dot 0 sits mHorizontalPadding in from the left edge of the drawing rectangle, and the
        // line runs to the same inset on the right.
        int lineStartX = mDrawRect.left + mHorizontalPadding;
        int lineEndX;
        // Position 0 also takes this branch, so the whole line is normal coloured even though dot
        // 0 is filled with the selected colour below.
        if (actualPosition <= 0) {
            lineEndX = mDrawRect.right - mHorizontalPadding;
            //全部未选中
            mPaint.setColor(mNormalColor);
            canvas.drawLine(lineStartX, lineY, lineEndX, lineY, mPaint);
        } else {

            // When actualPosition equals totalCount, the selected segment runs to the right end;
            // when there are no dots, the selected segment also fills the line instead of using
            // the spacing.
            if (actualPosition == totalCount) {
                //全部选中
                lineEndX = mDrawRect.right - mHorizontalPadding;
            } else if (totalCount == 0) {
                lineEndX = mDrawRect.right - mHorizontalPadding;
            } else {
                //有选中的值
                lineEndX = mDrawRect.left + mPerWidth * actualPosition + mHorizontalPadding;
            }


            //选中直线
            mPaint.setColor(mSelectColor);
            canvas.drawLine(lineStartX, lineY, lineEndX, lineY, mPaint);

            //未选中直线
            mPaint.setColor(mNormalColor);
            canvas.drawLine(lineEndX, lineY, mDrawRect.right - mHorizontalPadding, lineY, mPaint);

        }


        //绘制点
        for (int i = 0; i < totalCount; i++) {

            // Dots are placed at fixed steps of mPerWidth, e.g. content width 400 with a 40 px
            // inset and 5 dots gives spacing (400 - 80) / 4 = 80 and dots at x = 40, 120, 200, 280
            // and 360.
            int pointX = mDrawRect.left + mPerWidth * i + mHorizontalPadding;
            if (i == targetPosition) {
                if (i == actualPosition) {
                    //绘制亮光
                    int translateX = pointX - mRingDrawable.getBounds().width() / 2;
                    canvas.save();
                    canvas.translate(translateX, 0);
                    mRingDrawable.draw(canvas);
                    canvas.restore();
                }

                //绘制气泡
                int dx = pointX - mIndicatorDrawableWidth / 2;
                canvas.save();
                canvas.translate(dx, mDrawRect.top);
                mIndicatorDrawable.draw(canvas);
                canvas.restore();
            }


            if (i == actualPosition) {
                //绘制圆环
                mPaint.setColor(mRingColor);
                // The ring is drawn before the filled dot, so the dot covers its centre and only
                // the outer band shows.
                canvas.drawCircle(pointX, lineY, RING_RADIUS, mPaint);
            }


            //绘制实心点
            mPaint.setColor(i <= actualPosition ? mSelectColor : mNormalColor);
            canvas.drawCircle(pointX, lineY, POINT_RADIUS, mPaint);


        }
    }

    public int getPositionX(@IntRange(from = 0) int position) {
        // Indexes at or past the count map to the right edge of the drawing rectangle. Other
        // indexes use the inset and spacing without the rectangle's left offset, so they match
        // onDraw's x only when the left padding is zero.
        if (position >= totalCount) {
            return mDrawRect.right;
        }
        return mHorizontalPadding + position * mPerWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //提前测量高度，获得之后需要用的真正的测量高度
        int height = mIndicatorDrawableHeight + RING_RADIUS * 2 + getPaddingTop() + getPaddingBottom() + RING_TOP_PADDING;
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        if (specMode == MeasureSpec.UNSPECIFIED || specMode == MeasureSpec.AT_MOST) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // If the parent demanded an exact height smaller than required, the measured height is
        // raised to the required height.
        if (height > getMeasuredHeight()) {
            setMeasuredDimension(getMeasuredWidth(), height);
        }

        mViewWidth = getMeasuredWidth();

        // The spacing is recomputed on every measure, so width changes and earlier count changes
        // take effect together.
        calculationParam();

    }

    private void calculationParam() {
        int height = mIndicatorDrawableHeight + RING_RADIUS * 2;
        int width = mViewWidth - getPaddingLeft() - getPaddingRight();
        mDrawRect = new Rect();
        mDrawRect.set(0, 0, width, height);
        mDrawRect.offset(getPaddingLeft(), getPaddingTop());
        mDrawRect.offset(0, RING_TOP_PADDING);
        // With a single dot the divisor becomes 1, so that dot sits at the left inset instead of
        // causing a division by zero.
        int divisor = totalCount - 1;
        if (divisor == 0) {
            divisor = 1;
        }
        mPerWidth = (mDrawRect.width() - mHorizontalPadding * 2) / divisor;


    }


}
