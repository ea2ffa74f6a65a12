/*
 * Base class for padded custom chart views. bindData stores data of type T and, once a width is
 * known, has the subclass prepare it through doBindDataAction and then redraws. onMeasure sets
 * mRealWidth and mRealHeight to the content size inside the padding, and replays a bind that
 * arrived before measuring. onDraw shifts the canvas past the padding so doDrawAction draws in
 * content coordinates.
 */
package net.fenrezo.commons.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public abstract class BaseCustomView<T> extends View {

    //绘图
    protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    //去掉padding后的宽度和高度
    protected int mRealWidth;
    protected int mRealHeight;

    /**
     * Data handed to bindData; kept even while the bind is deferred, so onMeasure can replay it.
     */
    protected T mDataList;

    protected boolean mIsNeedRender;

    public BaseCustomView(Context context) {
        this(context, null);
    }

    public BaseCustomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public abstract void initView(Context context, AttributeSet attrs);

    /**
     * No-op hook; subclasses override it to start their own animation.
     */
    public void startAnimation() {
    }


    public void bindData(T bindData) {
        // Null data is ignored, and the previous data stays in place.
        if (bindData != null) {
            mDataList = bindData;
            // Before the first measure mRealWidth is 0, so the data is kept and mIsNeedRender
            // tells onMeasure to bind again.
            if (mRealWidth <= 0) {
                //此时view还没有准备好,等measure后再处理
                mIsNeedRender = true;
                return;
            }
            mIsNeedRender = false;
            //可以开始处理数据,调用doBindDataAction
            doBindDataAction();
            invalidate();
        }
    }

    public abstract void doBindDataAction();

    public abstract void doDrawAction(Canvas canvas);


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mRealWidth <= 0) {
            //宽度尚未确定，不绘制
            return;
        }
        canvas.translate(getPaddingLeft(), getPaddingTop());
        doDrawAction(canvas);

    }

    public abstract int getSuggestHeight();


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //首先得确定宽度
        mRealWidth = getMeasuredWidth();
        if (mRealWidth <= 0) {
            //宽度未确定时取measureSpec中的值
            mRealWidth = MeasureSpec.getSize(widthMeasureSpec);
        }
        if (mRealWidth <= 0) {
            return;
        }
        // Example: a measured width of 400 with 16 px padding on each side gives mRealWidth 368.
        mRealWidth = mRealWidth - getPaddingLeft() - getPaddingRight();

        //高度不是精确值时，以getSuggestHeight()为准
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY || heightMeasureSpec == 0) {
            mRealHeight = getSuggestHeight();
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mRealHeight + getPaddingTop() + getPaddingBottom());

        } else {
            mRealHeight = getMeasuredHeight();
            if (mRealHeight <= 0) {
                //高度未确定时取measureSpec中的值
                mRealHeight = MeasureSpec.getSize(heightMeasureSpec);
            }
            mRealHeight = mRealHeight - getPaddingTop() - getPaddingBottom();

        }
        // Replays the deferred bindData now that mRealWidth is set, which runs doBindDataAction
        // and invalidate.
        if (mIsNeedRender) {
            bindData(mDataList);
            mIsNeedRender = false;
        }

    }


}
