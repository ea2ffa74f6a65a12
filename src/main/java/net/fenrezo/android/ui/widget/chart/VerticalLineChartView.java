/*
 * Draws an animated multi-line chart of value groups laid out left to right, with a vertical guide
 * line and a bottom label for each group, a filled area under the last line, and a floating value
 * tag for the selected group. doBindDataAction prepares one path and color per line from the first
 * group, fixes the top of the value scale and starts a timer whose value drives a left-to-right
 * reveal. doDrawAction recomputes sizes on every draw, then draws guides, labels, lines, the extra
 * pill and the tag in that order. drawData stores each point's y in its model and refreshTagRect
 * later reads it, so the tag can only be placed after a data pass. Touches map x to the nearest
 * group and move the selection.
 */
package net.fenrezo.android.ui.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.tools.ValueTimerTask;
import net.fenrezo.commons.widget.chart.model.ArrayChartDataModel;
import net.fenrezo.android.ui.widget.chart.util.ChartHelper;

/**
 * 竖图
 */
public class VerticalLineChartView extends BaseCustomView<List<ArrayChartDataModel>> {

    /**
     * Closed area under the last line of every group, rebuilt on each drawData pass and filled
     * with mFillColor.
     */
    private Path mAlphaPath;
    /**
     * One path per line, indexed by position in each group's model list; its size comes from the
     * first group when data is bound.
     */
    private List<Path> mStrokePathList;

    /**
     * mSelectGroupIndex is -1 until a group is selected by touch or by the default tag;
     * mDataMaxIndex is the index of the last group and divides the chart width.
     */
    private int mTextSize, mTextColor, mTextSelectedColor, mCalibrationNormalColor, mCalibrationSelectedColor, mTagTextSize, mTagTextColor,
            mFillColor, mSelectGroupIndex = -1, mPointRadius, mDataMaxIndex, mTagBackgroundColor, mHorizontalExtraTextSize;
    /**
     * mMaxValue is the value drawn at the top of the plot; mGroupWidth is the horizontal gap
     * between neighbouring groups.
     */
    private float mLineStrokeWidth, mTextHeight, mTagTextHeight, mHorizontalExtraTextHeight, mMaxValue, mGroupWidth,
            mChartWidth, mChartHeight, mChartTopPadding;

    public static final int DP_1 = DisplayUtil.dip2px(1);
    //线条宽度
    private static final int DP_HALF = DisplayUtil.dip2px(0.5f);
    /**
     * Gap between the bottom of the plot area and the label row.
     */
    private static final int TEXT_VERTICAL_MARGIN = DisplayUtil.dip2px(10);

    /**
     * 辅助参数
     */
    private List<Integer> mStrokePathColorList;
    /**
     * Bounds of the floating tag in view coordinates, set by refreshTagRect and read by drawTag.
     */
    private RectF mTagContainerRect;
    private PathEffect mEffects;
    /**
     * Last model of the selected group; null hides the tag.
     */
    private ArrayChartDataModel.ChartModel mSelectedModel;
    private String mSelectedText;
    private BlurMaskFilter mBlurMaskFilter;

    /**
     * extra
     */
    private RectF mHorizontalExtraContainerRect;
    private String mHorizontalExtraText;
    /**
     * y of the first line's first point in plot coordinates, written by drawData and read by
     * drawExtraHorizontalText, which runs after it.
     */
    private float mExtraTextY;
    private float mHorizontalExtraTextWidth;
    public static final int HORIZONTAL_EXTRA_TAG_HEIGHT = DisplayUtil.dip2px(20);
    public static final int HORIZONTAL_EXTRA_ROUND = DisplayUtil.dip2px(20);
    public static final int HORIZONTAL_EXTRA_LEFT_RIGHT_PADDING = DisplayUtil.dip2px(10);

    /**
     * 选中浮动标签
     */
    public static final int FLOAT_TAG_HEIGHT = DisplayUtil.dip2px(20);
    public static final int FLOAT_TAG_LEFT_RIGHT_PADDING = DisplayUtil.dip2px(12);
    public static final int FLOAT_TAG_ROUND = DisplayUtil.dip2px(10);

