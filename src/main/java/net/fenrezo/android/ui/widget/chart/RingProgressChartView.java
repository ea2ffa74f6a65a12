/*
 * Draws concentric progress rings, each reaching at most 270 degrees counterclockwise from the
 * top, with each ring's description to the right of centre and an optional label and value in the
 * middle hole. bindData copies the models and requests layout, because onMeasure grows the view by
 * two ring widths and two ring spaces per model. It then starts the shared animation. onMeasure
 * fixes the centre point and the hole diameter, and drawArc and drawArcDesc both turn these into
 * the same ring radius. The animator set moves the background and then the foreground end angle
 * from -90 to 180, and each update invalidates so onDraw redraws every ring at the current angles.
 */
package net.fenrezo.android.ui.widget.chart;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.widget.chart.model.RingProgressChartModel;
import net.fenrezo.android.ui.widget.chart.util.ChartHelper;

/**
 * Description :环形百分比图表
 * (目前只做单色及单适应布局)
 */

public class RingProgressChartView extends View {

    /**
     * Models in bind order; the first one gets the outermost ring and the topmost description.
     * bindData clears and refills this list rather than keeping the caller's list.
     */
    private List<RingProgressChartModel> mDataList; // 数据模型

    // ================================== 各种样式、属性 start ===================================================
    // 是否显示 中间信息
    private boolean mShowCenterInfo = true;

    // 各环的宽度
    private int mRingWidth = DisplayUtil.dip2px(6);

    // 各环的间距
    private int mRingSpace = DisplayUtil.dip2px(12);

    // 信息label 颜色
    @ColorInt
    private int mCenterLabelTextColor = Color.parseColor("#999999");
    // 信息label 大小
    private int mCenterLabelTextSize = DisplayUtil.sp2px(12);

    // 信息content 颜色
    @ColorInt
    private int mCenterContentTextColor = Color.parseColor("#212121");
    // 信息content 大小
    private int mCenterContentTextSize = DisplayUtil.sp2px(20);

    // 最小可接受大小,也是最合适大小
    private int mSuggestCenterSize = DisplayUtil.dip2px(115);

    // ================================= 各种样式、属性 end ===================================================


    // ================================= 各种默认属性 start ==================================================
    // 起始角度
    private final float mStartAngle = -90;

    // 总角度
    private final float mTotalAngle = 270;

    // 背景圆弧 已走到的 角度
    private float mBgAngle = -90;
    // 进度圆弧 已走到的 角度
    private float mFgAngle = -90;

    //描述相关属性
    // 左边距
    private int mDescPaddingLeft = DisplayUtil.dip2px(8);
    // 底边距
    private int mDescPaddingBottom = DisplayUtil.dip2px(4);
    // center info padding
    private int mCenterInfoPadding = DisplayUtil.dip2px(6);


    // ================================= 各种默认属性 end ====================================================

    private int mCenterX; // 中心点x
    /**
     * Both centre coordinates are set in onMeasure as half of the full measured width and height,
     * padding included, and every drawing method reads them.
     */
    private int mCenterY; // 中心点y

    private String mCenterLabelText; // 中间展示的 信息label
    private String mCenterContent; // 中间展示的 信息内容

    // 中间的空洞大小(即 以该size 为直径画圆)
    /**
     * 适应布局， 则为 测量的 mRealWidth, mRealHeight 中的最小值
     * 自适应布局(符合每个环之间的一半间隙不能小于环宽度的),则为 mSuggestCenterSize
     * 否则, 暂定为 mSuggestCenterSize
     */
    private int mCenterHoleSize;

    private Paint mRingPaint; // 画圆环的画笔
    private TextPaint mTextPaint; // 画文字的画笔
    /**
     * Reused for every ring: drawArc resets it to a square of side 2 × ringR around the centre
     * before drawing.
     */
    private RectF mRingRectF; // 画arc 的外接矩形(相对于自身view)

    /**
     * Drives mBgAngle and mFgAngle; until it runs they stay at -90, so onDraw draws zero-length
     * arcs and only the descriptions and centre info show.
     */
    private Animator mAnimator; // 动画

    public RingProgressChartView(Context context) {
        this(context, null);
    }

