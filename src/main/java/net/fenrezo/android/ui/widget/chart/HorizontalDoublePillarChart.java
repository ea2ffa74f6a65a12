/*
 * Draws a horizontal bar chart with two mirrored sides. Primary option rows sit on the left with
 * bars growing right, second option rows sit on the right with bars growing left, percentage grid
 * lines are labelled along the bottom, and a title row carries a color legend. bindData records
 * the model and, once a width is known, prepareDrawData sizes the label columns and finds the
 * largest bar percent. mChartAnimator then runs from 0 to that percent; each frame stores
 * mCurrentPercent and invalidates. onDraw paints the grid, titles and bars against the mRealWidth
 * and mRealHeight that onMeasure stored. Every draw step shares the single mPaint, so each one
 * sets the color, size, style and alignment it needs.
 */
package net.fenrezo.android.ui.widget.chart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.R;
import net.fenrezo.commons.widget.chart.model.DoublePillarChartModel;

@SuppressWarnings("ALL")
public class HorizontalDoublePillarChart extends View implements ValueAnimator.AnimatorUpdateListener {
    private static final int CATEGORY_TITLE_MARGIN = DisplayUtil.dip2px(18);//分类标题与要素标题的间隔
    private static final int CATEGORY_COLOR_PICKER_TEXT_MARGIN = DisplayUtil.dip2px(6);//分类的颜色块和文字间隔
    private static final int CATEGORY_ITEM_MARGIN = DisplayUtil.dip2px(16);//多个分类项目之间的间隔
    private static final int COLOR_PICKER_SIZE = DisplayUtil.dip2px(13);//颜色选择器大小
    private static final int TITLE_CHART_VERTICAL_MARGIN = DisplayUtil.dip2px(8);//标题和图表之间的间隔
    private static final int OPTION_MIN_HEIGHT = DisplayUtil.dip2px(24);//要素的最小高度
    private static final int OPTION_CHART_HORIZONTAL_MARGIN = DisplayUtil.dip2px(9);//要素的数量图的外边距
    private static final int CHART_UNIT_VERTICAL_MARGIN = DisplayUtil.dip2px(2);//图表和单位之间的间隔
    private static final int TEXT_BOTTOM_MARGIN = DisplayUtil.dip2px(1);//文本的底部边距

    private static final int DP_1 = DisplayUtil.dip2px(1);//1dp
    private static final int DP_3 = DisplayUtil.dip2px(3);//3dp
    private static final int DP_5 = DisplayUtil.dip2px(5);//5dp
    private static final int SP_13 = DisplayUtil.sp2px(13);

    private static final float FONT_BASE_LINE_VERTICAL_PERCENT = 0.34f;//字体的基线占字体的高度的百分比
    /**
     * The mirrored chart uses all nine labels with 100% at the center; the single-sided chart uses
     * only the first five.
     */
    private static final String[] UNIT_LIST = {"0%", "25%", "50%", "75%", "100%", "75%", "50%", "25%", "0%"};//单位列表

    private Paint mPaint;
    private int mTitleColor;//标题文本颜色
    private int mOptionColor;//要素的颜色
    private int mSplitColor;//分割线颜色
    private int mUnitColor;//单位颜色
    private int mTitleHeight;//标题的高度
    /**
     * Set by prepareDrawData and includes the chart margin; every bar starts or ends at this inset
     * from its side.
     */
    private int mOptionTextWidth;//A项目或者B项目的名称和条形图的间隙

    private ValueAnimator mChartAnimator;//动画控制器
    private DoublePillarChartModel mChartData;

    private RectF mTempRect;//临时的长方形
    private int mRealWidth, mRealHeight;//图表的实际宽高
    /**
     * The animation target. bindData resets it because getMaxLongTextSize can only raise it.
     */
    private float mMaxOptionPercent;//最长的要素比例
    private float mCurrentPercent;//动画过程中的当前比值
    private boolean mIsSingleChart;//是否是单独的柱状图
    private int m100PercentHalfWidth;//100%宽度的一半
    private boolean mIsNeedRender;//数据是否等待渲染