    /**
     * 渲染相关
     */
    public static final int BLACK_ALPHA = Color.parseColor("#33000000");
    private static final int POINT_RING_COLOR = Color.parseColor("#11ffffff");
    private static final int POINT_OUT_CIRCLE_COLOR = Color.parseColor("#22ffffff");
    //圆环宽度
    private static final int RING_WIDTH = DisplayUtil.dip2px(5.5f);

    /**
     * 动画用
     */
    private ValueTimerTask mAnimTimerTask;
    /**
     * Fraction of the chart revealed by the animation, kept within 0..1 by the timer callback.
     */
    private float mLimitPercent;
    /**
     * Makes the first drawTag pick a group by itself, once; it is cleared afterwards.
     */
    private boolean mDefaultShowTag;

    public VerticalLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void doBindDataAction() {
        // Nothing is prepared for empty data; doDrawAction returns early in the same case.
        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }
        //当只剩下一组数据时，添加第二数据（保证不出现leading）
        if (mDataList.size() == 1) {
            // The copy keeps colors and values but has empty text, so no label is drawn for it;
            // with two groups mDataMaxIndex is at least 1, so mGroupWidth is never a division by
            // zero.
            List<ArrayChartDataModel.ChartModel> dataModels = mDataList.get(0).getList();
            List<ArrayChartDataModel.ChartModel> modelList = new ArrayList<>(dataModels.size());
            for (ArrayChartDataModel.ChartModel tempModel : dataModels) {
                modelList.add(new ArrayChartDataModel.ChartModel(tempModel.getColor(), tempModel.getValue()));
            }
            ArrayChartDataModel noTextModel = new ArrayChartDataModel("", modelList);
            mDataList.add(0, noTextModel);
        }
        mDataMaxIndex = mDataList.size() - 1;
        /*辅助参数初始化*/
        //1、LineColor
        List<ArrayChartDataModel.ChartModel> maxModelList = mDataList.get(0).getList();
        // Line count and colors come only from the first group, and drawData reads every other
        // group by the same line positions.
        int lineSize = maxModelList.size();
        mStrokePathColorList = new ArrayList<>(lineSize);
        mStrokePathList = new ArrayList<>(lineSize);
        for (int i = 0; i < lineSize; i++) {
            int value = maxModelList.get(i).getColor();
            mStrokePathColorList.add(value);
            mStrokePathList.add(new Path());
        }
        //2、最大值的计算
        if (mMaxValue <= Float.MIN_VALUE) {
            // mMaxValue is derived here only while it still holds Float.MIN_VALUE (not set by the
            // attribute or by setMaxValue). The largest value across all groups goes to
            // ChartHelper.getChartRange with 6, and the last entry of the returned list becomes
            // the top of the scale. Once set, later binds keep it.
            for (ArrayChartDataModel temp : mDataList) {
                List<ArrayChartDataModel.ChartModel> tempList = temp.getList();
                for (ArrayChartDataModel.ChartModel tempModel : tempList) {
                    if (tempModel.getValue() > mMaxValue) {
                        mMaxValue = tempModel.getValue();
                    }
                }
            }
            List<Integer> scaleList = ChartHelper.getChartRange(6, mMaxValue);
            mMaxValue = scaleList.get(scaleList.size() - 1);
        }

