/*
 * Draws a multi-series line chart in which each data group sits on a vertical calibration line,
 * with a value label under it. doBindDataAction prepares one Path and one color per series and
 * works out the vertical maximum, then starts a timer. Each timer tick raises mLimitPercent, and
 * every frame rebuilds the paths and clips them to that fraction of the width. A touch selects the
 * nearest group and places a floating value tag around its last series point. It uses the y value
 * drawData saved on the model during the most recent draw. Every draw step shares the single
 * mPaint and sets the style, color and size it needs before drawing.
 */
package net.fenrezo.commons.widget.chart;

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

import net.fenrezo.commons.R;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.ui.tools.ValueTimerTask;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.commons.widget.chart.model.ArrayChartDataModel;
import net.fenrezo.commons.widget.chart.model.ArrayChartDataModel.ChartModel;
import net.fenrezo.commons.widget.chart.util.ChartHelper;

// 竖线 统计图
public class VerticalLineChartView extends BaseCustomView<List<ArrayChartDataModel>> {

    /**
     * One dp in pixels, used as the x and y offset of the floating tag's shadow in drawTag.
     */
    public static final int DP_1 = DisplayUtil.dip2px(1);
    // 横向标签高度
    public static final int HORIZONTAL_EXTRA_TAG_HEIGHT = DisplayUtil.dip2px(20);
    // 标签左右内边距
    public static final int HORIZONTAL_EXTRA_LEFT_RIGHT_PADDING = DisplayUtil.dip2px(10);
    // 标签圆角
    public static final int HORIZONTAL_EXTRA_ROUND = DisplayUtil.dip2px(20);
    // 浮动标签高度
    public static final int FLOAT_TAG_HEIGHT = DisplayUtil.dip2px(24);
    // 浮动标签左右内边距
    public static final int FLOAT_TAG_LEFT_RIGHT_PADDING = DisplayUtil.dip2px(14);
    // 浮动标签圆角
    public static final int FLOAT_TAG_ROUND = DisplayUtil.dip2px(8);
    // 半透明黑色，用于阴影和横向标签背景
    public static final int BLACK_ALPHA = Color.parseColor("#33000000");
    // 0.5dp
    private static final int DP_HALF = DisplayUtil.dip2px(0.5f);
    // 文字和图表的间距
    private static final int TEXT_VERTICAL_MARGIN = DisplayUtil.dip2px(10);
    //点 外环颜色
    private static final int POINT_RING_COLOR = Color.parseColor("#11ffffff");
    //点最外环圆环色
    private static final int POINT_OUT_CIRCLE_COLOR = Color.parseColor("#22ffffff");
    // 点 中心 空白圆 宽
    private static final int RING_WIDTH = DisplayUtil.dip2px(5.5f);

    // 文字大小
    private int mTextSize;
    // 文字颜色
    private int mTextColor;
    // 文字选中颜色
    private int mTextSelectedColor;

    // 标定 背景色
    private int mCalibrationNormalColor;
    // 标定 选中颜色
    private int mCalibrationSelectedColor;

    // 线条宽度
    private float mLineStrokeWidth;

    // 点半径
    private int mPointRadius;

    // 填充色
    private int mFillColor;

    // 最大值
    private float mMaxValue;
    // 最大值是否由数据计算得出
    private boolean mAutoMaxValue;

    // 文字高度
    private float mTextHeight;

    // 当前选中
    private int mSelectGroupIndex = -1;

    // 标签背景色
    private int mTagBackgroundColor;

    /**
     * Last model of the selected group, which is the series drawn solid. Its temp value, written
     * by drawData, is the y the floating tag is placed around. It is null when nothing is selected
     * or the selected group has no models.
     */
    private ChartModel mSelectedModel;

    // 标签大小
    private int mTagTextSize;
    // 标签文字颜色
    private int mTagTextColor;
    // 标签文字高度
    private float mTagTextHeight;

    /**
     * Formatted value of mSelectedModel drawn inside the floating tag; empty when the selected
     * group has no models.
     */
    private String mSelectedText;

