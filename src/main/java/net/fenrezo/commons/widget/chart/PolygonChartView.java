/*
 * Draws an animated radar chart. Each item in mDataList is one axis, and each entry of that item's
 * list is one series, so series j forms a filled polygon through value j on every axis. Binding
 * runs processData, ensureDataSize and startAnimation in that order, because the max value, axis
 * count and per-series paths must exist before drawing. The timer then raises mLimitPercent from 0
 * to 1 so the polygons grow out from the centre. Each draw translates the canvas to the view
 * centre and paints rings, labels, polygons, point markers and a value tag in centre-relative
 * coordinates. Touches are mapped to the same coordinates and matched against mPointList, which
 * drawData fills, to pick the tagged axis.
 */
package net.fenrezo.commons.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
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
import net.fenrezo.commons.tools.UIUtils;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.commons.widget.chart.model.ArrayChartDataModel;
import net.fenrezo.commons.widget.chart.util.ChartHelper;

/**
 * 类别：多边形的总览表
 */
public class PolygonChartView extends BaseCustomView<List<ArrayChartDataModel>> {
    /**
     * Padding target: a list with fewer items than this gets empty models appended, so the shape
     * is at least a triangle.
     */
    private static final int MIN_POLYGON_SIZE_LIMIT = 3;  //多边形最小长度限定

    /*cons*/
    public static final int FLOAT_TAG_HORIZONTAL_MARGIN = DisplayUtil.dip2px(2);
    public static final int FLOAT_TAG_HEIGHT = DisplayUtil.dip2px(24);
    public static final int FLOAT_TAG_LEFT_RIGHT_PADDING = DisplayUtil.dip2px(14);
    public static final int FLOAT_TAG_ROUND = DisplayUtil.dip2px(8);
    /**
     * Distance passed to ChartHelper.contains when matching a touch against an axis point.
     */
    public static final int TOUCH_RADIUS = DisplayUtil.dip2px(30);
    /**
     * Width of the white rim around each point marker: the coloured inner disc is drawn this much
     * smaller than mPointRadius.
     */
    public static final int POINT_ALPHA_WIDTH = DisplayUtil.dip2px(2);
    public static final int WHITE_ALPHA = Color.parseColor("#ddffffff");
    public static final int BLACK_ALPHA = Color.parseColor("#22000000");
    public static final int DP_HALF = DisplayUtil.dip2px(.5f);
    public static final int DP_1 = DisplayUtil.dip2px(1);
    /**
     * Alpha passed with each series colour to UIUtils.calcColorWithAlpha when mPathColorList is
     * built.
     */
    public static final int ALPHA = 120;

    /*基础属性*/
    private int mTextChartMargin; //文字与图标的margin
    private int mTextColor;  //文字颜色
    private int mPointRadius; //数据点的半径
    private int mLineStrokeWidth; //笔画的大小
    private int mCalibrationColor; //校准线的颜色
    /**
     * Number of rings, counting the zero-radius one at the centre; it is also passed to
     * ChartHelper.getChartRange.
     */
    private int mCalibrationCount;  //校准点最大个数
    private boolean mIsTagOrientationRight = false;  //tag绘制方向是右
    /**
     * Half the smaller view dimension; labels sit on this circle, outside the polygon.
     */
    private float mChartContainerRadius;  //容器半径
    private float mPolygonChartRadius; //多边形的半径
    private float mTextHeight; //文字高度
    private float mTextSize; //文字尺寸
    private float mCalibrationWidth; //校准一大格的宽度
    private boolean mIsShowPoint; //是否显示数据点
    private int mDataListSize;  //数据集合的个数
    //tag的属性
    private float mTagTextSize; //tag的尺寸
    private int mTagTextColor; //tag的颜色