    public HorizontalDoublePillarChart(Context context) {
        this(context, null, 0);
    }

    public HorizontalDoublePillarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalDoublePillarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    /**
     * Keeps the default measurement when there is no model or both option lists are empty.
     * Otherwise it stores the inner width, and the inner height comes either from an exact height
     * spec or, in any other mode, from the row count. It then binds any model whose binding was
     * deferred for lack of a width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mChartData == null) {
            return;
        }
        if (CommonUtil.isEmpty(mChartData.getPrimaryOptionInfo()) && CommonUtil.isEmpty(mChartData.getSecondOptionInfo())) {
            return;
        }

        mRealWidth = getWidth();
        if (mRealWidth <= 0) {
            mRealWidth = MeasureSpec.getSize(widthMeasureSpec);
        }
        if (mRealWidth <= 0) {
            return;
        }
        //去掉padding
        mRealWidth = mRealWidth - getPaddingLeft() - getPaddingRight();

        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY && heightMeasureSpec != 0) {
            //height自己设置
            mRealHeight = getHeight();
            if (mRealHeight <= 0) {
                mRealHeight = MeasureSpec.getSize(heightMeasureSpec);
            }
            //去掉padding
            mRealHeight = mRealHeight - getPaddingTop() - getPaddingBottom();
        } else {
            //height动态计算
            int primaryCount = 0;
            if (!CommonUtil.isEmpty(mChartData.getPrimaryOptionInfo())) {
                primaryCount = mChartData.getPrimaryOptionInfo().size();
            }

            int maxColumn = primaryCount;
            if (!CommonUtil.isEmpty(mChartData.getSecondOptionInfo())) {
                maxColumn = Math.max(maxColumn, mChartData.getSecondOptionInfo().size());
            }

            // The sum is the title line, a gap, one 24dp row per option of the longer list, a gap,
            // and a line for the unit labels sized like the title. For 3 rows this gives two title
            // heights plus 8 + 72 + 2 = 82dp.
            mRealHeight = mTitleHeight +
                    TITLE_CHART_VERTICAL_MARGIN +
                    maxColumn * OPTION_MIN_HEIGHT +
                    CHART_UNIT_VERTICAL_MARGIN +
                    mTitleHeight;
            // Width is taken from the spec as given, and the padding is added back around the
            // computed content height.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mRealHeight + getPaddingTop() + getPaddingBottom());
        }

        if (mIsNeedRender) {
            // Runs the binding that bindData deferred; with mRealWidth now set, it prepares the
            // data and starts the animation.
            bindData(mChartData);
            mIsNeedRender = false;
        }
    }

    private void initViews(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalDoublePillarChart);
        mTitleColor = a.getColor(R.styleable.HorizontalDoublePillarChart_hdpc_titleColor, Color.parseColor("#b8d3ff"));
        mOptionColor = a.getColor(R.styleable.HorizontalDoublePillarChart_hdpc_optionColor, Color.parseColor("#ddffffff"));
        mSplitColor = a.getColor(R.styleable.HorizontalDoublePillarChart_hdpc_splitColor, Color.parseColor("#5e96f2"));
        mUnitColor = a.getColor(R.styleable.HorizontalDoublePillarChart_hdpc_splitColor, Color.argb(130, 255, 255, 255));
        a.recycle();
        // The animator has no values until bindData sets them. It runs for one second after a
        // 100ms delay and calls onAnimationUpdate on each frame.
        mChartAnimator = new ValueAnimator();
        mChartAnimator.setDuration(1000);
        mChartAnimator.addUpdateListener(this);
        mChartAnimator.setStartDelay(100);

        mTitleHeight = SP_13;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(SP_13);

        // The single-sided chart keeps this much room at the right edge so the centered "100%"
        // label fits.
        m100PercentHalfWidth = (int) (mPaint.measureText("100%") * 0.5f);

        mTempRect = new RectF();
    }

    public void bindData(DoublePillarChartModel chartData) {
        // A null model is ignored, and the previous model stays in place.
        if (chartData == null) {
            return;
        }
        mChartData = chartData;

        // Before the first measure with data there is no width to lay out against. The data is
        // kept, and a new layout binds it again from onMeasure.
        if (mRealWidth <= 0) {
            mIsNeedRender = true;
            requestLayout();
            return;
        }

        mIsNeedRender = false;
        // Both values are reset so bars grow from zero on every bind and the maximum is recomputed
        // only from the new lists.
        mMaxOptionPercent = 0;
        mCurrentPercent = 0;
        prepareDrawData(mChartData.getPrimaryOptionInfo(), mChartData.getSecondOptionInfo());
        mChartAnimator.setFloatValues(mCurrentPercent, mMaxOptionPercent);
        mChartAnimator.start();
    }

    private void prepareDrawData(List<DoublePillarChartModel.OptionModel> optionA, List<DoublePillarChartModel.OptionModel> optionB) {
        // The chart is single-sided only when the primary list has items and the second list is
        // empty; drawOptionChart's bar geometry depends on this.
        mIsSingleChart = !CommonUtil.isEmpty(optionA) && CommonUtil.isEmpty(optionB);
        int longestA = getMaxLongTextSize(optionA);
        int longestB = getMaxLongTextSize(optionB);
        // Estimates each character as one text size wide. A longest name of 4 characters gives 9dp
        // plus 4 × 13sp.
        mOptionTextWidth = OPTION_CHART_HORIZONTAL_MARGIN + Math.max(longestA, longestB) * SP_13;
    }

    /**
     * Returns the longest option name length in characters, or 0 for an empty list. As a side
     * effect it raises mMaxOptionPercent to the largest bar percent it sees. Each model's name and
     * chart list are read without null checks.
     */
    @SuppressWarnings("ConstantConditions")
    private int getMaxLongTextSize(List<DoublePillarChartModel.OptionModel> modelList) {
        if (CommonUtil.isEmpty(modelList)) {
            return 0;
        }
        int longest = 0;
        for (int i = 0; i < modelList.size(); i++) {
            DoublePillarChartModel.OptionModel model = modelList.get(i);
            longest = Math.max(longest, model.getName().length());

            for (int j = 0; j < model.getOptionChartList().size(); j++) {
                DoublePillarChartModel.OptionChartModel optionChartModel = model.getOptionChartList().get(j);
                float percent = optionChartModel.getPercent();
                if (percent > mMaxOptionPercent) {
                    mMaxOptionPercent = percent;
                }
            }
        }
        return longest;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until onMeasure has stored a positive width.
        if (mRealWidth <= 0) {
            return;
        }
        //数据源为空的时候不绘制
        if (mChartData == null) {
            return;
        }

        //绘制之前将零点拉到padding处
        canvas.translate(getPaddingLeft(), getPaddingTop());

        // drawOption translates the canvas to the chart top, so it must run last; the unit and
        // title steps draw from the padding origin.
        drawUnit(canvas);
        drawTitle(canvas);
        drawOption(canvas);
    }

