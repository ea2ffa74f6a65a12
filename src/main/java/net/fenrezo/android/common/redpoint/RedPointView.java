/*
 * A View that is nothing but a red dot. It stays INVISIBLE until the manager's list holds one of
 * its bound business keys, and it measures itself as a square the size of the dot.
 * RedPointObserverHelper keeps the keys and the latest list; the view registers when attached or
 * bound and unregisters on detach.
 */
package net.fenrezo.android.common.redpoint;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.redpoint.RE_FindRedNodes.RedPointInfo;
import net.fenrezo.android.common.tools.DisplayUtil;

public class RedPointView extends View implements IRedPointObserver {

    //辅助帮助类
    private RedPointObserverHelper mRedPointObserverHelper;

    private Paint mPaint;


    @ColorInt
    private int mColor = getResources().getColor(R.color.color_ff4d2b);

    /**
     * Dot diameter in pixels, 8 dip by default. onMeasure replaces it whenever either dimension is
     * exact, and the new value persists into later measures.
     */
    private int mPointSize = DisplayUtil.dip2px(8);

    public RedPointView(Context context) {
        super(context);
        mRedPointObserverHelper = new RedPointObserverHelper();
        initViews(context, null);
    }

    public RedPointView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mRedPointObserverHelper = new RedPointObserverHelper();
        initViews(context, attrs);
    }

    public RedPointView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRedPointObserverHelper = new RedPointObserverHelper();
        initViews(context, attrs);
    }

    public void initViews(Context context, AttributeSet attrs) {
        getAttributes(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        // INVISIBLE keeps the layout space, so showing the dot later does not shift neighbouring
        // views.
        setVisibility(INVISIBLE);//默认为不可见
    }

    private void getAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RedPointView);
        if (typedArray != null) {
            mColor = typedArray.getColor(R.styleable.RedPointView_rpvPointColor, mColor);
            typedArray.recycle();
        }
    }


    @Override
    public void bind(String... businessKeys) {
        mRedPointObserverHelper.bind(businessKeys);
        // register does not push the current list, so the dot only appears after RedPointManager
        // sends its next change.
        mRedPointObserverHelper.register(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mRedPointObserverHelper.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        mRedPointObserverHelper.unRegister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void update(@NonNull List<RedPointInfo> redPointInfoList) {
        mRedPointObserverHelper.updateRedPointInfo(redPointInfoList);
        setVisibility(mRedPointObserverHelper.containsAny() ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(mColor);
        // The dot is drawn centred in the measured size.
        canvas.drawCircle(getMeasuredWidth() / 2.0F, getMeasuredHeight() / 2.0F, mPointSize / 2.0F, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        //任一方向为精确尺寸时，以较小边作为小点尺寸
        if (modeWidth != MeasureSpec.AT_MOST && modeWidth != MeasureSpec.UNSPECIFIED
                || modeHeight != MeasureSpec.AT_MOST && modeHeight != MeasureSpec.UNSPECIFIED) {
            // Example: an exact width of 20 px with wrap_content height and 300 px available gives
            // min(20, 300) = 20, so the view is 20x20. When both sides are wrap_content, the 8 dip
            // default is kept.
            mPointSize = Math.min(sizeWidth, sizeHeight);
        }
        setMeasuredDimension(mPointSize, mPointSize);
    }
}
