/*
 * Abstract base for custom views that draw a bound data object inside the padded content area.
 * Subclasses supply initView, doBindDataAction and doDrawAction. bindData stores the data and, if
 * the view has no width yet, sets mIsNeedRender; onMeasure then replays the bind once the width is
 * known. onMeasure also derives the height from getSuggestHeight when the height is not exact, and
 * onDraw shifts the canvas by the padding before delegating to the subclass.
 */
package net.fenrezo.android.ui.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public abstract class BaseCustomView<T> extends View {

    protected Paint mPaint;
    protected boolean mIsNeedRender;
    protected T mDataList;
    /**
     * Content width and height with padding removed, as computed in onMeasure.
     */
    protected int mRealWidth;
    protected int mRealHeight;
    /**
     * Sentinel returned by getSuggestHeight meaning "use the content width as the height".
     */
    protected static final int SUGGEST_HEIGHT_SQUARE = -1;

    public BaseCustomView(Context context) {
        this(context, null);
    }

    public BaseCustomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Runs inside the base constructor, so subclass field initializers have not yet run when
        // initView is entered.
        initView(context, attrs);
    }

    public abstract void initView(Context context, AttributeSet attrs);

    public void bindData(T data) {
        // Null is ignored, so earlier data stays bound.
        if (data == null) {
            return;
        }
        mDataList = data;
        if (mRealWidth <= 0) {
            // 数据绑定时机小于view绘制时机的时候
            // 在view的绘制过程中重新绑定
            mIsNeedRender = true;
            return;
        }
        mIsNeedRender = false;
        // Runs before invalidate so the subclass can prepare its values with the current size
        // before the next draw.
        doBindDataAction();
        invalidate();
    }

    /**
     * Subclass hook that converts mDataList into drawable values; it is called only once
     * mRealWidth is positive.
     */
    public abstract void doBindDataAction();

    public abstract void doDrawAction(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRealWidth <= 0) {
            return;
        }
        // After this shift, subclasses draw in content coordinates from 0 to mRealWidth and 0 to
        // mRealHeight.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        doDrawAction(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mRealWidth = getMeasuredWidth();
        if (mRealWidth <= 0) {
            // 先解决在最开始使用wrap_content时候无法取值的问题
            mRealWidth = MeasureSpec.getSize(widthMeasureSpec);
        }
        if (mRealWidth <= 0) {
            return;
        }
        // For example, a width of 400 with 20 of padding on each side leaves 360.
        mRealWidth -= getPaddingLeft() + getPaddingRight();
        // Any height that is not exact is computed from the content width instead.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY || heightMeasureSpec == 0) {
            mRealHeight = getSuggestHeight(mRealWidth);
            if (mRealHeight == SUGGEST_HEIGHT_SQUARE) {
                mRealHeight = mRealWidth;
            }
            // The width keeps the spec size. With a square suggestion, a content width of 360 and
            // 10 of padding top and bottom give a measured height of 380.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mRealHeight + getPaddingTop() + getPaddingBottom()); //解决wrap_content
        } else {
            // 如果高度有值就用真正的高度去绘制
            mRealHeight = getMeasuredHeight();
            if (mRealHeight <= 0) {
                // 先解决在最开始使用wrap_content时候无法取值的问题
                mRealHeight = MeasureSpec.getSize(heightMeasureSpec);
            }
            mRealHeight -= getPaddingTop() + getPaddingBottom();
        }
        // Replays a bind that arrived before measurement. The flag is cleared afterward so the
        // bind is not repeated on the next measure.
        if (mIsNeedRender) {
            // view的测量流程在数据绑定之后的情况，在修正完view的实际宽度之后,重新用最新宽度来绑定
            bindData(mDataList);
            mIsNeedRender = false;
        }
    }

    /**
     * 获取当前需要绘制的view的高度
     * 考虑绘制正方形，目前这个可以适用于大部分情况
     *
     * @param realWidth 实际绘制的时候view的宽度（去除了padding）
     * @return 建议高度
     */
    public int getSuggestHeight(int realWidth) {
        // Default square shape; subclasses override this to return a height in pixels for the
        // given content width.
        return SUGGEST_HEIGHT_SQUARE;
    }

    /**
     * 开启动画
     */
    public void startAnimation() {
    }
}