    /*私有遍历*/
    private int mSelectedIndex = -1;
    /**
     * Angle between neighbouring axes: 2π divided by the axis count.
     */
    private double mCalibrationRadian; //校准角度的弧度
    /**
     * Rotation of axis 0. It is 0 for four axes; otherwise it is -π/2, so axis 0 points straight
     * up.
     */
    private double mAdditionalRadian; //额外的角度
    /**
     * Value that maps to the outer ring; a series value equal to it reaches mPolygonChartRadius.
     */
    private float mMaxValue;  //最大的值
    /**
     * Configured pcv_calibrationMaxValue, kept apart so processData can restore it before every
     * bind.
     */
    private float mCalibrationMaxValue;  //配置的最大值
    /**
     * Animation progress in [0, 1]; drawData caps each value's radius fraction at it.
     */
    private float mLimitPercent;  //限制比例
    private Path mWebPath;
    private Path mLinePath;
    private List<Path> mDataPathList; //数据路径列表
    private List<Integer> mPathColorList; //数据路径的颜色列表
    /**
     * Colour of the last series, set in drawData and used for the marker centres and the tag box.
     */
    private int mReactiveLayerColor; //反应层图层颜色
    /**
     * One centre-relative point per axis, at the tip of the last series; refreshTouchIndex
     * hit-tests against it.
     */
    private List<PointF> mPointList; //数据xy坐标列表

    /*tag相关*/
    private RectF mFloatTagRect; //反应层chart的Rect
    private Rect mSelectedTextRect; //文字的边界
    private String mSelectedValue = "";  //选中chart的文字

    private ValueTimerTask mAnimTimerTask;