    private void drawUnit(Canvas canvas) {
        mPaint.setTextSize(SP_13);
        int unitCount;
        float unitWidth;
        // Single-sided: 4 intervals from the label column to half a "100%" label short of the
        // right edge. Mirrored: 8 intervals between the two label columns, so index 4 (100%) falls
        // at the center. For width 400 and label column 60, the mirrored intervals are (400 − 120)
        // / 8 = 35, giving lines at 60, 95 and so on to 340, with 100% at 200.
        if (CommonUtil.isEmpty(mChartData.getSecondOptionInfo())) {
            unitCount = UNIT_LIST.length / 2;
            unitWidth = (mRealWidth - mOptionTextWidth - m100PercentHalfWidth) / unitCount;
        } else {
            unitCount = UNIT_LIST.length - 1;
            unitWidth = (mRealWidth - mOptionTextWidth * 2f) / unitCount;
        }

        mPaint.setTextAlign(Paint.Align.CENTER);
        int y = mTitleHeight + TITLE_CHART_VERTICAL_MARGIN;
        // Draws unitCount + 1 lines, one per label. Each line runs from the chart top to just
        // above the unit label line, whose baseline sits 1dp above the bottom.
        for (int i = 0; i <= unitCount; i++) {
            float currentX = mOptionTextWidth + i * unitWidth;
            mPaint.setColor(mSplitColor);
            canvas.drawLine(currentX, y, currentX, mRealHeight - mTitleHeight - CHART_UNIT_VERTICAL_MARGIN, mPaint);
            mPaint.setColor(mUnitColor);
            canvas.drawText(UNIT_LIST[i], currentX, mRealHeight - TEXT_BOTTOM_MARGIN, mPaint);
        }
    }

