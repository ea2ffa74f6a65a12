/*
 * Draws a horizontal bar chart: labelled rows stacked upward from a baseline, each row holding one
 * or more thin coloured bars that grow from the left edge along a value axis with labelled tick
 * marks. setHorizontalCoord or setHorizontalCoordModels sets the axis, and its total length is the
 * scale for every bar. setVerticalCoordModels sets the rows and starts a 500 ms animation that
 * sweeps the drawable length from 0 to that total, so the axis should be set first: the animator
 * is built with whatever total exists when the rows are set. onMeasure splits the space into a
 * label column, a plot area and a tick-label strip, and stores the plot sizes in fields that
 * onDraw reads back.
 */
package net.fenrezo.android.ui.widget.chart;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.widget.chart.util.ChartHelper;

public class HorizontalRectChartView extends View {

    //每个矩形高度
    private int mHorizontalRectHeight = DisplayUtil.dip2px(6);
    /**
     * Default plot width when the width spec is not EXACTLY; the layout attribute
     * hrcv_SuggestHorizontalCoordWidth can override it, as hrcv_HorizontalRectHeight can override
     * the bar height.
     */
    private int mSuggestHorizontalCoordWidth = DisplayUtil.dip2px(280);
    //矩形间隔
    private int mHorizontalRectSpace = DisplayUtil.dip2px(2);
    /**
     * Space kept above and below the bars of each row when the height is computed from content.
     */
    private int mSuggestVerticalItemPadding = DisplayUtil.dip2px(10);

    /**
     * Plot area size in pixels, written by onMeasure and read by onDraw; it excludes padding, the
     * row-label column and the tick-label strip.
     */
    private int mHorizontalCoordWidth = 0;
    private int mVerticalCoordHeight = 0;
    /**
     * Sum of all axis model lengths, the value that maps to the full plot width; mHorizontalCurLen
     * is the animated value, from 0 up to that total, that bars are clipped to.
     */
    private float mHorizontalLength = 0;
    private float mHorizontalCurLen = 0;

    //网格线
    @ColorInt
    private int mGridLineColor = Color.parseColor("#E6E6E6");
    /**
     * Used both as the paint stroke and as the smallest drawn bar width, so a zero value still
     * leaves a visible sliver.
     */
    private int mGridLineWidth = DisplayUtil.dip2px(1);
    /**
     * Length of each tick mark; it also adds room above the plot so the top tick fits.
     */
    private int mGridSplitLineHeight = DisplayUtil.dip2px(5);

    private int mHorizontalCoordTopPadding = DisplayUtil.dip2px(8);
    private int mVerticalCoordRightPadding = DisplayUtil.dip2px(8);
    @ColorInt
    private int mCoordTextColor = Color.parseColor("#999999");
    private int mHorizontalCoordTextSize = DisplayUtil.sp2px(11);
    private int mVerticalCoordTextSize = DisplayUtil.sp2px(13);

    @NonNull
    private List<VerticalCoordModel> mVerticalCoordModels = Collections.emptyList();
    @NonNull
    private List<HorizontalCoordModel> mHorizontalCoordModels = Collections.emptyList();

    private Paint mPaint;
    private TextPaint mTextPaint;
    private Animator mAnimator;

    public HorizontalRectChartView(Context context) {
        this(context, null);
    }

