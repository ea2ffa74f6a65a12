/*
 * Draws two concentric arcs, the inner one from the first data item and the outer one from the
 * second, over dotted guide circles, with an animated total and an optional label in the middle.
 * bindData copies the list and gets the largest sweep angle from ChartHelper.calcSingleAngle. It
 * then starts a one-second animator that moves mAnimatorAngle from -90 toward -90 plus that angle,
 * invalidating on each frame. onDraw cuts each arc's sweep at the animated angle and scales the
 * center value by the same fraction, so the arcs and the number grow together. onMeasure sets the
 * ring diameter and center that all drawing uses.
 */
package net.fenrezo.android.ui.widget.chart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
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

public class DoubleRingChartView extends View {

    /**
     * Ring center in view coordinates, padding included; set in onMeasure.
     */
    private Point mRingCenter;
    /**
     * Reused for every arc so drawing allocates no rectangles.
     */
    private RectF mRingRectF;

    private Paint mDotPaint;
    private Paint mRingPaint;
    private Paint mTextPaint;

    private ValueAnimator mAnimator;

    /**
     * drawArc reads indices 0 and 1, so a bound list needs at least two entries; either entry may
     * be null, and a null entry skips its arc.
     */
    private List<BaseChartDataModel> mDataList; // 数据第一个为内环，第二个为外环

    private ChartValueFormatter mValueFormatter;

    //attrs
    private int mRingDiameter = DisplayUtil.dip2px(160);
    private int mInsideRingWidth = DisplayUtil.dip2px(15);
    private int mOutsideRingWidth = DisplayUtil.dip2px(5);
    private int mRingGap = DisplayUtil.dip2px(5);

    private String mCenterLabelText;
    private float mCenterLabelSize = DisplayUtil.sp2px(12);
    private int mCenterLabelColor = Color.parseColor("#8affffff");
    private float mCenterValueSize = DisplayUtil.sp2px(24);
    private int mCenterValueColor = Color.WHITE;

    //data
    private float mTotalData;


    /**
     * -90 degrees is the top of the circle in Canvas arc angles, which start at three o'clock and
     * run clockwise.
     */
    private final float START_ANGLE = -90;
    /**
     * Stays 360 until data is bound.
     */
    private float mMaxAngle = 360;
    /**
     * Starts at START_ANGLE, so arcs have no sweep before the animation runs.
     */
    private float mAnimatorAngle = START_ANGLE;

    public DoubleRingChartView(Context context) {
        this(context, null);
    }

    public DoubleRingChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleRingChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        getAttributes(context, attrs);

        mRingCenter = new Point();
        mRingRectF = new RectF();

        //环之间的虚线
        mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDotPaint.setStyle(Paint.Style.STROKE);
        mDotPaint.setColor(Color.LTGRAY);

        Path path = new Path();
        // A 0.5dp circle stamped every 15px along the stroke produces the dotted guide line.
        path.addCircle(0, 0, DisplayUtil.dip2px(0.5), Path.Direction.CW);
        mDotPaint.setPathEffect(new PathDashPathEffect(
                path, 15, 1, PathDashPathEffect.Style.TRANSLATE));

        //环与文字
        mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeCap(Paint.Cap.ROUND);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        setLayerType(LAYER_TYPE_SOFTWARE, null);