    private void drawOption(Canvas canvas) {
        if (CommonUtil.isEmpty(mChartData.getPrimaryOptionInfo()) && CommonUtil.isEmpty(mChartData.getSecondOptionInfo())) {
            return;
        }
        // Moves the origin to the chart top for both sides.
        canvas.translate(0, mTitleHeight + TITLE_CHART_VERTICAL_MARGIN);
        drawOption(canvas, mChartData.getPrimaryOptionInfo(), true);
        drawOption(canvas, mChartData.getSecondOptionInfo(), false);
    }

    private void drawOption(Canvas canvas, List<DoublePillarChartModel.OptionModel> options, boolean isPrimary) {
        if (CommonUtil.isEmpty(options)) {
            return;
        }
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(SP_13);

        // This is the center of the left label column; the second side mirrors it from the right
        // edge.
        float textOffsetX = (mOptionTextWidth - OPTION_CHART_HORIZONTAL_MARGIN) / 2;
        // The bar area excludes the title line, both gaps and the unit label line. Each list
        // splits that area evenly, so the two sides get different row heights when their lengths
        // differ.
        int totalHeight = mRealHeight - mTitleHeight - TITLE_CHART_VERTICAL_MARGIN - CHART_UNIT_VERTICAL_MARGIN - mTitleHeight;
        float optionHeight = totalHeight * 1.0f / options.size();
        float textOffsetY = optionHeight / 2;

        for (int i = 0; i < options.size(); i++) {
            mPaint.setColor(mOptionColor);
            DoublePillarChartModel.OptionModel model = options.get(i);

            float textX = isPrimary ? textOffsetX : mRealWidth - textOffsetX;
            // Placing the baseline 34% of the text height below the row center roughly centers the
            // glyphs on that center.
            canvas.drawText(model.getName(), textX, textOffsetY + mTitleHeight * FONT_BASE_LINE_VERTICAL_PERCENT, mPaint);
            if (!CommonUtil.isEmpty(model.getOptionChartList())) {
                drawOptionChart(canvas, model.getOptionChartList(), textOffsetY, isPrimary);
            }
            textOffsetY = textOffsetY + optionHeight;
        }
    }

