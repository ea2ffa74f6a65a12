/*
 * Draws an animated ring-shaped pie chart with a total value and an optional label in its hole.
 * bindData copies the list, has ChartHelper.calcAngle prepare it, stores the total and starts a
 * one-second animation that moves mAnimatorAngle from -90 to 270 degrees. On each frame the view
 * redraws: drawArc reads each model's tempValue as its sweep angle and stops at the animated
 * angle, and drawCenterText scales the total by the same progress. onMeasure fixes the diameter,
 * center and ring width that drawing uses. Once the animation has stopped, the pie is also drawn
 * into an offscreen bitmap, and that bitmap's alpha is painted blurred beneath the pie as a
 * shadow.
 */
package net.fenrezo.android.ui.widget.chart;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.R;
import net.fenrezo.commons.widget.chart.model.BaseChartDataModel;
import net.fenrezo.android.ui.widget.chart.util.ChartHelper;

/**
 * 圆环形状饼状图，支持动画，阴影
 */

public class RingPieChartView extends View {

    /**
     * 起始角度
     */
    private final float START_ANGLE = -90;
    /***
     * 总角度(顺时针为正向)
     */
    private final float TOTAL_ANGLE = 360;

    /***
     * 中心空洞
     */
    private int mCenterHoleSize = DisplayUtil.dip2px(115);
    /***
     * 由饼状图绘制的半径计算(直径值)
     */
    private int mPieDiameter = DisplayUtil.dip2px(210);
    /***
     * 环形宽度(每个圆相对差值)
     */
    private int mRingWidth;
    /**
     * Each slice's ring is this many pixels thinner than the one at the previous index: with ring
     * width 47 and offset 4, index 2 draws 39 wide. A value of 0 keeps all slices equal.
     */
    private int mRingWidthOffset = 0;
    /***
     * 环形图画笔
     */
    private Paint mPiePaint;
    /***
     * 环形图文字画笔
     */
    private Paint mTextPaint;

    /***
     * 环形图的图形矩阵
     */
    private RectF mPieRectF;
    /**
     * Set in onMeasure; any draw before a measure uses (0, 0).
     */
    private Point mPieCenter;

    private List<BaseChartDataModel> mDataList;
    /**
     * Holds either the summed data or the total passed to bindData. A value of 0 switches drawArc
     * to the empty ring.
     */
    private float mTotalData;
    private String mUnit;

    /**
     * 设置一下数字的格式
     */
    private ChartValueFormatter mValueFormatter;

    /**
     * 当数据为空时候是否显示圆环
     */
    private boolean mShowRingWhenEmpty = true;
    /**
     * 是否显示中心区域文字
     */
    private boolean mShowCenterInfo = true;
    /**
     * 圆环中心文字
     */
    private String mCenterLabelText;
    private float mCenterLabelSize = DisplayUtil.sp2px(12);
    private int mCenterLabelColor = Color.parseColor("#999999");
    private float mCenterValueSize = DisplayUtil.sp2px(20);
    private int mCenterValueColor = Color.parseColor("#212121");


    /**
     * 动画
     */
    private ValueAnimator mAnimator;
    /**
     * Current animated end angle, from START_ANGLE to START_ANGLE + TOTAL_ANGLE; both the slices
     * and the center number are clipped to it.
     */
    private float mAnimatorAngle = START_ANGLE;
    /**
     * 阴影
     */
    private int mShadowRadius = DisplayUtil.dip2px(5);
    private int mShadowColor = Color.parseColor("#CCCCCC");
    private Paint mShadowPaint;

    /**
     * Offscreen copy of the pie, used only to derive the shadow mask. mInvalidateCanvasCopy marks
     * it for re-creation on animation frames and layout requests.
     */
    private Bitmap mPieBitmapCopy;
    private Canvas mPieCanvasCopy;
    private boolean mInvalidateCanvasCopy = true;


    public RingPieChartView(Context context) {
        this(context, null);
    }

    public RingPieChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingPieChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        getAttributes(context, attrs);
        mPieCenter = new Point();
        mPieRectF = new RectF();
        mPiePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPiePaint.setStyle(Paint.Style.STROKE);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        // The blur paint is created only when the shadow radius is positive at construction.
        if (mShadowRadius > 0) {
            mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mShadowPaint.setColor(mShadowColor);
            mShadowPaint.setMaskFilter(new BlurMaskFilter(mShadowRadius, BlurMaskFilter.Blur.NORMAL));
        }