    // 图表高度
    private float mChartHeight;
    // 图表宽度
    private float mChartWidth;
    // 每组 宽度
    private float mGroupWidth;

    // X 轴最大位置
    private int mDataMaxIndex;

    // 笔颜色
    private List<Integer> mStrokePathColorList;
    // 真正画的Path
    private List<Path> mStrokePathList;
    // 填充色路径
    private Path mAlphaPath;

    // 标签矩形区域
    private RectF mTagContainerRect;

    // 模糊效果滤化器
    private BlurMaskFilter mBlurMaskFilter;
    // 虚线
    private PathEffect mEffects = new DashPathEffect(new float[]{DisplayUtil.dip2px(4), DisplayUtil.dip2px(2), DisplayUtil.dip2px(4)}, 1);

    // 动画时间控制器
    private ValueTimerTask mAnimTimerTask;
    // 数值 增长百分比
    private float mLimitPercent;

    // 横向标签
    private String mHorizontalExtraText;
    // 横向标签大小
    private int mHorizontalExtraTextSize;
    // 横向宽度
    private float mHorizontalExtraTextWidth;

    // 横向标签高度
    private float mHorizontalExtraTextHeight;

    // 横向标签背景
    private RectF mHorizontalExtraContainerRect;

    public VerticalLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Prepares the bound data for drawing: pads a lone group, builds a Path and color per series,
     * resolves the maximum value, then restarts the reveal animation.
     */
    @Override
    public void doBindDataAction() {
        // 只有一组数据时，在前面复制一组，以便连成线
        if (mDataList.size() == 1) {
            // The copy gets empty text, so drawText draws no label for it and the two identical
            // groups form a flat line from the left edge to the real group.
            List<ChartModel> list = mDataList.get(0).getList();
            List<ChartModel> tempList = new ArrayList<>(list.size());
            for (ChartModel model : list) {
                tempList.add(new ChartModel(model.getColor(), model.getValue()));
            }
            ArrayChartDataModel tageModel = new ArrayChartDataModel("", tempList);
            mDataList.add(0, tageModel);
        }

        // Index of the last group. It is at least 1 once binding completes, so the division by it
        // in doDrawAction never divides by zero.
        mDataMaxIndex = mDataList.size() - 1;

        // 初始化路径和颜色
        List<ChartModel> list = mDataList.get(0).getList();
        // The first group fixes the series count. Series j uses the color of the first group's
        // model j for every group.
        int count = list.size();
        mStrokePathColorList = new ArrayList<>(count);
        mStrokePathList = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            int colorInt = list.get(i).getColor();

            mStrokePathColorList.add(colorInt);
            mStrokePathList.add(new Path());
        }