    public PolygonChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void doBindDataAction() {
        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }
        processData();
        // ensureDataSize also resets mSelectedIndex, so a tag index from earlier data never points
        // past the new mPointList.
        ensureDataSize();
        startAnimation();
    }

    @Override
    public void startAnimation() {
        super.startAnimation();
        // Restarting from 0 collapses all polygons to the centre before the timer grows them
        // again.
        mLimitPercent = 0;
        mAnimTimerTask.startTimer(50, 20);
    }

    @Override
    public void doDrawAction(Canvas canvas) {
        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }
        //可公用的准备工作
        prepareDraw(canvas);
        //画背景(轴)
        drawBackground(canvas);
        //画文字
        drawText(canvas);
        //画数据
        drawData(canvas);
        //画交点
        drawPoint(canvas);
        //画悬浮标签
        drawFloatTag(canvas);
        //清除阴影效果
        mPaint.clearShadowLayer();
    }


    /**
     * Markers are drawn in two passes over every axis point. The first pass draws white discs of
     * mPointRadius with a drop shadow; the second clears the shadow and draws discs smaller by
     * POINT_ALPHA_WIDTH in mReactiveLayerColor, leaving a white rim. Keeping the loops separate
     * keeps the shadow off the inner discs.
     */
    private void drawPoint(Canvas canvas) {
        if (mIsShowPoint) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setShadowLayer(4, DP_HALF, DP_HALF, BLACK_ALPHA);

            for (PointF pointF : mPointList) {
                mPaint.setColor(WHITE_ALPHA);
                canvas.drawCircle(pointF.x, pointF.y, mPointRadius, mPaint);
            }
            mPaint.clearShadowLayer();

            for (PointF pointF : mPointList) {
                mPaint.setColor(mReactiveLayerColor);
                canvas.drawCircle(pointF.x, pointF.y, mPointRadius - POINT_ALPHA_WIDTH, mPaint);
            }
        }
    }

    /**
     * Places a rounded box beside the selected axis point. Its width is the text bounds measured
     * in refreshTouchIndex plus FLOAT_TAG_LEFT_RIGHT_PADDING on each side, and it is
     * FLOAT_TAG_HEIGHT tall, centred vertically on the point.
     */
    private void drawFloatTag(Canvas canvas) {
        if (mSelectedIndex < 0 || CommonUtil.isEmpty(mDataList) || CommonUtil.isEmpty(mPointList)) {
            return;
        }
        PointF pointF = mPointList.get(mSelectedIndex);
        float offset;
        // Example: the point is at x = 50, with a 6 px point radius, 2 px margin, 40 px text and
        // 14 px padding. A right tag spans 58 to 126 and a left tag spans -26 to 42, so the box
        // never covers the marker.
        if (mIsTagOrientationRight) {
            offset = pointF.x + mPointRadius + FLOAT_TAG_HORIZONTAL_MARGIN;
        } else {
            offset = pointF.x - mPointRadius - FLOAT_TAG_HORIZONTAL_MARGIN - mSelectedTextRect.width() - FLOAT_TAG_LEFT_RIGHT_PADDING * 2;
        }

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mReactiveLayerColor);
        //绘制阴影
        mPaint.setShadowLayer(5, DP_1, DP_1, BLACK_ALPHA);
        mFloatTagRect.set(
                offset,
                pointF.y - FLOAT_TAG_HEIGHT / 2,
                offset + mSelectedTextRect.width() + FLOAT_TAG_LEFT_RIGHT_PADDING * 2,
                pointF.y + FLOAT_TAG_HEIGHT / 2);
        canvas.drawRoundRect(mFloatTagRect, FLOAT_TAG_ROUND, FLOAT_TAG_ROUND, mPaint);
        //取消阴影效果
        mPaint.clearShadowLayer();

        mPaint.setColor(mTagTextColor);
        mPaint.setTextSize(mTagTextSize);
        // The text is centred on the box's middle (92 in the right-tag example) because drawText
        // set the shared paint to Align.CENTER earlier in the same frame. Adding half the bounds
        // height to the point's y puts the text roughly mid-box.
        canvas.drawText(mSelectedValue,
                offset + FLOAT_TAG_LEFT_RIGHT_PADDING + mSelectedTextRect.width() / 2,
                pointF.y + mSelectedTextRect.height() / 2,
                mPaint
        );
    }


    /**
     * Sizes are recomputed from the current view size on every frame, and the translate moves the
     * origin to the centre for every later draw call in this frame. Ring i lies at i *
     * mCalibrationWidth. With 6 rings and a 100 px polygon radius, the rings sit at 0, 20, 40, 60,
     * 80 and 100 px, and the last one matches the polygon radius. An angle of -π/2 gives (0, -r),
     * which is above the centre because screen y grows downward.
     */
    private void prepareDraw(Canvas canvas) {
        //移动到屏幕中心
        canvas.translate(mRealWidth / 2, mRealHeight / 2);
        //容器园的半径
        mChartContainerRadius = Math.min(mRealWidth, mRealHeight) * 0.5f;
        //多边形半径(减去空余和文字)
        mPolygonChartRadius = mChartContainerRadius - mTextChartMargin - mTextHeight;
        //圆半径分配到每个圆上面
        mCalibrationWidth = mPolygonChartRadius / (mCalibrationCount - 1);
        //多边形偏移值(只有4边不一样，others =  - PI / 2)
        mAdditionalRadian = mDataListSize == 4 ? 0 : Math.toRadians(-90);
    }

    /**
     * 绘制文字信息
     *
     * @param canvas
     */
    private void drawText(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);

        // Shifting the baseline down by 0.3 of the text height roughly centres each label on its
        // anchor point. With a 100 px container radius and 20 px text height, the baseline is held
        // in [-82, 94]. The top label's -100 + 6 is therefore pulled down to -82 and stays inside
        // the view.
        float margin = mTextHeight * 0.3f;
        for (int i = 0; i < mDataListSize; i++) {
            String text = mDataList.get(i).getText();
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            double calibrationRadian = mAdditionalRadian + mCalibrationRadian * i;
            //计算x y轴的坐标
            float x = (float) (mChartContainerRadius * Math.cos(calibrationRadian));
            float y = (float) (mChartContainerRadius * Math.sin(calibrationRadian));
            //绘图(限定y的范围)
            canvas.drawText(text, x, FormatUtils.validateRange(y + margin, -mChartContainerRadius + mTextHeight * 0.9f, mChartContainerRadius - margin), mPaint);
        }
    }

    /**
     * 绘制数据
     *
     * @param canvas
     */
    private void drawData(Canvas canvas) {
        ChartHelper.clearPath(mDataPathList);
        // Axes form the outer loop and series the inner loop, so every series path gets its axis-0
        // point first through moveTo, then one lineTo per later axis. An axis with an empty list
        // adds no vertex to any path.
        for (int i = 0; i < mDataListSize; i++) {
            List<ArrayChartDataModel.ChartModel> chartList = mDataList.get(i).getList();
            if (CommonUtil.isEmpty(chartList)) {
                continue;
            }
            int chartListSize = chartList.size() - 1;
            for (int j = 0; j <= chartListSize; j++) {
                Path dataPath = mDataPathList.get(j);
                double calibrationRadian = mAdditionalRadian + mCalibrationRadian * i;
                ArrayChartDataModel.ChartModel chartModel = chartList.get(j);
                // Example: a value of 30 with mMaxValue 50 gives 0.6. While mLimitPercent is 0.4
                // it is capped to 0.4, so on the upward axis with a 100 px polygon radius the
                // vertex lands at (0, -40). It reaches (0, -60) once the animation passes 0.6.
                float percent = chartModel.getValue() / mMaxValue;

                //计算x y轴的坐标
                float x = (float) (mPolygonChartRadius * Math.cos(calibrationRadian));
                float y = (float) (mPolygonChartRadius * Math.sin(calibrationRadian));
                if (percent > mLimitPercent) {
                    percent = mLimitPercent;
                }
                //动画设置
                x *= percent;
                // Only the last series' vertex is saved for each axis, so markers, touch targets
                // and the tag all follow that series. mReactiveLayerColor ends as that series'
                // colour on the last non-empty axis.
                y *= percent;
                //如果是尾巴，设置交点
                if (j == chartListSize) {
                    //保存点坐标
                    mPointList.get(i).set(x, y);
                    //设置反应层的颜色
                    mReactiveLayerColor = chartModel.getColor();
                }
                if (i == 0) {
                    dataPath.moveTo(x, y);
                    continue;
                }
                dataPath.lineTo(x, y);
            }
        }
        // Each path is closed back to its axis-0 vertex and filled with its translucent series
        // colour; later series paint over earlier ones.
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < mDataPathList.size(); i++) {
            Path path = mDataPathList.get(i);
            path.close();
            mPaint.setColor(mPathColorList.get(i));
            canvas.drawPath(path, mPaint);
        }
    }


    /**
     * 画背景
     *
     * @param canvas
     */
    private void drawBackground(Canvas canvas) {
        // Rings are stroked polygons, not circles: for ring i, the vertices at radius i *
        // mCalibrationWidth on each axis are joined and closed. Spokes from the centre to each
        // vertex are drawn only on the outermost ring, so each spoke is drawn once at full length.
        mPaint.setColor(mCalibrationColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mLineStrokeWidth);


        for (int i = 0; i < mCalibrationCount; i++) {
            //当前园的半径
            float radius = i * mCalibrationWidth;
            //先清空
            mWebPath.reset();
            for (int j = 0; j < mDataListSize; j++) {
                double calibrationRadian = mAdditionalRadian + mCalibrationRadian * j;
                //计算x y轴的坐标
                float x = (float) (radius * Math.cos(calibrationRadian));
                float y = (float) (radius * Math.sin(calibrationRadian));

                if (j == 0) {
                    mWebPath.moveTo(x, y);
                } else {
                    mWebPath.lineTo(x, y);
                }
                if (i == mCalibrationCount - 1) {
                    mLinePath.reset();
                    mLinePath.moveTo(0, 0);
                    mLinePath.lineTo(x, y);
                    canvas.drawPath(mLinePath, mPaint);
                }

            }
            //闭合曲线
            mWebPath.close();
            canvas.drawPath(mWebPath, mPaint);
        }
    }

    /**
     * 处理数据
     */
    private void processData() {
        // A max still at or below Float.MIN_VALUE means no pcv_calibrationMaxValue was given. The
        // configured value is restored first, so every bind computes the max from its own data.
        mMaxValue = mCalibrationMaxValue;
        if (mMaxValue <= Float.MIN_VALUE) {
            //寻找最大值
            for (ArrayChartDataModel arrays : mDataList) {
                List<ArrayChartDataModel.ChartModel> chartList = arrays.getList();
                for (ArrayChartDataModel.ChartModel chartModel : chartList) {
                    if (chartModel.getValue() > mMaxValue) {
                        mMaxValue = chartModel.getValue();
                    }
                }
            }
            //判断最大值
            List<Integer> list = ChartHelper.getChartRange(mCalibrationCount, mMaxValue);
            // ChartHelper.getChartRange builds the scale for mCalibrationCount rings; its last
            // entry replaces the data maximum, so the outer ring shows that scale value instead of
            // the raw max.
            mMaxValue = list.get(list.size() - 1);
        }
    }

    /**
     * Software rendering matters here because drawPoint and drawFloatTag put shadow layers on
     * circles and rounded rectangles. Hardware-accelerated canvases on older Android versions do
     * not render those shadows.
     */
    @Override
    public void initView(Context context, AttributeSet attrs) {
        //关闭硬件加速
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PolygonChartView);
        mTextColor = typedArray.getColor(R.styleable.PolygonChartView_pcv_textColor, Color.parseColor("#757575"));
        int textSize = typedArray.getDimensionPixelSize(R.styleable.PolygonChartView_pcv_textSize, DisplayUtil.sp2px(13));
        mTextChartMargin = typedArray.getDimensionPixelSize(R.styleable.PolygonChartView_pcv_textChartMargin, DisplayUtil.dip2px(4));

        mLineStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.PolygonChartView_pcv_calibrationStrokeWidth, DisplayUtil.dip2px(.6f));
        mCalibrationColor = typedArray.getColor(R.styleable.PolygonChartView_pcv_calibrationColor, Color.parseColor("#dedede"));
        mCalibrationCount = typedArray.getInt(R.styleable.PolygonChartView_pcv_calibrationCount, 6);
        mIsShowPoint = typedArray.getBoolean(R.styleable.PolygonChartView_pcv_isShowPoint, true);
        // The Float.MIN_VALUE default marks pcv_calibrationMaxValue as absent; processData tests
        // for it.
        mMaxValue = typedArray.getFloat(R.styleable.PolygonChartView_pcv_calibrationMaxValue, Float.MIN_VALUE);
        mCalibrationMaxValue = mMaxValue;

        mPointRadius = typedArray.getDimensionPixelSize(R.styleable.PolygonChartView_pcv_pointRadius, DisplayUtil.dip2px(6));
        mTagTextSize = typedArray.getDimensionPixelSize(R.styleable.PolygonChartView_pcv_tagTextSize, DisplayUtil.sp2px(12));
        mTagTextColor = typedArray.getColor(R.styleable.PolygonChartView_pcv_tagTextColor, Color.WHITE);

        typedArray.recycle();

        mFloatTagRect = new RectF(0, 0, 0, 0);
        mSelectedTextRect = new Rect(0, 0, 0, 0);

        mWebPath = new Path();
        mLinePath = new Path();

        mPaint.setTextSize(textSize);
        mTextSize = textSize;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Text height comes from the label font metrics. prepareDraw uses it to reserve room for
        // labels, and drawText uses it for its clamp.
        mTextHeight = fm.descent - fm.ascent;
        mPaint.setTextAlign(Paint.Align.CENTER);
        //定时器
        mAnimTimerTask = new ValueTimerTask() {
            @Override
            protected void doWork(float value) {
                // Clamping keeps the cap in [0, 1] whatever value the timer passes, so no vertex
                // goes past its true position.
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
        mAnimTimerTask.setStep(0.02f);
        mAnimTimerTask.setStartValue(0);
        mAnimTimerTask.setStopValue(1);
        //初始化
        mDataPathList = new ArrayList<>(2);
        mPathColorList = new ArrayList<>(2);
        // Returning false leaves the event unconsumed; the touch only updates the selection.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                refreshTouchIndex(event.getX(), event.getY());
                return false;
            }
        });
    }

    /**
     * Converts the touch to centre-relative coordinates and selects the first axis point within
     * TOUCH_RADIUS. A touch that hits no point leaves the current selection and tag unchanged.
     */
    private void refreshTouchIndex(float x, float y) {
        if (CommonUtil.isEmpty(mPointList)) {
            return;
        }
        //计算相对坐标
        x = x - mRealWidth * 0.5f;
        y = y - mRealHeight * 0.5f;
        int pointListSize = mPointList.size();
        for (int i = 0; i < pointListSize; i++) {
            PointF pointF = mPointList.get(i);
            if (ChartHelper.contains(pointF, TOUCH_RADIUS, x, y)) {
                mSelectedIndex = i;
                // Example: with 5 axes, floor(2.5) is 2. Axes 0 to 2 (the top one and the two on
                // the right) get a tag to their right, and axes 3 and 4 on the left get it to
                // their left.
                mIsTagOrientationRight = mSelectedIndex <= Math.floor(mDataListSize * 0.5f);
                //先获取列表
                List<ArrayChartDataModel.ChartModel> chartModels = mDataList.get(mSelectedIndex).getList();
                if (CommonUtil.isEmpty(chartModels)) {
                    mSelectedValue = "";
                    mSelectedTextRect.set(0, 0, 0, 0);
                } else { //获取模型
                    // The tag shows the last series' value, which matches the point it sits
                    // beside. Bounds are measured with the tag text size because drawFloatTag
                    // sizes its box from them.
                    mSelectedValue = FormatUtils.formatFloat(chartModels.get(chartModels.size() - 1).getValue());
                    mPaint.setTextSize(mTagTextSize);
                    mPaint.getTextBounds(mSelectedValue, 0, mSelectedValue.length(), mSelectedTextRect);
                }
                invalidate();
                return;
            }
        }
    }

    /**
     * 确认数据的size
     */
    private void ensureDataSize() {
        int valueSize = mDataList.get(0).getList().size();
        // Example: two items get one model built with the first item's list size, giving three
        // axes 120° apart.
        while (mDataList.size() < MIN_POLYGON_SIZE_LIMIT) {
            ArrayChartDataModel addDataModel = new ArrayChartDataModel(valueSize);
            mDataList.add(addDataModel);
        }
        mDataListSize = mDataList.size();
        mCalibrationRadian = Math.toRadians(360.0f / mDataListSize);

        List<ArrayChartDataModel.ChartModel> dataModels = mDataList.get(0).getList();
        // Paths and colours are built per series from item 0's list, and drawData indexes
        // mDataPathList by series, so the other items follow item 0's series count.
        mDataPathList.clear();
        mPathColorList.clear();
        for (int i = 0; i < dataModels.size(); i++) {
            mDataPathList.add(new Path());
            mPathColorList.add(UIUtils.calcColorWithAlpha(dataModels.get(i).getColor(), ALPHA));
        }
        // Each axis starts with a point at the origin until drawData places it.
        mPointList = new ArrayList<>(mDataListSize);
        mSelectedIndex = -1;
        for (int i = 0; i < mDataListSize; i++) {
            mPointList.add(new PointF(0, 0f));
        }
    }

    @Override
    public int getSuggestHeight() {
        return DisplayUtil.dip2px(200);
    }
}