        // BlurMaskFilter takes effect only with software rendering, since hardware-accelerated
        // canvases ignore mask filters.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // The animator is created here, so startAnim finds it non-null after construction.
        setAnim();
    }

    /**
     * Only stores the value. The blur filter built at construction keeps its old radius, while
     * measuring and the shadow check use the new one.
     */
    public void setShadowRadius(int shadowRadius) {
        this.mShadowRadius = shadowRadius;
    }

    public void bindData(@NonNull List<BaseChartDataModel> barEntityList) {
        // The list is copied, so later changes to the caller's list do not affect the chart; the
        // model objects themselves are shared.
        mDataList = new ArrayList<>(barEntityList);
        ChartHelper.calcAngle(mDataList, 0);
        mTotalData = ChartHelper.sumData(barEntityList);
        startAnim();
    }

    /**
     * Uses the given total for the center number instead of a sum, while slice angles still come
     * from calcAngle on the list.
     */
    public void bindData(@NonNull List<BaseChartDataModel> barEntityList, int totalData) {
        mDataList = new ArrayList<>(barEntityList);
        ChartHelper.calcAngle(mDataList, 0);
        mTotalData = totalData;
        startAnim();
    }

    /**
     * Sets the formatter, then delegates to the summing overload.
     */
    public void bindData(@NonNull List<BaseChartDataModel> barEntityList, ChartValueFormatter valueFormatter) {
        this.mValueFormatter = valueFormatter;
        bindData(barEntityList);
    }

    /**
     * Restarting replays from -90, so the slices grow again from 12 o'clock.
     */
    public void startAnim() {
        if (mAnimator != null) {
            mAnimator.start();
        }
    }

    private void getAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RingPieChartView);
        // Each attribute falls back to the field's initial value when it is not set in XML.
        if (typedArray != null) {
            mCenterHoleSize = (int) typedArray.getDimension(R.styleable.RingPieChartView_rPieCenterHoleSize, mCenterHoleSize);
            mRingWidthOffset = (int) typedArray.getDimension(R.styleable.RingPieChartView_rPieRingWidthOffset, mRingWidthOffset);

            mCenterLabelText = typedArray.getString(R.styleable.RingPieChartView_rPieCenterLabelText);
            mCenterLabelSize = typedArray.getDimension(R.styleable.RingPieChartView_rPieCenterLabelSize, mCenterLabelSize);
            mCenterValueSize = typedArray.getDimension(R.styleable.RingPieChartView_rPieCenterValueSize, mCenterValueSize);
            mCenterLabelColor = typedArray.getColor(R.styleable.RingPieChartView_rPieCenterLabelColor, mCenterLabelColor);
            mCenterValueColor = typedArray.getColor(R.styleable.RingPieChartView_rPieCenterValueColor, mCenterValueColor);
            mShowRingWhenEmpty = typedArray.getBoolean(R.styleable.RingPieChartView_rPieShowRingWhenEmpty, mShowRingWhenEmpty);
            mShowCenterInfo = typedArray.getBoolean(R.styleable.RingPieChartView_rPieShowCenterInfo, mShowCenterInfo);
            typedArray.recycle();
        }
    }

    private void setAnim() {
        mAnimator = ValueAnimator.ofFloat(START_ANGLE, START_ANGLE + TOTAL_ANGLE);
        mAnimator.setDuration(1000);
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Every frame marks the shadow bitmap stale. The shadow is skipped while the
                // animation runs, and the first draw after it ends rebuilds the bitmap at the
                // final angle.
                mAnimatorAngle = (float) animation.getAnimatedValue();
                mInvalidateCanvasCopy = true;
                invalidate();
            }
        });
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until bindData runs.
        if (mDataList == null) {
            return;
        }

        // 优化绘制阴影
        if (mShadowRadius > 0 && !mAnimator.isRunning()) {
            // A new canvas-sized bitmap is made only when it is marked stale or missing, so
            // repeated still draws reuse it.
            if (mInvalidateCanvasCopy || mPieBitmapCopy == null || mPieCanvasCopy == null) {
                mPieBitmapCopy = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                mPieCanvasCopy = new Canvas(mPieBitmapCopy);
                mInvalidateCanvasCopy = false;
            }

            // The pie is drawn into the copy first so its alpha can form the shadow, which is
            // painted on the real canvas before the pie itself is drawn over it.
            drawArc(mPieCanvasCopy);
            drawShadow(canvas);
        }

        drawArc(canvas);
        drawCenterText(canvas);
    }

    @Override
    public void requestLayout() {
        // A layout change can alter the canvas size, so the shadow bitmap is recreated on the next
        // draw.
        mInvalidateCanvasCopy = true;
        super.requestLayout();
    }

    public void setUnit(String unit) {
        this.mUnit = unit;
    }

    /***
     * 绘制圆环
     *
     * @param canvas 画布
     */
    private void drawArc(Canvas canvas) {
        // With no total, only a gray full ring at index-0 width is drawn, if enabled, and it is
        // still clipped by the animation.
        if (mTotalData == 0) {
            if (mShowRingWhenEmpty) {
                drawSingleArc(canvas, START_ANGLE, TOTAL_ANGLE, 0, Color.GRAY);
            }

            return;
        }
        float startAngle = START_ANGLE;
        // Slices run clockwise from 12 o'clock. Zero-angle slices are skipped but keep their
        // index, so ring thickness follows list position. Once a slice ends at or past the
        // animated angle, later slices are not drawn: with the angle at 0 and a first slice of
        // 120, it draws 90 degrees and the loop stops.
        for (int index = 0; index < mDataList.size(); index++) {
            BaseChartDataModel dataModel = mDataList.get(index);
            float angle = dataModel.getTempValue();
            if (angle == 0) {
                continue;
            }

            float drawAngle = drawSingleArc(canvas, startAngle, angle, index, dataModel.getColor());
            startAngle += drawAngle;
            if (startAngle >= mAnimatorAngle) {
                return;
            }
        }
    }

    private float drawSingleArc(Canvas canvas, float startAngle, float sweepAngle, int index, @ColorInt int color) {
        // 动画
        if (startAngle + sweepAngle >= mAnimatorAngle) {
            sweepAngle = mAnimatorAngle - startAngle;
        }

        // width
        int drawRingWidth = mRingWidth - index * mRingWidthOffset;
        mPiePaint.setStrokeWidth(drawRingWidth);

        // radius
        int piePadding = mCenterHoleSize / 2 + drawRingWidth / 2;
        // The rect radius is half the hole plus half the stroke, so a stroke centered on it puts
        // its inner edge at the hole edge. Thinner later rings therefore stay on the hole and lose
        // width on the outside.
        mPieRectF.set(mPieCenter.x - piePadding, mPieCenter.y - piePadding, mPieCenter.x + piePadding, mPieCenter.y + piePadding);

        // color
        mPiePaint.setColor(color);

        canvas.drawArc(mPieRectF, startAngle, sweepAngle, false, mPiePaint);
        return sweepAngle;
    }

    /**
     * 绘制阴影
     *
     * @param canvas
     */
    private void drawShadow(Canvas canvas) {
        // extractAlpha gives an alpha-only copy; drawn with the blurred gray paint, it becomes a
        // soft shadow in the pie's shape at the same position.
        Bitmap pieShadowBitmap = mPieBitmapCopy.extractAlpha();
        canvas.drawBitmap(pieShadowBitmap, 0, 0, mShadowPaint);
    }

    /**
     * 绘制圆环中心文字
     */
    private void drawCenterText(Canvas canvas) {
        if (!mShowCenterInfo) {
            return;
        }

        mTextPaint.setTextSize(mCenterValueSize);
        mTextPaint.setColor(mCenterValueColor);
        //动画
        float totalShow = mTotalData * (mAnimatorAngle - START_ANGLE) / TOTAL_ANGLE;
        String text;
        if (mValueFormatter == null) {
            text = String.valueOf(totalShow);
        } else {
            text = mValueFormatter.format(totalShow);
        }
        if (!TextUtils.isEmpty(mUnit)) {
            text += mUnit;
        }
        // The value is drawn 5dp below the center, and the label goes above it.
        ChartHelper.drawTextCenter(canvas, text, mPieCenter.x, mPieCenter.y + DisplayUtil.dip2px(5), mTextPaint);

        if (!TextUtils.isEmpty(mCenterLabelText)) {
            mTextPaint.setTextSize(mCenterLabelSize);
            mTextPaint.setColor(mCenterLabelColor);
            float height = ChartHelper.measureTextHeight(mTextPaint);
            // The label sits 5dp plus half its measured height above the center.
            ChartHelper.drawTextCenter(canvas, mCenterLabelText, mPieCenter.x, (int) (mPieCenter.y - DisplayUtil.dip2px(5) - height / 2f), mTextPaint);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // When either side is exact, the diameter fits the smaller bounded inner size, less the
        // shadow room. Otherwise it keeps its previous value, 210dp at first.
        if (widthSpecMode != MeasureSpec.AT_MOST && widthSpecMode != MeasureSpec.UNSPECIFIED
                || heightSpecMode != MeasureSpec.AT_MOST && heightSpecMode != MeasureSpec.UNSPECIFIED) {
            mPieDiameter = Math.min(widthSpecMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight(),
                    heightSpecMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : heightSize - getPaddingTop() - getPaddingBottom()) - mShadowRadius * 2;
        }
        // The view size is the diameter plus padding plus shadow room on each side. For example,
        // an exact 300 by 400 px spec with no padding and a 10 px shadow gives diameter 280 and a
        // 300 by 300 view.
        setMeasuredDimension(mPieDiameter + getPaddingLeft() + getPaddingRight() + mShadowRadius * 2, mPieDiameter + getPaddingTop() + getPaddingBottom() + mShadowRadius * 2);

        // The center is offset by the left and top padding plus the shadow radius.
        mPieCenter.set(mPieDiameter / 2 + getPaddingLeft() + mShadowRadius, mPieDiameter / 2 + getPaddingTop() + mShadowRadius);
        // The base ring width is half the gap between diameter and hole, about 47dp for the 210dp
        // and 115dp defaults.
        mRingWidth = (mPieDiameter - mCenterHoleSize) / 2;
    }

    public void setCenterLabelText(String text) {
        this.mCenterLabelText = text;
        invalidate();
    }

    /**
     * Does not redraw; the formatter takes effect on the next draw.
     */
    public void setValueFormatter(ChartValueFormatter valueFormatter) {
        this.mValueFormatter = valueFormatter;
    }

    /**
     * Does not redraw; the setting takes effect on the next draw.
     */
    public void setShowRingWhenEmpty(boolean show) {
        this.mShowRingWhenEmpty = show;
    }
}