    public RingProgressChartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingProgressChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        if (attrs != null) {
            // Each attribute falls back to the field's current default when absent; the two text
            // attributes stay null when absent, which drawCenterInfo treats as no text.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RingProgressChartView);
            if (typedArray != null) {
                // 初始化
                mShowCenterInfo = typedArray.getBoolean(R.styleable.RingProgressChartView_rpc_showCenterInfo, mShowCenterInfo);
                mRingWidth = typedArray.getDimensionPixelSize(R.styleable.RingProgressChartView_rpc_ringWidth, mRingWidth);
                mRingSpace = typedArray.getDimensionPixelSize(R.styleable.RingProgressChartView_rpc_ringSpace, mRingSpace);
                mCenterLabelText = typedArray.getString(R.styleable.RingProgressChartView_rpc_centerLabelText);
                mCenterLabelTextColor = typedArray.getColor(R.styleable.RingProgressChartView_rpc_centerLabelTextColor, mCenterLabelTextColor);
                mCenterLabelTextSize = typedArray.getDimensionPixelSize(R.styleable.RingProgressChartView_rpc_centerLabelTextSize, mCenterLabelTextSize);
                mCenterContent = typedArray.getString(R.styleable.RingProgressChartView_rpc_centerContent);
                mCenterContentTextColor = typedArray.getColor(R.styleable.RingProgressChartView_rpc_centerContentTextColor, mCenterContentTextColor);
                mCenterContentTextSize = typedArray.getDimensionPixelSize(R.styleable.RingProgressChartView_rpc_centerContentTextSize, mCenterContentTextSize);
                mSuggestCenterSize = typedArray.getDimensionPixelSize(R.styleable.RingProgressChartView_rpc_suggestCenterSize, mSuggestCenterSize);

                typedArray.recycle();
            }
        }

        // A stroked arc is centred on its path, so drawArc places the path on the middle of the
        // ring band.
        mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setTextAlign(Paint.Align.CENTER);

        // use for draw text
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setStyle(Paint.Style.FILL);

        mRingRectF = new RectF();

        // 动画设置
        ValueAnimator mBgAnimator = ValueAnimator.ofFloat(-90, 180);
        mBgAnimator.setDuration(500);
        mBgAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        // The foreground animator copies the 500 ms, -90 to 180 range and the interpolator, then
        // starts 80 ms later, so the progress arc trails the background arc.
        ValueAnimator mFgAnimator = mBgAnimator.clone();
        mFgAnimator.setStartDelay(80);