        setAnim();
    }

    /**
     * 绑定数据
     * <p>
     * 第一个为内环，第二个为外环
     */
    public void bindData(@NonNull List<BaseChartDataModel> dataList, ChartValueFormatter valueFormatter) {
        // The total is the sum computed by ChartHelper.sumData over the same list.
        bindData(dataList, ChartHelper.sumData(dataList), valueFormatter);
    }

    /**
     * 绑定数据
     * <p>
     * 第一个为内环，第二个为外环
     */
    public void bindData(@NonNull List<BaseChartDataModel> dataList, float totalData, ChartValueFormatter valueFormatter) {
        mValueFormatter = valueFormatter;

        // data
        mTotalData = totalData;

        // normalize data
        mDataList = new ArrayList<>(dataList);
        mMaxAngle = ChartHelper.calcSingleAngle(mDataList, mTotalData);

        startAnim();
    }

    /**
     * 开始动画
     */
    public void startAnim() {
        // The range is reset on every start, so a new mMaxAngle takes effect and the animation
        // always restarts from START_ANGLE.
        mAnimator.setFloatValues(START_ANGLE, mMaxAngle + START_ANGLE);
        if (mAnimator != null) {
            mAnimator.start();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // AXChart Area
    //
    private void getAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DoubleRingChartView);

        if (ta != null) {
            mInsideRingWidth = (int) ta.getDimension(R.styleable.DoubleRingChartView_dRingInsideStrokeSize, mInsideRingWidth);
            mOutsideRingWidth = (int) ta.getDimension(R.styleable.DoubleRingChartView_dRingOutsideStrokeSize, mOutsideRingWidth);
            mRingGap = (int) ta.getDimension(R.styleable.DoubleRingChartView_dRingGap, mRingGap);

            mCenterLabelText = ta.getString(R.styleable.DoubleRingChartView_dRingCenterLabelText);
            mCenterLabelSize = ta.getDimension(R.styleable.DoubleRingChartView_dRingCenterLabelSize, mCenterLabelSize);
            mCenterValueSize = ta.getDimension(R.styleable.DoubleRingChartView_dRingCenterValueSize, mCenterValueSize);
            mCenterLabelColor = ta.getColor(R.styleable.DoubleRingChartView_dRingCenterLabelColor, mCenterLabelColor);
            mCenterValueColor = ta.getColor(R.styleable.DoubleRingChartView_dRingCenterValueColor, mCenterValueColor);

            ta.recycle();
        }
    }

    private void setAnim() {
        // At construction mMaxAngle is still 360, so the first range is -90 to 270 until startAnim
        // replaces it.
        mAnimator = ValueAnimator.ofFloat(START_ANGLE, mMaxAngle + START_ANGLE);
        mAnimator.setDuration(1000);
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the current angle and requests a redraw; onDraw reads it for
                // both arcs and the center value.
                mAnimatorAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    //////////////////////////////////////////////////////////////////////////
    // Draw Area
    //

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mDataList == null) {
            return;
        }

        drawArc(canvas);
        drawCenterText(canvas);
    }

    private void drawArc(Canvas canvas) {
        //绘制环与环之间的虚线边界
        int insideRadius = mRingDiameter / 2 - mOutsideRingWidth - mRingGap - mInsideRingWidth / 2;
        int outsideRadius = mRingDiameter / 2 - mOutsideRingWidth / 2;

        drawDotCircle(canvas, insideRadius);
        drawDotCircle(canvas, outsideRadius);

        //绘制内环
        BaseChartDataModel left = mDataList.get(0);
        if (left != null) {
            drawSingleArc(canvas, mInsideRingWidth, insideRadius, left.getTempValue(), left.getColor());
        }

        //绘制外环
        BaseChartDataModel right = mDataList.get(1);
        if (right != null) {
            drawSingleArc(canvas, mOutsideRingWidth, outsideRadius, right.getTempValue(), right.getColor());
        }
    }

    /**
     * 画环与环之间的虚线边界
     */
    private void drawDotCircle(Canvas canvas, float radius) {
        canvas.drawCircle(mRingCenter.x, mRingCenter.y, radius, mDotPaint);
    }

    private void drawSingleArc(Canvas canvas, int strokeWidth, float radius, float sweepAngle, @ColorInt int color) {
        //动画未到该弧终点时只画到动画角度，否则画完整弧
        float currentAngle = START_ANGLE + sweepAngle;
        // Example: an arc with a sweep of 120 ends at 30; while the animator is at 0, 30 >= 0, so
        // the sweep is cut to 90; once the animator passes 30, the full 120 is drawn.
        if (currentAngle >= mAnimatorAngle) {
            sweepAngle = mAnimatorAngle - START_ANGLE;
        }

        //环
        mRingPaint.setStrokeWidth(strokeWidth);
        mRingPaint.setColor(color);
        mRingRectF.set(mRingCenter.x - radius,
                mRingCenter.y - radius,
                mRingCenter.x + radius,
                mRingCenter.y + radius);
        // useCenter is false, so only the stroked arc is drawn, with round caps from mRingPaint.
        canvas.drawArc(mRingRectF, START_ANGLE, sweepAngle, false, mRingPaint);
    }

    /**
     * 圈内的文本说明
     */
    private void drawCenterText(Canvas canvas) {
        mTextPaint.setTextSize(mCenterValueSize);
        mTextPaint.setColor(mCenterValueColor);

        // Scales the total by how far the animation has gone. Example: total 200, mMaxAngle 240,
        // animator at 30 gives 200*120/240=100, and the value reaches the full total when the
        // animation ends.
        float data = mTotalData * (mAnimatorAngle - START_ANGLE) / mMaxAngle;
        //数据
        ChartHelper.drawTextCenter(canvas, mValueFormatter == null ? String.valueOf(data) : mValueFormatter.format(data), mRingCenter.x, mRingCenter.y + DisplayUtil.dip2px(8), mTextPaint);

        //说明文字
        if (!TextUtils.isEmpty(mCenterLabelText)) {
            mTextPaint.setTextSize(mCenterLabelSize);
            mTextPaint.setColor(mCenterLabelColor);
            float textHeight = ChartHelper.measureTextHeight(mTextPaint);
            ChartHelper.drawTextCenter(canvas, mCenterLabelText, mRingCenter.x, (int) (mRingCenter.y - DisplayUtil.dip2px(5) - textHeight / 2), mTextPaint);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Measure Area
    //
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // If either dimension is exact, the diameter becomes the smaller content size; with only
        // wrap or unspecified modes, the last diameter is kept. Example: exact 300x200 with 10px
        // padding on every side gives min(280,180)=180 and a measured size of 200x200.
        if ((widthMode != MeasureSpec.AT_MOST && widthMode != MeasureSpec.UNSPECIFIED) || (heightMode != MeasureSpec.AT_MOST && heightMode != MeasureSpec.UNSPECIFIED)) {
            mRingDiameter = Math.min(widthSize - getPaddingLeft() - getPaddingRight(), heightSize - getPaddingTop() - getPaddingBottom());
        }

        // The measured size is always square around the diameter, whatever the specs allowed.
        setMeasuredDimension(mRingDiameter + getPaddingLeft() + getPaddingRight(), mRingDiameter + getPaddingTop() + getPaddingBottom());

        mRingCenter.set(mRingDiameter / 2 + getPaddingLeft(), mRingDiameter / 2 + getPaddingTop());
    }

    /**
     * Redraws at once, whereas setValueFormatter does not invalidate and only applies at the next
     * draw.
     */
    public void setCenterLabelText(String centerText) {
        mCenterLabelText = centerText;
        invalidate();
    }

    public void setValueFormatter(ChartValueFormatter valueFormatter) {
        mValueFormatter = valueFormatter;
    }
}