        // Each bind restarts the reveal animation from zero.
        startAnimation();
    }

    /**
     * Selects the group whose first line value is largest; the >= test gives ties to the later
     * group, so first values 3, 7, 7 select index 2. It runs from drawTag after drawData has
     * stored point positions, and only once.
     */
    private void showDefaultTag() {
        if (!mDefaultShowTag) {
            return;
        }
        //选中默认的浮动框
        float tempMaxValue = -1;
        for (int i = 0; i <= mDataMaxIndex; i++) {
            float tempValue = mDataList.get(i).getList().get(0).getValue();
            if (tempValue >= tempMaxValue) {
                mSelectGroupIndex = i;
                tempMaxValue = tempValue;
            }
        }
        refreshRect(mSelectGroupIndex);
        mDefaultShowTag = false;
    }

    /**
     * Read on the next bind: a value above Float.MIN_VALUE stops doBindDataAction from deriving
     * the scale, and drawData divides every value by it.
     */
    public void setMaxValue(float maxValue) {
        mMaxValue = maxValue;
    }

    /**
     * Only measures the text width; the pill appears on the next draw.
     */
    public void setHorizontalExtraText(String text) {
        mHorizontalExtraText = text;
        refreshHorizontalTextRect();
    }

    @Override
    public void startAnimation() {
        super.startAnimation();
        // Resets the reveal so the chart grows again from the left edge; the timer callback then
        // moves mLimitPercent toward 1.
        mLimitPercent = 0;
        mAnimTimerTask.startTimer(50, 20);
    }

    @Override
    public void doDrawAction(Canvas canvas) {
        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }
        // The point radius is taken off both sides so the circles at the first and last group fit
        // inside the view. With a 400 px view and a 10 px radius the chart is 380 px wide, and
        // with five groups (last index 4) the groups are 95 px apart.
        mChartWidth = mRealWidth - mPointRadius * 2;
        // Plot height leaves out the top padding, the label gap and the label row.
        mChartHeight = mRealHeight - mChartTopPadding - TEXT_VERTICAL_MARGIN - mTextHeight;
        // Later draw calls paint over earlier ones, so the tag ends up on top; drawData must run
        // before drawExtraHorizontalText and drawTag because it sets mExtraTextY and each point's
        // y.
        mGroupWidth = mChartWidth / mDataMaxIndex;
        //画校准线
        drawCalibration(canvas);
        //画文字
        drawText(canvas);
        //画数据
        drawData(canvas);
        //画Horizontal extra text
        drawExtraHorizontalText(canvas);
        //画浮动标签
        drawTag(canvas);
    }

    /**
     * Draws a dark pill at the left edge, vertically centred on the first line's first point,
     * holding the extra text.
     */
    private void drawExtraHorizontalText(Canvas canvas) {
        if (TextUtils.isEmpty(mHorizontalExtraText)) {
            return;
        }
        //底色
        float left = mPointRadius, y = mExtraTextY + mChartTopPadding;
        // Adding the top padding turns the plot-space y into view space; the width is the measured
        // text width plus padding on both sides.
        mHorizontalExtraContainerRect.set(left, y - HORIZONTAL_EXTRA_TAG_HEIGHT * 0.5f,
                left + mHorizontalExtraTextWidth + HORIZONTAL_EXTRA_LEFT_RIGHT_PADDING * 2,
                y + HORIZONTAL_EXTRA_TAG_HEIGHT * 0.5f);
        mPaint.setColor(BLACK_ALPHA);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(mHorizontalExtraContainerRect, HORIZONTAL_EXTRA_ROUND, HORIZONTAL_EXTRA_ROUND, mPaint);
        //文字
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mHorizontalExtraTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Half the text height is added to the centre so the baseline sits low enough for the
        // glyphs to look vertically centred.
        canvas.drawText(mHorizontalExtraText, mHorizontalExtraContainerRect.centerX(),
                mHorizontalExtraContainerRect.centerY() + mHorizontalExtraTextHeight * 0.5f, mPaint);
    }

    /**
     * Labels sit on the bottom edge of the view (baseline at mRealHeight) under each group's x.
     * The first is left-aligned and the last right-aligned so neither spills out of the view, the
     * others are centred, and empty texts, such as the copy added for a single group, are skipped.
     */
    private void drawText(Canvas canvas) {
        mPaint.setTextSize(mTextSize);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.save();
        canvas.translate(mPointRadius, mRealHeight);
        for (int i = 0; i <= mDataMaxIndex; i++) {
            String text = mDataList.get(i).getText();
            if (!TextUtils.isEmpty(text)) {
                mPaint.setColor(i == mSelectGroupIndex ? mTextSelectedColor : mTextColor);
                if (i == 0) {
                    mPaint.setTextAlign(Paint.Align.LEFT);
                } else if (i == mDataMaxIndex) {
                    mPaint.setTextAlign(Paint.Align.RIGHT);
                } else {
                    mPaint.setTextAlign(Paint.Align.CENTER);
                }
                canvas.drawText(text, i * mGroupWidth, 0, mPaint);
            }
        }
        canvas.restore();
    }

    /**
     * Relies on mTagContainerRect and mSelectedText from refreshRect; nothing is drawn without a
     * selected index and model.
     */
    private void drawTag(Canvas canvas) {
        if (mDefaultShowTag) {
            showDefaultTag();
        }
        if (mSelectGroupIndex < 0) {
            return;
        }
        if (mSelectedModel == null) {
            return;
        }
        //超出范围，不显示
        if (mSelectGroupIndex > mDataMaxIndex) {
            return;
        }
        //绘制外阴影
        mPaint.setShadowLayer(5, DP_1, DP_1, BLACK_ALPHA);
        mPaint.setColor(mTagBackgroundColor);
        canvas.drawRoundRect(mTagContainerRect, FLOAT_TAG_ROUND, FLOAT_TAG_ROUND, mPaint);
        mPaint.clearShadowLayer();
        //绘制TXT
        mPaint.setColor(mTagTextColor);
        mPaint.setTextSize(mTagTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setStyle(Paint.Style.FILL);
        // The baseline is placed 0.4 of the glyph height below the centre.
        canvas.drawText(mSelectedText, mTagContainerRect.centerX(), mTagContainerRect.centerY() + mTagTextHeight * 0.4f, mPaint);
    }

    /**
     * Returns 2 (tag right of the point) for the first group and 0 (left) for the last, so the tag
     * stays inside the view. Otherwise it returns 1 (above) when the stored plot y leaves room for
     * a tag plus the top padding, else 3 (below).
     */
    public int getPositionType(float tempValue) {
        if (mSelectGroupIndex == 0) {
            //文本在右侧
            return 2;
        } else if (mSelectGroupIndex == mDataMaxIndex) {
            //文本在左侧
            return 0;
        } else if (tempValue >= FLOAT_TAG_HEIGHT + mChartTopPadding) {
            //默认文本在上侧
            return 1;
        }
        //在下侧
        return 3;
    }

    public void setTagBackgroundColor(int backgroundColor) {
        mTagBackgroundColor = backgroundColor;
    }

    /**
     * Builds every line path and the fill area from the stored values, draws the circles of the
     * last line, then draws the lines and fill clipped to the revealed width.
     */
    private void drawData(Canvas canvas) {
        mAlphaPath.reset();
        ChartHelper.clearPath(mStrokePathList);
        canvas.save();
        canvas.translate(mPointRadius, mChartTopPadding);
        float viewHeight = mRealHeight - mChartTopPadding - TEXT_VERTICAL_MARGIN - mTextHeight;
        // Reveal edge in plot coordinates: at 0.5 with a 400 px view and a 10 px radius it is 195.
        float limitX = (mRealWidth - mPointRadius) * mLimitPercent;
        for (int i = 0; i <= mDataMaxIndex; i++) {
            List<ArrayChartDataModel.ChartModel> modelList = mDataList.get(i).getList();
            float originalX = i * mGroupWidth;
            float x = originalX;
            if (CommonUtil.isEmpty(modelList)) {
                continue;
            }
            int size = modelList.size();
            float y;
            int maxIndex = size - 1;
            for (int p = 0; p <= maxIndex; p++) {
                // Stroke path p collects position p of every group; a group shorter than the first
                // just adds fewer points.
                Path tempStrokePath = mStrokePathList.get(p);
                if (tempStrokePath == null) {
                    continue;
                }
                ArrayChartDataModel.ChartModel model = modelList.get(p);
                float currentValue = model.getValue();
                // Value 0 maps to the bottom and mMaxValue to the top; with max 100, value 25 and
                // height 160 the y is 120.
                y = (1 - currentValue / mMaxValue) * viewHeight;
                // The y is kept in the model so refreshTagRect can later place the tag at this
                // point.
                model.setTempValue(y);
                if (i == 0) {
                    tempStrokePath.moveTo(0, y);
                } else {
                    tempStrokePath.lineTo(x, y);
                }
                //实心处理
                if (p == maxIndex) {
                    if (i == 0) {
                        mAlphaPath.moveTo(x, viewHeight);
                    }
                    mAlphaPath.lineTo(x, y);
                    // Circles are drawn before the clip, so the check against limitX hides them
                    // and they appear one by one as the reveal passes.
                    if (x <= limitX) {
                        drawCircle(canvas, x, y, i == mSelectGroupIndex);
                    }
                }
                if (i == 0 && p == 0) {
                    mExtraTextY = y;
                }
            }
        }
        //补齐最后一个点
        mAlphaPath.lineTo(mChartWidth, viewHeight);
        mAlphaPath.close();
        //根据平移比例取得裁剪区域
        canvas.clipRect(0, 0, limitX, viewHeight);
        //绘制背景与边线
        mPaint.setStyle(Paint.Style.STROKE);
        int strokeSize = mStrokePathList.size();
        int maxStrokeIndex = strokeSize - 1;
        for (int i = 0; i <= maxStrokeIndex; i++) {
            mPaint.setColor(mStrokePathColorList.get(i));
            //第一条为虚线，其余为实线
            if (i == 0) {
                mPaint.setStrokeWidth(mLineStrokeWidth * 0.4f);
                mPaint.setPathEffect(mEffects);
                canvas.drawPath(mStrokePathList.get(i), mPaint);
                // The effect is cleared so the other lines and later drawings are solid.
                mPaint.setPathEffect(null);
            } else {
                mPaint.setStrokeWidth(mLineStrokeWidth);
                canvas.drawPath(mStrokePathList.get(i), mPaint);
            }
        }
        //背景
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mFillColor);
        // The fill is drawn last, over the lines.
        canvas.drawPath(mAlphaPath, mPaint);
        canvas.restore();
    }

    /**
     * With default sizes (10 dp radius, 5.5 dp ring) the white dot has a 4.5 dp radius. A selected
     * point also gets a blurred full-radius disc and a ring of radius 8.9 dp behind the dot. The
     * fill style comes from drawText earlier in the same frame.
     */
    private void drawCircle(Canvas canvas, float drawX, float drawY, boolean isSelected) {
        //外圈
        if (isSelected) {
            mPaint.setMaskFilter(mBlurMaskFilter);
            mPaint.setColor(POINT_OUT_CIRCLE_COLOR);
            canvas.drawCircle(drawX, drawY, mPointRadius, mPaint);
            //内圈
            mPaint.setMaskFilter(null);
            mPaint.setColor(POINT_RING_COLOR);
            canvas.drawCircle(drawX, drawY, mPointRadius - RING_WIDTH * 0.2f, mPaint);
        }
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(drawX, drawY, mPointRadius - RING_WIDTH, mPaint);
    }

    /**
     * 绘制内部竖线
     */
    private void drawCalibration(Canvas canvas) {
        canvas.save();
        canvas.translate(mPointRadius, mChartTopPadding);
        // Same plot height as doDrawAction, so the guides span the whole plot.
        float viewHeight = mRealHeight - mChartTopPadding - mTextHeight - TEXT_VERTICAL_MARGIN;
        mPaint.setStyle(Paint.Style.FILL);
        // drawLine uses this stroke width whatever the style.
        mPaint.setStrokeWidth(DP_HALF);
        for (int i = 0; i <= mDataMaxIndex; i++) {
            float tempX = i * mGroupWidth;
            mPaint.setColor(mSelectGroupIndex == i ? mCalibrationSelectedColor : mCalibrationNormalColor);
            canvas.drawLine(tempX, 0, tempX, viewHeight, mPaint);
        }
        canvas.restore();
    }

    /**
     * An empty text keeps the previous width, and drawExtraHorizontalText skips that case anyway.
     */
    private void refreshHorizontalTextRect() {
        if (TextUtils.isEmpty(mHorizontalExtraText)) {
            return;
        }
        mPaint.setTextSize(mHorizontalExtraTextSize);
        mHorizontalExtraTextWidth = mPaint.measureText(mHorizontalExtraText);
    }

    @Override
    public void initView(Context context, AttributeSet attrs) {
        // Software rendering is needed for the BlurMaskFilter on selected points and the shadow
        // under the tag.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerticalLineChartView);
        mTextSize = a.getDimensionPixelSize(R.styleable.VerticalLineChartView_vlc_textSize, DisplayUtil.sp2px(12.5f));
        mTextColor = a.getColor(R.styleable.VerticalLineChartView_vlc_textNormalColor, Color.parseColor("#aaffffff"));
        mTextSelectedColor = a.getColor(R.styleable.VerticalLineChartView_vlc_textSelectedColor, Color.WHITE);
        mCalibrationNormalColor = a.getColor(R.styleable.VerticalLineChartView_vlc_calibrationNormalColor, Color.parseColor("#33ffffff"));
        mCalibrationSelectedColor = a.getColor(R.styleable.VerticalLineChartView_vlc_calibrationSelectedColor, Color.parseColor("#bbffffff"));
        mLineStrokeWidth = a.getDimensionPixelSize(R.styleable.VerticalLineChartView_vlc_lineStrokeWidth, DisplayUtil.dip2px(2));
        mPointRadius = a.getDimensionPixelSize(R.styleable.VerticalLineChartView_vlc_pointRadius, DisplayUtil.dip2px(10));
        mTagTextSize = a.getDimensionPixelSize(R.styleable.VerticalLineChartView_vlc_tagTextSize, DisplayUtil.sp2px(12.5f));
        mTagTextColor = a.getColor(R.styleable.VerticalLineChartView_vlc_tagTextColor, Color.WHITE);
        // Float.MIN_VALUE is the smallest positive float and stands for no value, so
        // doBindDataAction derives the scale from the data.
        mMaxValue = a.getFloat(R.styleable.VerticalLineChartView_vlc_calibrationMaxValue, Float.MIN_VALUE);
        mFillColor = a.getColor(R.styleable.VerticalLineChartView_vlc_fillColor, Color.parseColor("#11000000"));
        mTagBackgroundColor = a.getColor(R.styleable.VerticalLineChartView_vlc_tagBackgroundColor, Color.parseColor("#41a1fa"));
        mHorizontalExtraText = a.getString(R.styleable.VerticalLineChartView_vlc_horizontalExtraText);
        mHorizontalExtraTextSize = a.getDimensionPixelSize(R.styleable.VerticalLineChartView_vlc_horizontalExtraTextSize, DisplayUtil.sp2px(11));
        mDefaultShowTag = a.getBoolean(R.styleable.VerticalLineChartView_vlc_defaultShowTag, true);
        a.recycle();
        /**
         * 辅助参数
         */
        mEffects = new DashPathEffect(new float[]{DisplayUtil.dip2px(4), DisplayUtil.dip2px(2), DisplayUtil.dip2px(4)}, 1);
        mHorizontalExtraContainerRect = new RectF(0, 0, 0, 0);
        mTagContainerRect = new RectF(0, 0, 0, 0);
        Rect rect = new Rect(0, 0, 0, 0);
        // One rect serves all three measurements since only its height is read.
        mTextHeight = getTextHeight(mTextSize, rect);
        mHorizontalExtraTextHeight = getTextHeight(mHorizontalExtraTextSize, rect);
        mTagTextHeight = getTextHeight(mTagTextSize, rect);
        refreshHorizontalTextRect();
        mBlurMaskFilter = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
        mAlphaPath = new Path();
        /*处理变量初始化*/
        mAnimTimerTask = new ValueTimerTask() {
            @Override
            protected void doWork(float mCurrentValue) {
                mLimitPercent = mCurrentValue;
                if (mLimitPercent < 0) {
                    mLimitPercent = 0;
                }
                if (mLimitPercent > 1) {
                    mLimitPercent = 1;
                }
                postInvalidate();
            }
        };
        mAnimTimerTask.setStep(0.02f);
        mAnimTimerTask.setStartValue(0);
        mAnimTimerTask.setStopValue(1);
        /*绘制辅助参数*/
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch event updates the selection; returning false leaves the event
                // unconsumed.
                refreshSelectedIndex(event.getX());
                return false;
            }
        });
        // The top padding fits both a point circle and half of a side tag beside the highest
        // point.
        mChartTopPadding = Math.max(mPointRadius, FLOAT_TAG_HEIGHT / 2);
    }

    /**
     * Measures one reference character at the given size and returns its bound height, leaving
     * mPaint at that text size. The parameter hides the field of the same name.
     */
    private float getTextHeight(int mTextSize, Rect rect) {
        mPaint.setTextSize(mTextSize);
        mPaint.getTextBounds("\u6b63", 0, 1, rect);
        return rect.height();
    }

    /**
     * A negative chartX truncates to index 0 with a negative remainder. An index past the last
     * group goes to refreshRect, which bounds it with FormatUtils.validateRange(position, 0,
     * mDataMaxIndex).
     */
    private void refreshSelectedIndex(float x) {
        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }
        // x is a view coordinate, shifted by the point radius and rounded to the nearest group. With
        // groups 95 px apart, a shifted x of 150 gives index 1 and a remainder of 55. That is more
        // than 47.5, so the index becomes 2.
        float chartX = x - mPointRadius;
        int tempIndex = (int) (chartX / mGroupWidth);
        float leftAmend = chartX % mGroupWidth;
        if (leftAmend > mGroupWidth / 2f) {
            tempIndex = tempIndex + 1;
        }
        // The tag is recomputed and the view redrawn only when the group changes.
        if (tempIndex != mSelectGroupIndex) {
            refreshRect(tempIndex);
            invalidate();
        }
    }

    /**
     * 根据mSelectGroupIndex刷新Rect
     */
    void refreshRect(int position) {
        //判断应该取选中数据的节点
        mSelectGroupIndex = FormatUtils.validateRange(position, 0, mDataMaxIndex);
        // The tag shows the group's last model, from the same line whose points get circles.
        List<ArrayChartDataModel.ChartModel> list = mDataList.get(mSelectGroupIndex).getList();
        if (CommonUtil.isEmpty(list)) {
            // An empty group clears the model so drawTag draws nothing, while the index stays
            // selected for the guides and labels.
            mSelectedModel = null;
            mSelectedText = "";
            return;
        } else {
            mSelectedModel = list.get(list.size() - 1);
            mPaint.setTextSize(mTagTextSize);
            mSelectedText = FormatUtils.formatFloat(mSelectedModel.getValue());
            // The bounds use the tag text size set just above.
            Rect textRect = new Rect(0, 0, 0, 0);
            mPaint.getTextBounds(mSelectedText, 0, mSelectedText.length(), textRect);
            refreshTagRect(textRect);
        }
    }

    /**
     * Uses mSelectedModel's stored y, so a drawData pass must have run. x adds the point radius to
     * reach view coordinates while y stays in plot coordinates. With the default 10 dp top padding
     * and 20 dp tag height, a side tag spans from 10 dp above to 10 dp below the point.
     */
    public void refreshTagRect(Rect textRect) {
        float x = mPointRadius + mSelectGroupIndex * mGroupWidth;
        float y = mSelectedModel.getTempValue();
        float left, right, bottom;
        switch (getPositionType(y)) {
            case 0:
                // Left tag: ends at the circle's left edge and is as wide as the text plus padding
                // on both sides.
                left = x - mPointRadius - textRect.width() - FLOAT_TAG_LEFT_RIGHT_PADDING * 2;
                right = x - mPointRadius;
                bottom = y + FLOAT_TAG_HEIGHT;
                break;
            case 1:
                // Above: centred on x; with 10 dp padding it spans from 30 dp to 10 dp above the
                // point, clear of the circle.
                left = x - textRect.width() * 0.5f - FLOAT_TAG_LEFT_RIGHT_PADDING;
                right = x + textRect.width() * 0.5f + FLOAT_TAG_LEFT_RIGHT_PADDING;
                y = y - mChartTopPadding - mChartTopPadding;
                bottom = y + FLOAT_TAG_HEIGHT;
                break;
            case 2:
                // Right tag: starts at the circle's right edge.
                left = x + mPointRadius;
                right = left + textRect.width() + FLOAT_TAG_LEFT_RIGHT_PADDING * 2;
                bottom = y + FLOAT_TAG_HEIGHT;
                break;
            default:
                // Below: with 10 dp padding it spans from 10 dp to 30 dp below the point.
                left = x - textRect.width() * 0.5f - FLOAT_TAG_LEFT_RIGHT_PADDING;
                right = x + textRect.width() * 0.5f + FLOAT_TAG_LEFT_RIGHT_PADDING;
                y = y + mChartTopPadding + mChartTopPadding;
                bottom = y + FLOAT_TAG_HEIGHT;
                break;
        }
        mTagContainerRect.set(left, y, right, bottom);
    }

    @Override
    public int getSuggestHeight(int width) {
        // Suggests 200 dp of height regardless of width.
        return DisplayUtil.dip2px(200);
    }

}