    public HorizontalRectChartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalRectChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The whole view is drawn in a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HorizontalRectChartView);
            if (ta != null) {
                mHorizontalRectHeight = ta.getDimensionPixelSize(R.styleable.HorizontalRectChartView_hrcv_HorizontalRectHeight, mHorizontalRectHeight);
                mSuggestHorizontalCoordWidth = ta.getDimensionPixelSize(R.styleable.HorizontalRectChartView_hrcv_SuggestHorizontalCoordWidth, mSuggestHorizontalCoordWidth);
                ta.recycle();
            }
        }

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(mGridLineWidth);

        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(mCoordTextColor);
    }

    /**
     * Builds the animator once from the current axis total; setHorizontalCoordModels nulls
     * mAnimator so the next call rebuilds it with the new total. Each frame stores the value and
     * invalidates, so redraws come from the animation.
     */
    private void initAnimator() {
        if (mAnimator == null) {
            ValueAnimator animator = ValueAnimator.ofFloat(0, mHorizontalLength);
            animator.setDuration(500);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mHorizontalCurLen = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            mAnimator = animator;
        }
    }

    /**
     * Splits an axis of standardLen into splitCount equal steps. For example 100 and 4 give models
     * (0,"0"), (25,"25"), (25,"50"), (25,"75"), (25,"100"): each length is one step and each label
     * is the running total. A zero or negative argument produces null, which
     * setHorizontalCoordModels treats as an empty axis.
     */
    public void setHorizontalCoord(float standardLen, int splitCount) {
        List<HorizontalCoordModel> lmList = null;
        if (splitCount > 0 && standardLen > 0) {
            lmList = new ArrayList<>(splitCount + 1);
            // The zero-length first model puts the "0" label at the origin.
            lmList.add(new HorizontalCoordModel(0, "0"));
            float splitLen = standardLen / splitCount;
            if (splitLen <= 0) {
                lmList.clear();
            } else {
                String coordText;
                for (int i = 0; i < splitCount; i++) {
                    coordText = FormatUtils.formatFloat(splitLen * (i + 1));
                    lmList.add(new HorizontalCoordModel(splitLen, coordText));
                }
            }
        }
        setHorizontalCoordModels(lmList);
    }

    /**
     * An empty or null list becomes an immutable empty list and leaves the total at 0, which turns
     * off tick labels and bars in onDraw. Re-layout is requested because the axis total does not
     * change the layout, yet the draw needs refreshing.
     */
    public void setHorizontalCoordModels(List<HorizontalCoordModel> list) {
        mHorizontalCoordModels = list;
        mAnimator = null;
        mHorizontalLength = 0;
        if (CommonUtil.isEmpty(mHorizontalCoordModels)) {
            mHorizontalCoordModels = Collections.emptyList();
        } else {
            for (HorizontalCoordModel model : mHorizontalCoordModels) {
                mHorizontalLength += model.length;
            }
        }
        requestLayout();
        invalidate();
    }

    /**
     * Nothing is invalidated here directly; the animation started below drives the redraws. Each
     * call restarts the bar growth from zero.
     */
    public void setVerticalCoordModels(List<VerticalCoordModel> list) {
        mVerticalCoordModels = list;
        if (CommonUtil.isEmpty(mVerticalCoordModels)) {
            mVerticalCoordModels = Collections.emptyList();
        }
        requestLayout();
        initAnimator();
        mAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int suggestWidth = getSuggestedMinimumWidth();
        int suggestHeight = getSuggestedMinimumHeight();

        int measureWidth;
        int measureHeight;

        // Total horizontal space that is not plot: the side padding plus the row-label column.
        int addWidth = getPaddingLeft() + getPaddingRight();

        float verticalCoordWidth = 0;
        if (!CommonUtil.isEmpty(mVerticalCoordModels)) {
            mTextPaint.setTextSize(mVerticalCoordTextSize);
            float coordTextMaxWidth = 0;
            for (VerticalCoordModel model : mVerticalCoordModels) {
                if (!TextUtils.isEmpty(model.coordText)) {
                    coordTextMaxWidth = Math.max(coordTextMaxWidth, mTextPaint.measureText(model.coordText));
                }
            }
            // The label column is the widest row label plus its right padding. For example, a
            // widest label of 40 px and 8 px padding gives 48 px; if all labels are empty the
            // column is 0 and gets no padding.
            verticalCoordWidth = coordTextMaxWidth > 0 ? coordTextMaxWidth + mVerticalCoordRightPadding : coordTextMaxWidth;
        }
        addWidth += verticalCoordWidth;

        if (widthMode == MeasureSpec.EXACTLY) {
            measureWidth = widthSize;
            mHorizontalCoordWidth = measureWidth - addWidth;
        } else {
            // Unspecified or AT_MOST width: take the larger of the default plot width and what the
            // minimum width leaves, then cap it to the available space under AT_MOST.
            mHorizontalCoordWidth = Math.max(mSuggestHorizontalCoordWidth, suggestWidth - addWidth);
            if (widthMode == MeasureSpec.AT_MOST) {
                mHorizontalCoordWidth = Math.min(mHorizontalCoordWidth, widthSize - addWidth);
            }
            measureWidth = addWidth + mHorizontalCoordWidth;
        }

        // Fixed vertical overhead: padding, one line of tick-label text, the gap above it and the
        // tick length at the top.
        int addHeight = getPaddingTop() + getPaddingBottom();
        mTextPaint.setTextSize(mHorizontalCoordTextSize);
        addHeight += ChartHelper.measureTextHeight(mTextPaint);
        addHeight += mHorizontalCoordTopPadding + mGridSplitLineHeight;

        int maxSize = 0;
        mVerticalCoordHeight = 0;
        for (VerticalCoordModel vcModel : mVerticalCoordModels) {
            maxSize = Math.max(maxSize, CommonUtil.getSize(vcModel.mDataModels));
        }
        // With no bars in any row, the plot height is only what the minimum height leaves, clamped
        // at 0.
        if (maxSize == 0) {
            mVerticalCoordHeight = Math.max(mVerticalCoordHeight, suggestHeight - addHeight);
        } else {
            if (heightMode == MeasureSpec.EXACTLY) {
                mVerticalCoordHeight = heightSize - addHeight;
            } else {
                // Height from content: each row fits its busiest bar group plus padding. For
                // example, 3 bars of 6 px, 2 px gaps and 10 px padding give 18 + 4 + 20 = 42 px
                // per row, times the row count, before the minimum and AT_MOST limits apply.
                int rectHeight = mHorizontalRectHeight * maxSize;
                int spaces = mHorizontalRectSpace * (maxSize - 1);
                mVerticalCoordHeight = (rectHeight + spaces + mSuggestVerticalItemPadding * 2) * mVerticalCoordModels.size();
                mVerticalCoordHeight = Math.max(mVerticalCoordHeight, suggestHeight - addHeight);
                if (heightMode == MeasureSpec.AT_MOST) {
                    mVerticalCoordHeight = Math.min(mVerticalCoordHeight, heightSize - addHeight);
                }
            }
        }
        measureHeight = addHeight + mVerticalCoordHeight;

        setMeasuredDimension(measureWidth, measureHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Origin of the plot: x is the left edge of the plot area, right-aligned against the right
        // padding, so the label column sits to its left; y is the baseline below the rows.
        int horizontalLineX = getMeasuredWidth() - mHorizontalCoordWidth - getPaddingRight();
        int horizontalLineY = getPaddingTop() + mGridSplitLineHeight + mVerticalCoordHeight;

        mPaint.setColor(mGridLineColor);
        // The baseline is raised by half the stroke so the line lies inside the plot rather than
        // straddling its bottom edge; a tick is then drawn at its right end.
        canvas.drawLine(horizontalLineX, horizontalLineY - mGridLineWidth / 2, horizontalLineX + mHorizontalCoordWidth, horizontalLineY - mGridLineWidth / 2, mPaint);
        drawSplitLine(canvas, horizontalLineX, horizontalLineY, mHorizontalCoordWidth, false);

        // The vertical axis reaches the tick length above the plot height, and its top tick is
        // drawn there.
        canvas.drawLine(horizontalLineX, horizontalLineY, horizontalLineX, horizontalLineY - mVerticalCoordHeight - mGridSplitLineHeight, mPaint);
        drawSplitLine(canvas, horizontalLineX, horizontalLineY, mVerticalCoordHeight + mGridSplitLineHeight, true);

        if (mHorizontalLength > 0) {
            mTextPaint.setTextSize(mHorizontalCoordTextSize);
            float textVerticalPadding = ChartHelper.measureTextHeight(mTextPaint);

            int xDrawLen;
            int listSize = mHorizontalCoordModels.size();
            float curValue = 0;
            // Each tick sits at the running total's share of the plot width. Axis lengths
            // 0,25,25,25,25 on a 280 px plot put ticks at 70, 140 and 210 px. The last model
            // always goes to the full width and gets no extra tick, because the end tick is
            // already drawn. A model at 0 px gets no tick, since it would overlap the vertical
            // axis.
            for (int i = 0; i < listSize; i++) {
                HorizontalCoordModel model = mHorizontalCoordModels.get(i);
                curValue += model.length;
                int drawLen = mHorizontalCoordWidth;
                xDrawLen = (int) (curValue / mHorizontalLength * mHorizontalCoordWidth);
                if (i != listSize - 1) {
                    if (xDrawLen != 0) {
                        drawSplitLine(canvas, horizontalLineX, horizontalLineY, xDrawLen, false);
                    }
                    drawLen = xDrawLen;
                }
                if (!TextUtils.isEmpty(model.coordText)) {
                    float textWidth = mTextPaint.measureText(model.coordText);
                    int startX = horizontalLineX + drawLen;
                    float endX = horizontalLineX + drawLen + textWidth / 2f;
                    // A label centred on the last tick can overflow the right edge, so it is moved
                    // left by the overflow until its right end meets the view edge.
                    if (endX > getMeasuredWidth()) {
                        startX = (int) (startX + (getMeasuredWidth() - endX));
                    }
                    ChartHelper.drawTextCenter(canvas, model.coordText, startX, (int) (horizontalLineY + mHorizontalCoordTopPadding + textVerticalPadding / 2f), mTextPaint);
                }
            }
        }

        if (mVerticalCoordModels.size() > 0) {
            //竖坐标
            int verticalCoordY = mGridSplitLineHeight;
            // Rows share the plot height equally by integer division, so any remainder is left
            // unused at the top.
            int rectHeight = mVerticalCoordHeight / mVerticalCoordModels.size();
            float coordCenterY;
            mTextPaint.setTextSize(mVerticalCoordTextSize);
            // Rows are laid out from the baseline upward in reverse list order, so index 0 is the
            // top row. A divider tick is drawn at each row's upper edge except the top row's,
            // which already has the axis-end tick.
            for (int i = mVerticalCoordModels.size() - 1; i >= 0; i--) {
                VerticalCoordModel vcModel = mVerticalCoordModels.get(i);

                verticalCoordY += rectHeight;
                if (i != 0) {
                    drawSplitLine(canvas, horizontalLineX, horizontalLineY, verticalCoordY, true);
                }

                coordCenterY = horizontalLineY - verticalCoordY + (float) rectHeight / 2;
                if (!TextUtils.isEmpty(vcModel.coordText)) {
                    float textWidth = mTextPaint.measureText(vcModel.coordText);
                    ChartHelper.drawTextCenter(canvas, vcModel.coordText, (int) (horizontalLineX - mVerticalCoordRightPadding - textWidth / 2f), horizontalLineY - verticalCoordY + rectHeight / 2, mTextPaint);
                }

                if (mHorizontalLength > 0 && vcModel.mDataModels.size() > 0) {
                    // The row's bar group is centred on the row's midline: its total height is the
                    // bars plus the gaps between them.
                    int rectTotalHeight = mHorizontalRectHeight * vcModel.mDataModels.size() + mHorizontalRectSpace * (vcModel.mDataModels.size() - 1);
                    float drawCoordY = coordCenterY - rectTotalHeight / 2;

                    float curLen;
                    for (DataModel dataModel : vcModel.mDataModels) {
                        mPaint.setColor(dataModel.fillColor);
                        // The bar length is the data value clipped to the current animation value,
                        // scaled to the plot width. A value above the axis total stops at the full
                        // width, because the animation ends at that total.
                        curLen = Math.min(dataModel.length, mHorizontalCurLen) / mHorizontalLength * mHorizontalCoordWidth;
                        canvas.drawRect(horizontalLineX, drawCoordY, horizontalLineX + Math.max(curLen, mGridLineWidth), drawCoordY + mHorizontalRectHeight, mPaint);
                        drawCoordY += mHorizontalRectHeight + mHorizontalRectSpace;
                    }
                }
            }
        }
    }

    /**
     * Draws one tick from the axis origin. When isVertical is true it draws a horizontal tick on
     * the vertical axis, length pixels up, pointing right. Otherwise it draws a vertical tick on
     * the baseline, length pixels right, pointing up. The half-stroke shift keeps the tick inside
     * the position it marks.
     */
    private void drawSplitLine(Canvas canvas, int hCoordX, int hCoordY, int length, boolean isVertical) {
        mPaint.setColor(mGridLineColor);
        if (isVertical) {
            float startY = hCoordY - length;
            startY += mGridLineWidth / 2;
            canvas.drawLine(hCoordX, startY, hCoordX + mGridSplitLineHeight, startY, mPaint);
        } else {
            float startX = hCoordX + length;
            startX -= mGridLineWidth / 2;
            canvas.drawLine(startX, hCoordY, startX, hCoordY - mGridSplitLineHeight, mPaint);
        }
    }

    /**
     * One chart row: a label and its bars, drawn top to bottom in list order. A null label or list
     * is replaced with an empty one, so drawing code never needs null checks.
     */
    public static class VerticalCoordModel {
        public final String coordText;
        @NonNull
        public final List<DataModel> mDataModels;

        public VerticalCoordModel(String coordText, List<DataModel> dataModels) {
            if (coordText == null) {
                coordText = "";
            }
            if (dataModels == null) {
                dataModels = Collections.emptyList();
            }
            this.coordText = coordText;
            mDataModels = dataModels;
        }
    }

    /**
     * One bar; a negative length is clamped to 0 so it draws as the minimum sliver.
     */
    public static class DataModel {
        @ColorInt
        public final int fillColor;
        public final float length;

        public DataModel(float length, @ColorInt int fillColor) {
            if (length < 0) {
                length = 0;
            }
            this.length = length;
            this.fillColor = fillColor;
        }
    }

    /**
     * One axis step: length is the distance from the previous tick in value units, and coordText
     * is the label drawn at the resulting tick. A null label becomes empty and a negative length
     * becomes 0.
     */
    public static class HorizontalCoordModel {
        public final String coordText;
        public final float length;

        public HorizontalCoordModel(float length, String coordText) {
            if (coordText == null) {
                coordText = "";
            }
            if (length < 0) {
                length = 0;
            }
            this.length = length;
            this.coordText = coordText;
        }
    }
}