        // 最大值没人为赋值
        if (mAutoMaxValue || mMaxValue <= Float.MIN_VALUE) {
            mAutoMaxValue = true;
            mMaxValue = Float.MIN_VALUE;
            for (ArrayChartDataModel dataModel : mDataList) {
                list = dataModel.getList();
                for (ChartModel model : list) {
                    if (model.getValue() > mMaxValue) {
                        mMaxValue = model.getValue();
                    }
                }
            }
            // The raw data maximum is replaced by the last entry of the six-step range ChartHelper
            // builds from it.
            List<Integer> ranges = ChartHelper.getChartRange(6, mMaxValue);
            mMaxValue = ranges.get(ranges.size() - 1);
        }
        // 开始动画
        startAnimation();
    }

    /**
     * Read only in doBindDataAction, so it takes effect on the next bind. A value at or below
     * Float.MIN_VALUE still falls back to the computed maximum.
     */
    public void setMaxValue(float maxValue) {
        mMaxValue = maxValue;
        mAutoMaxValue = false;
    }

    /**
     * Only re-measures the width of non-empty text and does not invalidate, so the new label shows
     * on the next redraw.
     */
    public void setHorizontalExtraText(String text) {
        mHorizontalExtraText = text;
        refreshHorizontalTextRect();
    }

    @Override
    public void startAnimation() {
        super.startAnimation();
        // Resetting to 0 makes drawData's clip width start at zero, so the lines grow again from
        // the left edge.
        mLimitPercent = 0;
        //线条生长动画
        mAnimTimerTask.startTimer(50, 20);
    }

    @Override
    public void doDrawAction(Canvas canvas) {
        if (!CommonUtil.isEmpty(mDataList)) {
            // 外围加了点  图形要缩进
            mChartWidth = mRealWidth - mPointRadius * 2;
            mChartHeight = mRealHeight - mPointRadius - TEXT_VERTICAL_MARGIN - mTextHeight;
            // Example: real width 1000 and radius 30 give a chart width of 940. With five groups
            // the last index is 4, so each group is 235 pixels apart.
            mGroupWidth = mChartWidth / mDataMaxIndex;
            // Order sets the stacking: calibration lines at the bottom, then labels, data and the
            // horizontal tag, and the floating tag last so it covers everything.
            drawCalibration(canvas);
            drawText(canvas);
            drawData(canvas);
            drawExtraHorizontalText(canvas);
            drawTag(canvas);
        }
    }

    private void drawExtraHorizontalText(Canvas canvas) {
        if (TextUtils.isEmpty(mHorizontalExtraText)) {
            return;
        }
        // The tag is centered on the chart area's vertical middle, shifted down by the top radius
        // that the drawing translation also uses.
        float centerY = mChartHeight * 0.5f + mPointRadius;
        // 先画 背景矩形
        mHorizontalExtraContainerRect.set(mPointRadius,
                centerY - HORIZONTAL_EXTRA_TAG_HEIGHT * 0.5f,
                mPointRadius + mHorizontalExtraTextWidth + HORIZONTAL_EXTRA_LEFT_RIGHT_PADDING * 2,
                centerY + HORIZONTAL_EXTRA_TAG_HEIGHT * 0.5f);
        mPaint.setColor(BLACK_ALPHA);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(mHorizontalExtraContainerRect, HORIZONTAL_EXTRA_ROUND, HORIZONTAL_EXTRA_ROUND, mPaint);

        // 文字居中
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mHorizontalExtraTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // The baseline is half the glyph height below the box center, so the glyph sits vertically
        // centered.
        canvas.drawText(mHorizontalExtraText, mHorizontalExtraContainerRect.centerX(),
                mHorizontalExtraContainerRect.centerY() + mHorizontalExtraTextHeight * 0.5f,
                mPaint);
    }

    private void drawText(Canvas canvas) {
        mPaint.setTextSize(mTextSize);
        mPaint.setStyle(Paint.Style.FILL);

        canvas.save();
        // The origin moves to the bottom-left of the chart area, so a y of 0 puts the label
        // baseline on the view's bottom edge.
        canvas.translate(mPointRadius, mRealHeight);
        for (int i = 0; i <= mDataMaxIndex; i++) {
            ArrayChartDataModel dataModel = mDataList.get(i);
            String text = dataModel.getText();
            if (!TextUtils.isEmpty(text)) {
                float x = i * mGroupWidth;
                mPaint.setColor(i == mSelectGroupIndex ? mTextSelectedColor : mTextColor);
                // The first label is left-aligned and the last right-aligned so their text stays
                // inside the view; labels in between are centered on their line.
                if (i == 0) {
                    mPaint.setTextAlign(Paint.Align.LEFT);
                } else if (i == mDataMaxIndex) {
                    mPaint.setTextAlign(Paint.Align.RIGHT);
                } else {
                    mPaint.setTextAlign(Paint.Align.CENTER);
                }
                canvas.drawText(text, x, 0, mPaint);
            }
        }
        canvas.restore();
    }

    private void drawTag(Canvas canvas) {
        // Nothing is drawn until a touch has selected a group that has models.
        if (mSelectGroupIndex < 0 || mSelectedModel == null) {
            return;
        }
        // 先绘制不会被遮挡的矩形背景
        mPaint.setShadowLayer(5f, DP_1, DP_1, BLACK_ALPHA);

        mPaint.setColor(mTagBackgroundColor);
        canvas.drawRoundRect(mTagContainerRect, FLOAT_TAG_ROUND, FLOAT_TAG_ROUND, mPaint);
        // The shadow is cleared here so it does not also fall on the tag text.
        mPaint.clearShadowLayer();

        mPaint.setColor(mTagTextColor);
        mPaint.setTextSize(mTagTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setStyle(Paint.Style.FILL);

        canvas.drawText(mSelectedText, mTagContainerRect.centerX(),
                mTagContainerRect.centerY() + mTagTextHeight * 0.4f, mPaint);
    }

    // 0 左侧  1 上方  2 右侧  3 下方
    public int getPositionType(float value) {
        // Returns 0 (left), 1 (above), 2 (right) or 3 (below) for the tag position. The first
        // group always goes right and the last always left, so the tag stays inside the view
        // horizontally.
        if (mSelectGroupIndex == 0) {
            return 2;
        } else if (mSelectGroupIndex == mDataMaxIndex) {
            return 0;
        } else {
            // value is the point's y from the view top. Example: radius 30 and a 72 pixel tag
            // height need y of at least 102 for the tag to fit above; otherwise it goes below.
            if (value >= (FLOAT_TAG_HEIGHT + mPointRadius)) {
                return 1;
            }
        }
        return 3;
    }

    public void setTagBackgroundColor(int tagBackgroundColor) {
        mTagBackgroundColor = tagBackgroundColor;
    }

    /**
     * Rebuilds every series path from the data and draws points, lines and fill in chart
     * coordinates offset by one radius. Each point's y is saved for tag placement.
     */
    private void drawData(Canvas canvas) {
        mAlphaPath.reset();
        ChartHelper.clearPath(mStrokePathList);
        canvas.save();
        canvas.translate(mPointRadius, mPointRadius);

        float scaleValue = mChartHeight;

        // This is the same value as mChartHeight, the y of the chart baseline where the fill area
        // starts and ends.
        float maxHeight = mRealHeight - mPointRadius - TEXT_VERTICAL_MARGIN - mTextHeight;

        // The revealed width grows with mLimitPercent from 0 to 1. It bounds both the clip and
        // which point circles are drawn.
        float clipWidth = (mRealWidth - mPointRadius) * mLimitPercent;

        for (int i = 0; i <= mDataMaxIndex; i++) {
            ArrayChartDataModel dataModel = mDataList.get(i);
            List<ChartModel> list = dataModel.getList();

            float x = mGroupWidth * i;

            if (CommonUtil.isEmpty(list)) {
                continue;
            }

            int maxCount = list.size() - 1;

            //真正XY 轴的 坐标
            for (int j = 0; j <= maxCount; j++) {
                Path path = mStrokePathList.get(j);
                if (path == null) {
                    continue;
                }
                ChartModel model = list.get(j);
                // Example: maximum 600, value 150 and chart height 400 give a y of (1 - 0.25) *
                // 400 = 300, counted down from the top.
                float mapHeight = model.getValue() / mMaxValue;
                float y = (1 - mapHeight) * scaleValue;
                // 记录点的位置，供标签避让
                model.setTempValue(mPointRadius + y);
                if (i == 0) {
                    path.moveTo(0, y);
                } else {
                    path.lineTo(x, y);
                }
                // Only the last series has point circles and the shaded area. The area starts on
                // the baseline under the first group and follows that series' points.
                if (j == maxCount) { // 最后一个点
                    if (i == 0) {
                        mAlphaPath.moveTo(x, maxHeight);
                    }
                    mAlphaPath.lineTo(x, y);
                    // Circles are drawn before the clip is set, so this check hides points outside
                    // the revealed width instead.
                    if (x > clipWidth) {
                        continue;
                    }
                    // 曲线中心点
                    drawCircle(canvas, x, y, i == mSelectGroupIndex);
                }
            }
        }
        // Dropping to the baseline at the right edge and closing the path encloses the area under
        // the last series.
        mAlphaPath.lineTo(mChartWidth, maxHeight);
        mAlphaPath.close();

        // The clip is in translated coordinates and is undone by the restore at the end.
        canvas.clipRect(0, 0, clipWidth, maxHeight);

        mPaint.setStyle(Paint.Style.STROKE);

        int maxCount = mStrokePathList.size() - 1;
        //先画线条
        for (int i = 0; i <= maxCount; i++) {
            mPaint.setColor(mStrokePathColorList.get(i));
            // Every series but the last is drawn dashed at 40% of the line width. The last is
            // drawn solid at full width.
            if (i < maxCount) {
                mPaint.setStrokeWidth(mLineStrokeWidth * 0.4f);
                mPaint.setPathEffect(mEffects);
                canvas.drawPath(mStrokePathList.get(i), mPaint);
                // The dash effect is cleared right away so the solid line and later draws with the
                // shared paint are not dashed.
                mPaint.setPathEffect(null);
            } else {
                mPaint.setStrokeWidth(mLineStrokeWidth);
                canvas.drawPath(mStrokePathList.get(i), mPaint);
            }
        }

        // 画下面淡淡的遮盖
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mFillColor);

        // The fill keeps the same clip, so the shaded area is revealed together with the lines.
        canvas.drawPath(mAlphaPath, mPaint);
        canvas.restore();
    }

    /**
     * A selected point gets a blurred outer circle and an inner ring under the white dot. The blur
     * relies on the software layer set in initView.
     */
    private void drawCircle(Canvas canvas, float x, float y, boolean isSelected) {
        if (isSelected) {
            // 模糊效果
            mPaint.setMaskFilter(mBlurMaskFilter);
            mPaint.setColor(POINT_OUT_CIRCLE_COLOR);
            canvas.drawCircle(x, y, mPointRadius, mPaint);
            mPaint.setMaskFilter(null);

            // 内环
            mPaint.setColor(POINT_RING_COLOR);
            canvas.drawCircle(x, y, mPointRadius - RING_WIDTH * 0.2f, mPaint);

        }
        // 实体圆点
        mPaint.setColor(Color.WHITE);
        // Example: the 10dp default radius and 5.5dp ring width give a 4.5dp white dot.
        canvas.drawCircle(x, y, mPointRadius - RING_WIDTH, mPaint);
    }

    /**
     * Draws one vertical line per group from the chart top to the baseline, highlighting the
     * selected group.
     */
    private void drawCalibration(Canvas canvas) {
        canvas.save();
        canvas.translate(mPointRadius, mPointRadius);

        float maxHeight = mRealHeight - mPointRadius - mTextHeight - TEXT_VERTICAL_MARGIN;
        mPaint.setStyle(Paint.Style.FILL);
        // drawLine strokes with this width whatever the paint style is.
        mPaint.setStrokeWidth(DP_HALF);

        for (int i = 0; i <= mDataMaxIndex; i++) {
            float x = mGroupWidth * i;
            mPaint.setColor(mSelectGroupIndex == i ? mCalibrationSelectedColor : mCalibrationNormalColor);
            canvas.drawLine(x, 0, x, maxHeight, mPaint);
        }
        canvas.restore();
    }

    /**
     * Leaves the paint's text size changed; each drawing step sets its own size before drawing
     * text.
     */
    private void refreshHorizontalTextRect() {
        if (!TextUtils.isEmpty(mHorizontalExtraText)) {
            mPaint.setTextSize(mHorizontalExtraTextSize);
            mHorizontalExtraTextWidth = mPaint.measureText(mHorizontalExtraText);
        }
    }

    /**
     * Reads the styled attributes and measures glyph heights with the shared paint. It also builds
     * the animation timer and the touch hook. The software layer is set first so the blur and
     * shape shadow render.
     */
    @Override
    public void initView(Context context, AttributeSet attrs) {
        // 使用软件绘制
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VerticalLineChartView);
        mTextSize = typedArray.getDimensionPixelSize(R.styleable.VerticalLineChartView_vlc_textSize, DisplayUtil.sp2px(12.5f));
        mTextColor = typedArray.getColor(R.styleable.VerticalLineChartView_vlc_textNormalColor, Color.parseColor("#aaffffff"));
        mTextSelectedColor = typedArray.getColor(R.styleable.VerticalLineChartView_vlc_textSelectedColor, Color.WHITE);
        mCalibrationNormalColor = typedArray.getColor(R.styleable.VerticalLineChartView_vlc_calibrationNormalColor, Color.parseColor("#33ffffff"));
        mCalibrationSelectedColor = typedArray.getColor(R.styleable.VerticalLineChartView_vlc_calibrationSelectedColor, Color.parseColor("#bbffffff"));
        mLineStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.VerticalLineChartView_vlc_lineStrokeWidth, DisplayUtil.dip2px(2));
        mPointRadius = typedArray.getDimensionPixelSize(R.styleable.VerticalLineChartView_vlc_pointRadius, DisplayUtil.dip2px(10));
        mTagTextSize = typedArray.getDimensionPixelSize(R.styleable.VerticalLineChartView_vlc_tagTextSize, DisplayUtil.sp2px(12.5f));
        mTagTextColor = typedArray.getColor(R.styleable.VerticalLineChartView_vlc_tagTextColor, Color.WHITE);
        // The default of Float.MIN_VALUE leaves the maximum unset, so the first bind computes it
        // from the data.
        mMaxValue = typedArray.getFloat(R.styleable.VerticalLineChartView_vlc_calibrationMaxValue, Float.MIN_VALUE);
        mFillColor = typedArray.getColor(R.styleable.VerticalLineChartView_vlc_fillColor, Color.parseColor("#11000000"));
        mTagBackgroundColor = typedArray.getColor(R.styleable.VerticalLineChartView_vlc_tagBackgroundColor, Color.parseColor("#41a1fa"));

        // 横向标签
        mHorizontalExtraText = typedArray.getString(R.styleable.VerticalLineChartView_vlc_horizontalExtraText);
        mHorizontalExtraTextSize = typedArray.getDimensionPixelSize(R.styleable.VerticalLineChartView_vlc_horizontalExtraTextSize, DisplayUtil.sp2px(11));

        typedArray.recycle();

        mHorizontalExtraContainerRect = new RectF(0, 0, 0, 0);
        mTagContainerRect = new RectF(0, 0, 0, 0);
        // The one Rect is reused for all three measurements, since each call overwrites it.
        Rect bondsRect = new Rect(0, 0, 0, 0);
        mTextHeight = getTextHeight(mTextSize, bondsRect);
        mHorizontalExtraTextHeight = getTextHeight(mHorizontalExtraTextSize, bondsRect);
        mTagTextHeight = getTextHeight(mTagTextSize, bondsRect);

        refreshHorizontalTextRect();

        mBlurMaskFilter = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
        mAlphaPath = new Path();

        // Each tick clamps the value into 0..1 and requests a redraw. postInvalidate may be called
        // from a non-UI thread.
        mAnimTimerTask = new ValueTimerTask() {
            @Override
            protected void doWork(float value) {
                mLimitPercent = value;
                if (mLimitPercent < 0) {
                    mLimitPercent = 0;
                }
                if (mLimitPercent > 1) {
                    mLimitPercent = 1;
                }
                postInvalidate();
            }
        };
        // Counting from 0 to 1 in steps of 0.02 takes 50 steps to fully reveal the chart.
        mAnimTimerTask.setStep(0.02f);
        mAnimTimerTask.setStartValue(0);
        mAnimTimerTask.setStopValue(1);


        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                refreshSelectedIndex(event.getX());
                // Returning false leaves the event to the view's normal touch handling.
                return false;
            }
        });
    }

    /**
     * Uses the bounds of a single full-height glyph as the text height instead of font metrics.
     * This also changes the shared paint's text size.
     */
    private float getTextHeight(int textSize, Rect rect) {
        mPaint.setTextSize(textSize);
        mPaint.getTextBounds("正", 0, 1, rect);
        return rect.height();
    }

    /**
     * Maps a touch x to the nearest group. When the index changes, it stores the group's last
     * model, its formatted value and the tag rectangle, then redraws.
     */
    private void refreshSelectedIndex(float x) {
        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }
        x -= mPointRadius;
        //先简单的计算个
        int index = (int) (x / mGroupWidth);
        // Rounds to the nearest group. Example: group width 235 and touch x 400 give 370 after the
        // offset, index 1 and remainder 135. That is over 117.5, so the index becomes 2.
        if (x % mGroupWidth > (mGroupWidth / 2)) {
            index++;
        }
        // Touches left of the first point or past the last are held to the end groups.
        index = FormatUtils.validateRange(index, 0, mDataMaxIndex);

        // Touches that stay on the same group cause no recomputation or redraw.
        if (index == mSelectGroupIndex) {
            return;
        }
        mSelectGroupIndex = index;
        List<ChartModel> list = mDataList.get(mSelectGroupIndex).getList();
        if (CommonUtil.isEmpty(list)) {
            mSelectedModel = null;
            mSelectedText = "";
        } else {
            // The last model is the solid series that has point circles, so the tag shows its
            // value.
            mSelectedModel = list.get(list.size() - 1);
            mPaint.setTextSize(mTagTextSize);
            mSelectedText = FormatUtils.formatFloat(mSelectedModel.getValue());
            Rect bondsRect = new Rect(0, 0, 0, 0);
            mPaint.getTextBounds(mSelectedText, 0, mSelectedText.length(), bondsRect);
            refreshTagRect(bondsRect);
        }

        invalidate();
    }

    // 根据选中点的位置计算浮动标签区域，避开数据点
    public void refreshTagRect(Rect tagRect) {
        float halfTextWidth;
        float top;
        float left;
        float bottom;
        float right;
        // The center is the selected point, with y taken from the last drawData pass. A tag
        // computed before any draw uses whatever temp value the model already held.
        float centerX = mPointRadius + mSelectGroupIndex * mGroupWidth;
        float centerY = mSelectedModel.getTempValue();
        int type = getPositionType(centerY);
        switch (type) {
            case 0:
                right = centerX - mPointRadius;
                left = right - FLOAT_TAG_LEFT_RIGHT_PADDING * 2 - tagRect.width();
                top = centerY - FLOAT_TAG_HEIGHT * 0.5f;
                bottom = top + FLOAT_TAG_HEIGHT;
                break;
            // Placed above the point with a one radius gap; this branch handles type 1.
            default:
                halfTextWidth = tagRect.width() * 0.5f;
                left = centerX - halfTextWidth - FLOAT_TAG_LEFT_RIGHT_PADDING;
                right = centerX + halfTextWidth + FLOAT_TAG_LEFT_RIGHT_PADDING;
                top = centerY - mPointRadius - FLOAT_TAG_HEIGHT;
                bottom = top + FLOAT_TAG_HEIGHT;
                break;
            case 2:
                // Example: the first group with radius 30 gives centerX 30, so left is 60. With
                // text 50 wide and padding 42, right is 60 + 84 + 50 = 194.
                left = centerX + mPointRadius;
                right = left + FLOAT_TAG_LEFT_RIGHT_PADDING * 2 + tagRect.width();
                top = centerY - FLOAT_TAG_HEIGHT * 0.5f;
                bottom = top + FLOAT_TAG_HEIGHT;
                break;
            case 3:
                halfTextWidth = tagRect.width() * 0.5f;
                left = centerX - halfTextWidth - FLOAT_TAG_LEFT_RIGHT_PADDING;
                right = centerX + halfTextWidth + FLOAT_TAG_LEFT_RIGHT_PADDING;
                top = centerY + mPointRadius;
                bottom = top + FLOAT_TAG_HEIGHT;
                break;
        }
        mTagContainerRect.set(left, top, right, bottom);
    }

    @Override
    public int getSuggestHeight() {
        // A fixed 200dp is returned as the suggested height.
        return DisplayUtil.dip2px(200);
    }
}
