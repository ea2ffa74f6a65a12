/*
 * Draws a row of rounded bars in which one bar, the current index, is tall and the rest are short
 * and vertically centered on it. Moving the index, either from MultiRoundRectWaveHelper or from a
 * ValueAnimator update, produces the wave. The measured size comes from the bar count, bar width,
 * margin and tall height alone.
 */
package net.fenrezo.android.ui.widget.wave;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.R;

public class MultiRoundRectWaveView extends View implements ValueAnimator.AnimatorUpdateListener {
    private Paint mPaint;
    private int mRectCount;
    private int mRectWidth;
    private int mRectNormalHeight;
    private int mRectBigHeight;
    private int mRectMargin;
    private int mRectRound;
    private int mNormalRectTopShift;
    private int mCurPos = 0;
    //是否是从左到右的动画效果
    private boolean mIsWaveDurationLR;
    private int mMaxIndex;

    private RectF mRectF;

    public MultiRoundRectWaveView(Context context) {
        super(context);
        initViews(context, null);
    }

    public MultiRoundRectWaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public MultiRoundRectWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }


    private void initViews(Context c, @Nullable AttributeSet attrs) {
        TypedArray ta = c.obtainStyledAttributes(attrs, R.styleable.MultiRoundRectWaveView);
        int color;
        mRectCount = ta.getInt(R.styleable.MultiRoundRectWaveView_mrrv_rectCount, 6);
        mRectWidth = ta.getDimensionPixelSize(R.styleable.MultiRoundRectWaveView_mrrv_rectWidth, DisplayUtil.dip2px(2));
        mRectNormalHeight = ta.getDimensionPixelSize(R.styleable.MultiRoundRectWaveView_mrrv_rectNormalHeight, DisplayUtil.dip2px(7));
        mRectBigHeight = ta.getDimensionPixelSize(R.styleable.MultiRoundRectWaveView_mrrv_rectBigHeight, DisplayUtil.dip2px(12));
        mRectMargin = ta.getDimensionPixelSize(R.styleable.MultiRoundRectWaveView_mrrv_rectMargin, DisplayUtil.dip2px(4));
        mRectRound = ta.getDimensionPixelSize(R.styleable.MultiRoundRectWaveView_mrrv_rectRound, DisplayUtil.dip2px(1));
        color = ta.getColor(R.styleable.MultiRoundRectWaveView_mrrv_rectColor, Color.WHITE);
        mIsWaveDurationLR = ta.getBoolean(R.styleable.MultiRoundRectWaveView_mrrv_waveDirectionLR, true);
        // Top offset that centers short bars on the tall one: 12 px tall and 7 px short give 2,
        // the integer half of 5.
        mNormalRectTopShift = (mRectBigHeight - mRectNormalHeight) / 2;

        ta.recycle();

        mMaxIndex = mRectCount - 1;

        mRectF = new RectF();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(color);

        // Right-to-left waves start at the last bar, matching the mirroring in setCurPos.
        if (!mIsWaveDurationLR) {
            mCurPos = mMaxIndex;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        //View没有得到宽度 跳过
        if (getWidth() <= 0) {
            return;
        }
        boolean isCur = false;
        int r = 0;
        int t, b;
        // r is each bar's left x, stepping by width plus margin; only the bar at mCurPos is drawn
        // from y 0 down to the tall height.
        for (int i = 0; i < mRectCount; i++) {
            isCur = i == mCurPos;
            t = isCur ? 0 : mNormalRectTopShift;
            b = t + (isCur ? mRectBigHeight : mRectNormalHeight);
            mRectF.set(r, t, r + mRectWidth, b);
            canvas.drawRoundRect(mRectF, mRectRound, mRectRound, mPaint);
            r += mRectWidth + mRectMargin;
        }
    }

    public void setCurPos(int curPos) {
        mCurPos = curPos;
        // Indexes above the last bar clamp to it, then right-to-left mode mirrors them, so with 6
        // bars an index of 1 lights bar 4.
        if (mCurPos > mMaxIndex) {
            mCurPos = mMaxIndex;
        }
        if (!mIsWaveDurationLR) {
            mCurPos = mMaxIndex - mCurPos;
        }

        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Size ignores the measure specs: 6 bars 2 px wide with 4 px gaps give 6*2 + 5*4 = 32 px
        // wide, and the height is the tall bar's height.
        int w = mRectCount * mRectWidth + mMaxIndex * mRectMargin;
        int h = mRectBigHeight;
        setMeasuredDimension(w, h);
    }

    /**
     * 属性动画的监听
     *
     * @param animation animation
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs an animator that produces Integer values, such as one from
        // ValueAnimator.ofInt.
        setCurPos((Integer) animation.getAnimatedValue());
    }

}