    /**
     * Stacks one 5dp bar per entry with 1dp gaps, centered on the row middle. Three bars take 17dp
     * and start 8dp above the center, since 17 / 2 uses integer math.
     */
    private void drawOptionChart(Canvas canvas, List<DoublePillarChartModel.OptionChartModel> chartModels, float textOffsetY, boolean isPrimary) {
        int barHeight = DP_5;
        int barMargin = DP_1;

        int allChartHeight = barHeight * chartModels.size() + barMargin * (chartModels.size() - 1);
        float top = textOffsetY - allChartHeight / 2;
        mPaint.setStyle(Paint.Style.FILL);

        // baseLeft is the bar length at a percent of 1. In the mirrored chart it is half the space
        // between the label columns; in the single-sided chart it reaches from the label column to
        // the 100% line. baseRight anchors the second side's bars.
        float baseLeft = (mRealWidth - mOptionTextWidth * 2) / 2;
        float baseRight = mRealWidth - mOptionTextWidth;
        if (mIsSingleChart) {
            baseLeft = mRealWidth - mOptionTextWidth - m100PercentHalfWidth;
            baseRight = mRealWidth - m100PercentHalfWidth;
        }
        for (int i = 0; i < chartModels.size(); i++) {
            DoublePillarChartModel.OptionChartModel optionChartModel = chartModels.get(i);
            mPaint.setColor(optionChartModel.getColor());
            // While animating, each bar follows mCurrentPercent until it reaches its own percent.
            // All bars therefore grow at the same rate and each stops at its own value.
            float percent = mCurrentPercent;
            if (percent <= mMaxOptionPercent) {
                percent = Math.min(percent, optionChartModel.getPercent());
            } else if (percent > mMaxOptionPercent) {
                percent = Math.max(percent, optionChartModel.getPercent());
            }

            float length = percent * baseLeft;
            if (isPrimary) {
                // Primary bars grow right from the left label column; second-side bars grow left
                // from baseRight.
                mTempRect.set(mOptionTextWidth, top, mOptionTextWidth + length, top + barHeight);
            } else {
                mTempRect.set(baseRight - length, top, baseRight, top + barHeight);
            }
            canvas.drawRect(mTempRect, mPaint);
            top = top + barHeight + barMargin;
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void drawTitle(Canvas canvas) {
        mPaint.setColor(mTitleColor);
        mPaint.setTextSize(SP_13);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setTextAlign(Paint.Align.LEFT);

        if (!TextUtils.isEmpty(mChartData.getPrimaryTitle())) {
            canvas.drawText(mChartData.getPrimaryTitle(), 0, mTitleHeight, mPaint);
        }
        if (!TextUtils.isEmpty(mChartData.getSecondTitle())) {
            // Subtracting the measured width right-aligns the second title against the inner right
            // edge while the paint stays left-aligned.
            float right = mPaint.measureText(mChartData.getSecondTitle());
            canvas.drawText(mChartData.getSecondTitle(), mRealWidth - right, mTitleHeight, mPaint);
        }

        if (!CommonUtil.isEmpty(mChartData.getDataCategoryInfo())) {
            float textOffsetX = 0;
            if (!TextUtils.isEmpty(mChartData.getPrimaryTitle())) {
                textOffsetX = mPaint.measureText(mChartData.getPrimaryTitle()) + CATEGORY_TITLE_MARGIN;//分类的标题从主标题后开始
            }
            for (int i = 0; i < mChartData.getDataCategoryInfo().size(); i++) {
                DoublePillarChartModel.DataCategoryInfo model = mChartData.getDataCategoryInfo().get(i);
                mPaint.setColor(model.getColor());
                mPaint.setStyle(Paint.Style.FILL);
                mTempRect.set(textOffsetX, DP_3, textOffsetX + COLOR_PICKER_SIZE, DP_3 + COLOR_PICKER_SIZE);
                canvas.drawRect(mTempRect, mPaint);
                mPaint.setStyle(Paint.Style.STROKE);
                textOffsetX = textOffsetX + COLOR_PICKER_SIZE + CATEGORY_COLOR_PICKER_TEXT_MARGIN;
                mPaint.setColor(mTitleColor);
                canvas.drawText(model.getName(), textOffsetX, mTitleHeight, mPaint);
                textOffsetX = textOffsetX + mPaint.measureText(model.getName()) + CATEGORY_ITEM_MARGIN;
            }
        }
    }

    /**
     * Cancels any running bar animation; the model and sizes are kept.
     */
    public void release() {
        if (mChartAnimator != null) {
            mChartAnimator.cancel();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animated value is clamped to 0..1 before redrawing, so a bar never exceeds the full
        // baseLeft length.
        mCurrentPercent = (float) animation.getAnimatedValue();
        if (mCurrentPercent < 0) {
            mCurrentPercent = 0;
        }
        if (mCurrentPercent > 1) {
            mCurrentPercent = 1;
        }
        invalidate();
    }
}