        // Each frame stores the animated end angle and invalidates; onDraw reads it for every
        // ring, so all rings grow in step.
        mBgAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mBgAngle = (float) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });

        mFgAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mFgAngle = (float) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });

        // Played together, the set ends after 580 ms, when the delayed foreground finishes.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(mBgAnimator, mFgAnimator);
        mAnimator = set;
    }

    /**
     * 可被手动调用，尽在绘制成功后调用，即 onDraw， onLayout， onFinishInflate()后再调。一般和绑定数据配对使用
     */
    public void startAnim() {
        if (mAnimator != null) {
            mAnimator.start();
        }
    }

    // 每次绑定都会重新布局并触发动画
    public void bindData(List<RingProgressChartModel> datas) {
        // Clearing first means that binding an empty or null list leaves no rings, and onMeasure
        // then adds no ring padding.
        if (getDataSize() > 0) {
            mDataList.clear();
        }

        if (!CommonUtil.isEmpty(datas)) {
            if (mDataList == null) {
                mDataList = new ArrayList<>();
            }

            mDataList.addAll(datas);
        }

        // The view size depends on the ring count, so layout is requested before the animation is
        // started.
        requestLayout();
        startAnim();
    }


    public void setCenterLabelText(String centerLabelText) {
        mCenterLabelText = centerLabelText;
        invalidate();
    }

    public void setCenterContent(String centerContent) {
        mCenterContent = centerContent;
        invalidate();
    }

    /**
     * onMeasure 请保证wrap_content 和 match_parent mode 过来时的结果值 一致, 完全自适应的不考虑
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int suggestWidth = getSuggestedMinimumWidth();
        int suggestHeight = getSuggestedMinimumHeight();

        int hPadding = getPaddingLeft() + getPaddingRight();
        int vPadding = getPaddingTop() + getPaddingBottom();

        // 有外环时，view 大小要加外环宽度 及 外环间距
        if (getDataSize() > 0) {
            // Each ring adds its width plus one spacing on both sides of the hole. Example: 2
            // rings with width 18 px and space 36 px give 2 × 2 × 54 = 216 px on each axis, on top
            // of the real padding.
            hPadding += getDataSize() * 2 * (mRingWidth + mRingSpace);
            vPadding += getDataSize() * 2 * (mRingWidth + mRingSpace);
        }

        int realWidth = 0;
        int realHeight = 0;

        // Takes the suggested hole size if it fits in the offered space, but never less than the
        // minimum width minus padding. Example: spec 1080, padding 216, suggested hole 345,
        // minimum 0: max(min(345, 864), -216) = 345, so realWidth becomes 561 once padding is
        // added back.
        if (widthSpecMode == MeasureSpec.AT_MOST) {
            // 这里暂不考虑 view 的min size
            realWidth = Math.max(Math.min(mSuggestCenterSize, widthSpecSize - hPadding), suggestWidth - hPadding);
        } else if (widthSpecMode == MeasureSpec.EXACTLY) {
            realWidth = widthSpecSize - hPadding;
        } else {
            // Unspecified size: the suggested hole size, or the minimum width minus padding if
            // that is larger.
            realWidth = Math.max(mSuggestCenterSize, suggestWidth - hPadding);
        }
        // Up to here realWidth is only the hole diameter; adding hPadding back gives the full
        // measured width.
        realWidth += hPadding;

        if (heightSpecMode == MeasureSpec.AT_MOST) {
            realHeight = Math.max(Math.min(mSuggestCenterSize, heightSpecSize - vPadding), suggestHeight - vPadding);
        } else if (heightSpecMode == MeasureSpec.EXACTLY) {
            realHeight = heightSpecSize - vPadding;
        } else {
            realHeight = Math.max(mSuggestCenterSize, suggestHeight - vPadding);
        }
        realHeight += vPadding;

        mCenterX = realWidth / 2;
        mCenterY = realHeight / 2;

        // The hole is the smaller content side, so a non-square view still gets circular rings;
        // with padding 216 and a 561 × 600 view it is min(345, 384) = 345.
        mCenterHoleSize = Math.min(realWidth - hPadding, realHeight - vPadding);

        setMeasuredDimension(realWidth, realHeight);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (getDataSize() > 0) {
            int lastDescBottom = getPaddingTop();
            int dataSize = getDataSize();
            // 文字画在 圆环的外部
            for (int i = 0; i < dataSize; i++) {
                // ringIndex counts down from dataSize to 1, so item 0 is drawn outermost and the
                // last item sits next to the hole, while descriptions stack downward in list
                // order. Each returned bottom plus mDescPaddingBottom becomes the floor for the
                // next description.
                RingProgressChartModel chartModel = mDataList.get(i);
                // 外环半径应该是递增的
                int ringIndex = dataSize - i;
                // 画一个圆环
                drawArc(chartModel, ringIndex, canvas);
                // 画一个圆环对应的文字
                lastDescBottom = drawArcDesc(chartModel, ringIndex, canvas, lastDescBottom) + mDescPaddingBottom;
            }
        }

        // Drawn after the rings so the centre text sits on top.
        if (mShowCenterInfo) {
            drawCenterInfo(canvas);
        }

    }


    /**
     * 绘制本次 圆环
     *
     * @param canvas
     */
    private void drawArc(RingProgressChartModel chartModel, int ringIndex, Canvas canvas) {

        // 内环半径
        int innerRadius = mCenterHoleSize / 2 + ((ringIndex - 1) * (mRingWidth + mRingSpace));
        // 外环半径
        int outerRadius = innerRadius + mRingWidth;
        // 画圆环的半径：外环半径减去一半圆环宽度
        int ringR = outerRadius - mRingWidth / 2;
        // Radius of the stroke's middle line: hole/2, plus one width and one spacing per ring
        // inside this one, plus half a width. Example: hole 345, ringIndex 2, width 18, space 36:
        // inner 172 + 54 = 226, outer 244, ringR 244 - 9 = 235.
        mRingRectF.set(mCenterX - ringR, mCenterY - ringR, mCenterX + ringR, mCenterY + ringR);

        float startAngle = mStartAngle;
        float totalAngle = mTotalAngle;

        mRingPaint.setStrokeWidth(mRingWidth);

        // bg
        mRingPaint.setColor(chartModel.bgColor);
        // A negative sweep draws counterclockwise from the top. As mBgAngle runs from -90 to 180
        // the sweep grows from 0 to -270, ending at the 3 o'clock position and leaving the
        // top-right quarter open for the descriptions.
        canvas.drawArc(mRingRectF, startAngle, -(mBgAngle - mStartAngle), false, mRingPaint);

        // fg
        mRingPaint.setColor(chartModel.fgColor);

        // realArc is the end angle this model's progress reaches on the same -90-based scale; a
        // progressRate of 0.5 gives 270 × 0.5 - 90 = 45.
        float realArc = totalAngle * chartModel.progressRate + startAngle;
        // The sweep follows the animation until it reaches realArc and then stays there; with
        // realArc 45 it ends at -135. Because mFgAngle never passes 180, the foreground never
        // sweeps beyond the background's 270 degrees.
        canvas.drawArc(mRingRectF, startAngle, -(Math.min(mFgAngle, realArc) - startAngle), false, mRingPaint);
    }

    /**
     * 绘制 对应圆环的说明
     *
     * @param chartModel
     * @param ringIndex
     * @param canvas
     */
    private int drawArcDesc(RingProgressChartModel chartModel, int ringIndex, Canvas canvas, int lastBottom) {
        // reset() clears any size or colour left by drawCenterInfo, so the layout is built and
        // drawn with the paint's default text settings.
        initTextPaint();

        // A layout stored on the model is reused. Otherwise one is built as wide as the space
        // right of centre minus the left gap, and then stored, so later draws keep the width from
        // the first draw.
        StaticLayout staticLayout = chartModel.getLayout();
        if (staticLayout == null) {
            // 两个 startLayout 情况下， 保证可能每个staticLayout 占用的 位置都较小
            staticLayout = new StaticLayout(chartModel.desc, mTextPaint, getMeasuredWidth() - mCenterX - mDescPaddingLeft,
                    Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            chartModel.setLayout(staticLayout);
        }

        // save/restore keeps the translate below from shifting the later rings and the centre
        // text.
        canvas.save();

        // 内环半径
        int innerRadius = mCenterHoleSize / 2 + ((ringIndex - 1) * (mRingWidth + mRingSpace));
        // 外环半径
        int outerRadius = innerRadius + mRingWidth;
        // 画圆环的半径：外环半径减去一半圆环宽度
        int ringR = outerRadius - mRingWidth / 2;

        int transX = mCenterX + mDescPaddingLeft;

        // dy is the y of this ring's stroke middle at its top, the point the description lines up
        // with.
        int dy = mCenterY - ringR;

        // Example: centre y 280 and ringR 235 give dy 45, so a 40 px layout starts at 45 - 20 =
        // 25. With that bottom of 65 and 12 px spacing, the next ring (ringR 181, dy 99) starts at
        // max(79, 77) = 79.
        int staticHeight = staticLayout.getHeight();

        // 描述文字的大体中心位置应与所在圆环的 竖直中心线处于同一高度
        // 这里相对于上个绘制文字的起始高度不能太矮, lastBottom 取在由描述性文字决定的最小可接受的高度即可
        int transY = Math.max(dy - staticHeight / 2, lastBottom);
        canvas.translate(transX, transY);
        staticLayout.draw(canvas);
        canvas.restore();
        // Returns the description's bottom edge so the caller can chain the next one below it.
        return transY + staticHeight;

    }

    /**
     * 绘制 中心信息 label +  content
     *
     * @param canvas
     */
    private void drawCenterInfo(Canvas canvas) {
        // Each text is measured at its own size first, so each line's y can depend on whether the
        // other line is present.
        initTextPaint();

        boolean hasLabel = !TextUtils.isEmpty(mCenterLabelText);
        int labelH = 0;
        if (hasLabel) {
            mTextPaint.setTextSize(mCenterLabelTextSize);
            labelH = (int) ChartHelper.measureTextHeight(mTextPaint);
            // A text counts only if the helper reports a positive height at its size.
            hasLabel = labelH > 0;
        }

        boolean hasCenter = !TextUtils.isEmpty(mCenterContent);
        int centerH = 0;
        if (hasCenter) {
            mTextPaint.setTextSize(mCenterContentTextSize);
            centerH = (int) ChartHelper.measureTextHeight(mTextPaint);
            hasCenter = centerH > 0;
        }

        if (!hasLabel && !hasCenter) {
            return;
        }

        // draw
        if (hasLabel) {
            mTextPaint.setTextSize(mCenterLabelTextSize);
            mTextPaint.setColor(mCenterLabelTextColor);
            int y;
            if (hasCenter) {
                // With both texts, the label moves up by half its height plus mCenterInfoPadding
                // and the content moves down by half its own height, splitting them around the
                // centre line; a text shown alone uses the centre y.
                y = mCenterY - labelH / 2 - mCenterInfoPadding;
            } else {
                y = mCenterY;
            }
            ChartHelper.drawTextCenter(canvas, mCenterLabelText, mCenterX, y, mTextPaint);

        }

        if (hasCenter) {
            mTextPaint.setTextSize(mCenterContentTextSize);
            mTextPaint.setColor(mCenterContentTextColor);
            int y;
            if (hasLabel) {
                y = mCenterY + centerH / 2;
            } else {
                y = mCenterY;
            }
            ChartHelper.drawTextCenter(canvas, mCenterContent, mCenterX, y, mTextPaint);
        }
    }


    /**
     * reset() also clears colour and text size, so every caller sets those after calling this.
     */
    private void initTextPaint() {
        mTextPaint.reset();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL);
    }

    private int getDataSize() {
        return CommonUtil.getSize(mDataList);
    }


}
