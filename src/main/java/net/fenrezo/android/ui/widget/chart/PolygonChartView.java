/*
 * Draws a radar chart in which each element of the bound list is one axis, and each value within
 * an element belongs to a series drawn as a filled polygon across all axes. Binding computes the
 * scale top and pads the data to at least three axes. It also allocates one path and one
 * translucent color per series and starts a timer that raises mLimitPercent from 0 to 1, so the
 * polygons grow from the center. Each frame translates the canvas to the view center and draws the
 * web, the axis labels, the series polygons, the dots for the last series when enabled, and the
 * tag for the touched axis, in that order. Touches pick the nearest dot, store its axis and
 * formatted value, and redraw so the tag appears beside that dot.
 */
package net.fenrezo.android.ui.widget.chart;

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

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.common.tools.MathUtils;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.tools.ValueTimerTask;
import net.fenrezo.commons.widget.chart.model.ArrayChartDataModel;
import net.fenrezo.android.ui.widget.chart.util.ChartHelper;

/**
 * 描述: 蜘蛛网图表
 * <p>
 * data数据: 视为每一轴的数据 取最后一个为定位点
 */


public class PolygonChartView extends BaseCustomView<List<ArrayChartDataModel>> {

    private static final int MIN_POLYGON_SIZE_LIMIT = 3;//限制最小边数

    /**
     * Alpha out of 255 applied to each series color for the translucent polygon fills.
     */
    public static final int ALPHA = 120;

    public static final int FLOAT_TAG_HORIZONTAL_MARGIN = DisplayUtil.dip2px(2);
    public static final int FLOAT_TAG_HEIGHT = DisplayUtil.dip2px(20);
    public static final int FLOAT_TAG_LEFT_RIGHT_PADDING = DisplayUtil.dip2px(12);
    public static final int FLOAT_TAG_ROUND = DisplayUtil.dip2px(10);
    /**
     * Width of the white ring left around each inner dot, because the inner circle's radius is
     * mPointRadius minus this.
     */
    public static final int POINT_ALPHA_WIDTH = DisplayUtil.dip2px(2);

    public static final int WHITE_ALPHA = Color.parseColor("#ddffffff");
    public static final int BLACK_ALPHA = Color.parseColor("#22000000");
    public static final int DP_HALF = DisplayUtil.dip2px(0.5f);
    public static final int DP_1 = DisplayUtil.dip2px(1);

    //----颜色与尺寸
    private int mLineStrokeWidth;
    private int mCalibrationColor;//网线颜色

    private int mTextColor;
    private float mTextSize;


    //-----
    private List<PointF> mPointList;//顶点集合,每个顶点代表一个轴线
    private List<Path> mDataPathList;

    //----动画相关
    private ValueTimerTask mAnimTimerTask;
    /**
     * Animation progress in the range 0 to 1. Each plotted fraction is capped at it, so at 0.5 a
     * value at 80% of the scale is drawn at 50% until the timer passes 0.8.
     */
    private float mLimitPercent;


    //---半径与角度相关
    private float mChartContainerRadius;
    /**
     * Radius of the outermost web ring. It is the container radius minus the label height and
     * margin, which leaves room for labels drawn on the container radius.
     */
    private float mPolygonChartRadius;
    private float mCalibrationWidth;//轴宽
    private double mCalibrationRadian;//各轴之间的角度
    /**
     * Start angle of axis 0. With four axes it is zero, so they form a diamond with axis 0
     * pointing right; otherwise it is -90 degrees, so axis 0 points up because screen y grows
     * downward.
     */
    private double mAdditionalRadian;

    //---局部变量缓存(减少每次绘制时候多次计算)
    private float mTextHeight;
    /**
     * Axis count after padding to at least three, so it can exceed the size of mPointList.
     */
    private int mDataListSize;

    //----刻度圈数
    private int mCalibrationCount;
    private Path mWebPath;

    private boolean mIsShowPoint;
    private float mMaxValue;
    /**
     * Value of pcv_calibrationMaxValue, or Float.MIN_VALUE when absent; it is kept apart from
     * mMaxValue so that each bind starts from it.
     */
    private float mCalibrationMaxValue;
    private Path mLinePath;
    private int mPointRadius;
    private int mReactiveLayerColor;
    private RectF mFloatTagRect;
    private boolean mIsTagOrientationRight = false;//标签方向

    private int mTextChartMargin;//文字与图标的间距

    /**
     * Axis of the touched dot, or -1 when none is selected.
     */
    private int mSelectedIndex = -1;
    private float mTagTextSize;
    private int mTagTextColor;
    private Rect mSelectedTextRect;
    private String mSelectedValue = "";
    private float mTagSuffixStringWidth;
    private String mTagSuffixString;
    /**
     * One fill color per series, indexed like mDataPathList.
     */
    private List<Integer> mPathColorList;

    public PolygonChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void doBindDataAction() {
        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }
        // Clearing the selection hides the tag until the next touch, since old indexes may not
        // match the new data.
        mSelectedIndex = -1;
        // processData runs before ensureDataSize, so padded axes are not scanned for the maximum.
        processData();
        //预先处理一些大图表中会频繁用到的变量
        ensureDataSize();
        startAnimation();
    }

    @Override
    public void startAnimation() {
        super.startAnimation();
        // Restarting at 0 collapses the polygons to the center. The timer then steps by 0.02 from
        // 0 to 1, which takes fifty ticks.
        mLimitPercent = 0.0f;
        //动画渲染
        mAnimTimerTask.startTimer(50, 20);
    }

    @Override
    public void doDrawAction(Canvas canvas) {
        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }
        // prepareDraw must come first because it moves the origin to the center and derives the
        // radii the later steps read. drawData must precede drawPoint and drawFloatTag because it
        // writes the dot positions and mReactiveLayerColor they use.
        prepareDraw(canvas);
        drawBackground(canvas);
        drawText(canvas);
        drawData(canvas);
        drawPoint(canvas);
        drawFloatTag(canvas);
        // The paint is shared by all steps, so the shadow is removed to keep it off the next
        // frame's web.
        mPaint.clearShadowLayer();
    }

    private void drawPoint(Canvas canvas) {
        if (!mIsShowPoint) {
            return;
        }
        //绘制数据代表的点
        //分两层，外层白圈
        mPaint.setStyle(Paint.Style.FILL);
        //先绘制阴影
        mPaint.setShadowLayer(4, DP_HALF, DP_HALF, BLACK_ALPHA);
        for (PointF point : mPointList) {
            mPaint.setColor(WHITE_ALPHA);
            canvas.drawCircle(point.x, point.y, mPointRadius, mPaint);
        }

        // The shadow is cleared before the inner circles so they do not cast one onto the white
        // ring.
        mPaint.clearShadowLayer();
        //内层反应层
        for (PointF point : mPointList) {
            mPaint.setColor(mReactiveLayerColor);
            // Inner disk in the last series' color, POINT_ALPHA_WIDTH smaller, so a white ring of
            // that width shows around it.
            canvas.drawCircle(point.x, point.y, mPointRadius - POINT_ALPHA_WIDTH, mPaint);
        }

    }

    private void drawFloatTag(Canvas canvas) {
        if (TextUtils.isEmpty(mSelectedValue)) {
            return;
        }
        if (mSelectedIndex < 0) {
            return;
        }
        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }

        if (CommonUtil.isEmpty(mPointList)) {
            return;
        }

        // Padded axes have no dot, so an index past mPointList is ignored.
        if (mSelectedIndex >= mPointList.size()) {
            return;
        }
        PointF selectedPoint = mPointList.get(mSelectedIndex);
        float left;
        // The tag starts just right of the dot when opening right, and otherwise ends just left of
        // it. Its width is the value text width plus the suffix width plus padding on both sides.
        if (mIsTagOrientationRight) {
            left = selectedPoint.x + mPointRadius + FLOAT_TAG_HORIZONTAL_MARGIN;
        } else {
            left = selectedPoint.x - mPointRadius - FLOAT_TAG_HORIZONTAL_MARGIN
                    - mSelectedTextRect.width() - mTagSuffixStringWidth - (FLOAT_TAG_LEFT_RIGHT_PADDING << 1);
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mReactiveLayerColor);
        mPaint.setShadowLayer(5, DP_1, DP_1, BLACK_ALPHA);

        mFloatTagRect.set(left, selectedPoint.y - FLOAT_TAG_HEIGHT / 2,
                mTagSuffixStringWidth + left + mSelectedTextRect.width() + (FLOAT_TAG_LEFT_RIGHT_PADDING << 1),
                selectedPoint.y + FLOAT_TAG_HEIGHT / 2);
        canvas.drawRoundRect(mFloatTagRect, FLOAT_TAG_ROUND, FLOAT_TAG_ROUND, mPaint);
        mPaint.clearShadowLayer();

        mPaint.setColor(mTagTextColor);
        mPaint.setTextSize(mTagTextSize);
        // Text alignment is still CENTER from drawText earlier in the frame, so x is the middle of
        // the text area. Adding half the value's text height to the dot's y lowers the baseline to
        // center the digits vertically.
        canvas.drawText(mSelectedValue + mTagSuffixString, left + FLOAT_TAG_LEFT_RIGHT_PADDING
                        + (mSelectedTextRect.width() + mTagSuffixStringWidth) / 2,
                selectedPoint.y + mSelectedTextRect.height() / 2, mPaint);
    }

    private void prepareDraw(Canvas canvas) {
        // After this, all coordinates are relative to the view center, including the dot positions
        // that refreshTouchIndex converts back.
        canvas.translate(mRealWidth / 2, mRealHeight / 2);
        mChartContainerRadius = Math.min(mRealWidth, mRealHeight) * 0.5f;
        mPolygonChartRadius = mChartContainerRadius - mTextChartMargin - mTextHeight;

        // Rings sit at 0 to mCalibrationCount-1 steps of this width, so the outermost ring equals
        // mPolygonChartRadius. For example, six rings on radius 100 give a width of 20 and rings
        // at 0, 20, …, 100.
        mCalibrationWidth = mPolygonChartRadius / (mCalibrationCount - 1);

        //是否有偏移角度(四边形不需要偏移,其他都需要)
        mAdditionalRadian = mDataListSize == 4 ? 0 : Math.toRadians(-90);
    }

    private void drawText(Canvas canvas) {
        mPaint.setTextSize(mTextSize);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mTextColor);
        mPaint.setTextAlign(Paint.Align.CENTER);

        //移动Y轴的偏移量，方便垂直居中
        float translateY = mTextHeight * 0.3f;
        for (int i = 0; i < mDataListSize; i++) {
            ArrayChartDataModel dataModel = mDataList.get(i);
            String text = dataModel.getText();
            if (TextUtils.isEmpty(text)) {
                continue;
            }

            double alpha = mAdditionalRadian + mCalibrationRadian * i;
            float x = (float) (mChartContainerRadius * Math.cos(alpha));
            float y = (float) (mChartContainerRadius * Math.sin(alpha)) + translateY;
            // Labels sit on the container radius, outside the web. The bounds passed keep a top
            // label at least most of a text height below the top edge and a bottom label above the
            // bottom edge.
            y = FormatUtils.validateRange(y, -mChartContainerRadius + mTextHeight * 0.9f, mChartContainerRadius - translateY);
            canvas.drawText(text, x, y, mPaint);
        }

    }

    private void drawData(Canvas canvas) {
        // Paths are rebuilt every frame because the positions depend on mLimitPercent and on the
        // view size.
        ChartHelper.clearPath(mDataPathList);

        for (int dataIndex = 0; dataIndex < mDataListSize; dataIndex++) {
            ArrayChartDataModel arrayChartDataModel = mDataList.get(dataIndex);

            List<ArrayChartDataModel.ChartModel> list = arrayChartDataModel.getList();
            //这一个节点存在空数据，不绘制
            if (CommonUtil.isEmpty(list)) {
                continue;
            }

            int arraySize = list.size();
            for (int arrayIndex = 0; arrayIndex <= arraySize - 1; arrayIndex++) {
                // arrayIndex selects the series path, and each axis adds one vertex to every
                // series path.
                Path path = mDataPathList.get(arrayIndex);

                double alpha = mAdditionalRadian + mCalibrationRadian * dataIndex;
                ArrayChartDataModel.ChartModel model = list.get(arrayIndex);

                float percent = model.getValue() / mMaxValue;

                // Fraction of the scale, capped at mLimitPercent. Once the animation ends, a value
                // above mMaxValue is still drawn at the outer ring: 120 against a scale of 100
                // gives 1.2, which is drawn at 1.0.
                float x = (float) (mPolygonChartRadius * Math.cos(alpha)) * (percent > mLimitPercent ? mLimitPercent : percent);
                float y = (float) (mPolygonChartRadius * Math.sin(alpha)) * (percent > mLimitPercent ? mLimitPercent : percent);
                //取最后一个点做为结点
                if (arrayIndex == arraySize - 1 && dataIndex < mPointList.size()) {
                    mPointList.get(dataIndex).set(x, y);
                    mReactiveLayerColor = model.getColor();
                }

                // Axis 0 starts each series path and later axes extend it; close() afterwards
                // joins the last axis back to the first.
                if (dataIndex == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
        }
        //二次遍历,方便填充绘制
        mPaint.setStyle(Paint.Style.FILL);
        //遍历每条path，根据data数胀对path进行填充
        for (int pathIndex = 0; pathIndex < mDataPathList.size(); pathIndex++) {
            Path path = mDataPathList.get(pathIndex);
            path.close();
            // Series are filled in list order, so later ones cover earlier ones.
            mPaint.setColor(mPathColorList.get(pathIndex));
            canvas.drawPath(path, mPaint);
        }
    }


    //包括网络绘制与线绘制
    private void drawBackground(Canvas canvas) {
        mPaint.setColor(mCalibrationColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mLineStrokeWidth);

        for (int currentIndex = 0; currentIndex < mCalibrationCount; currentIndex++) {
            //依次绘制每一圈，然后再绘制加点的线
            float currentRadius = mCalibrationWidth * currentIndex;
            mWebPath.reset();

            for (int dataIndex = 0; dataIndex < mDataListSize; dataIndex++) {
                double alpha = mAdditionalRadian + mCalibrationRadian * dataIndex;
                float x = (float) (currentRadius * Math.cos(alpha));
                float y = (float) (currentRadius * Math.sin(alpha));

                if (dataIndex == 0) {
                    mWebPath.moveTo(x, y);
                } else {
                    mWebPath.lineTo(x, y);
                }

                //只绘制最后一条网格的轴线
                if (currentIndex == mCalibrationCount - 1) {
                    mLinePath.reset();
                    mLinePath.moveTo(0, 0);
                    mLinePath.lineTo(x, y);
                    canvas.drawPath(mLinePath, mPaint);
                }

            }
            mWebPath.close();
            canvas.drawPath(mWebPath, mPaint);
        }


    }

    private void processData() {
        // The scale top is computed only when no pcv_calibrationMaxValue was given. The attribute's
        // value is restored first, so every bind computes it from its own data.
        mMaxValue = mCalibrationMaxValue;
        if (mMaxValue <= Float.MIN_VALUE) {
            for (ArrayChartDataModel arrayModel : mDataList) {
                for (ArrayChartDataModel.ChartModel chartModel : arrayModel.getList()) {
                    if (chartModel.getValue() > mMaxValue) {
                        mMaxValue = chartModel.getValue();
                    }
                }
            }
            //根据实际最大值取一个大点的合理值
            List<Integer> integers = ChartHelper.getChartRange(mCalibrationCount, mMaxValue);
            // The scanned maximum is replaced by the last entry of ChartHelper.getChartRange for
            // mCalibrationCount.
            mMaxValue = integers.get(integers.size() - 1);
        }
    }

    @Override
    public void initView(Context context, AttributeSet attrs) {
        // A software layer lets setShadowLayer render shadows on circles and round rects, which
        // hardware-accelerated canvases do not do for shapes on older platform versions.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        //读取配置信息
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PolygonChartView);
        mTextColor = typedArray.getColor(R.styleable.PolygonChartView_pcv_textColor, Color.parseColor("#757575"));
        mTextSize = typedArray.getDimensionPixelSize(R.styleable.PolygonChartView_pcv_textSize, DisplayUtil.sp2px(13));
        mTextChartMargin = typedArray.getDimensionPixelSize(R.styleable.PolygonChartView_pcv_textChartMargin, DisplayUtil.dip2px(4));

        mLineStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.PolygonChartView_pcv_calibrationStrokeWidth, DisplayUtil.dip2px(0.6f));
        mCalibrationColor = typedArray.getColor(R.styleable.PolygonChartView_pcv_calibrationColor, Color.parseColor("#dedede"));
        mCalibrationCount = typedArray.getInt(R.styleable.PolygonChartView_pcv_calibrationCount, 6);
        mIsShowPoint = typedArray.getBoolean(R.styleable.PolygonChartView_pcv_isShowPoint, true);
        mMaxValue = typedArray.getFloat(R.styleable.PolygonChartView_pcv_calibrationMaxValue, Float.MIN_VALUE);
        mCalibrationMaxValue = mMaxValue;
        mPointRadius = typedArray.getDimensionPixelSize(R.styleable.PolygonChartView_pcv_pointRadius, DisplayUtil.dip2px(6));

        mTagTextSize = typedArray.getDimensionPixelSize(R.styleable.PolygonChartView_pcv_tagTextSize, DisplayUtil.sp2px(12));
        mTagTextColor = typedArray.getColor(R.styleable.PolygonChartView_pcv_tagTextColor, Color.WHITE);
        mTagSuffixString = typedArray.getString(R.styleable.PolygonChartView_pvc_suffixString);

        typedArray.recycle();
        // An empty default keeps the tag's concatenation and measuring away from null.
        if (mTagSuffixString == null) {
            mTagSuffixString = "";
        }
        // The suffix width is measured once with the tag text size, and drawFloatTag adds it to
        // the tag width.
        refreshTagSuffixWidth();

        mFloatTagRect = new RectF(0, 0, 0, 0);
        mSelectedTextRect = new Rect(0, 0, 0, 0);

        mWebPath = new Path();
        mLinePath = new Path();

        //字体高度
        mPaint.setTextSize(mTextSize);
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        // Full line height from ascent to descent. It is reserved between the web and the labels
        // and is used for label offsets.
        mTextHeight = fontMetrics.descent - fontMetrics.ascent;

        //文字居中对齐
        mPaint.setTextAlign(Paint.Align.CENTER);

        mAnimTimerTask = new ValueTimerTask() {
            @Override
            protected void doWork(float currentValue) {
                mLimitPercent = currentValue;

                // Clamping keeps mLimitPercent a valid fraction even if the timer overshoots its
                // stop value.
                if (mLimitPercent < 0) {
                    mLimitPercent = 0;
                }
                if (mLimitPercent > 1) {
                    mLimitPercent = 1;
                }
                // postInvalidate may be called from any thread, unlike invalidate.
                postInvalidate();
            }
        };
        mAnimTimerTask.setStep(0.02f);
        mAnimTimerTask.setStartValue(0);
        mAnimTimerTask.setStopValue(1);

        mDataPathList = new ArrayList<>(2);
        mPathColorList = new ArrayList<>(2);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                refreshTouchIndex(event.getX(), event.getY());
                // Returning false leaves the event to the view's own handling. Every event,
                // including moves, updates the selection.
                return false;
            }
        });
    }

    private void refreshTouchIndex(float x, float y) {
        if (CommonUtil.isEmpty(mPointList)) {
            return;
        }
        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }
        int r = -1;
        float disMin = Integer.MAX_VALUE;
        // Dots are stored relative to the center, so half the view size is added to compare them
        // with touch coordinates.
        float halfWidth = mRealWidth * 0.5f;
        float halfHeight = mRealHeight * 0.5f;

        for (int i = 0; i < mPointList.size(); i++) {
            float currentDistance = MathUtils.getDistanceSquare(
                    mPointList.get(i).x + halfWidth,
                    mPointList.get(i).y + halfHeight,
                    x, y
            );

            // Squared distances are enough to pick the nearest dot. Because the comparison is
            // strict, ties keep the lower index.
            if (currentDistance < disMin) {
                r = i;
                disMin = currentDistance;
            }
        }

        // Touching the same axis again causes no redraw.
        if (r < 0 || r == mSelectedIndex) {
            return;
        }
        mSelectedIndex = r;
        // The lower half of the indexes opens the tag to the right. With five axes, floor(2.5) =
        // 2, so axes 0 to 2 (top and right side, starting at -90 degrees) open right, and axes 3
        // and 4 on the left open left.
        mIsTagOrientationRight = mSelectedIndex <= Math.floor(mDataListSize * 0.5f);

        List<ArrayChartDataModel.ChartModel> dataList = mDataList.get(mSelectedIndex).getList();
        if (CommonUtil.isEmpty(dataList)) {
            mSelectedValue = "";
            mSelectedTextRect.set(0, 0, 0, 0);
        } else {
            // The tag shows the last series value, measured with the tag text size so that
            // drawFloatTag can size the rect.
            mSelectedValue = FormatUtils.formatFloat(dataList.get(dataList.size() - 1).getValue());
            mPaint.setTextSize(mTagTextSize);
            mPaint.getTextBounds(mSelectedValue, 0, mSelectedValue.length(), mSelectedTextRect);
        }

        invalidate();
    }

    private void refreshTagSuffixWidth() {
        if (TextUtils.isEmpty(mTagSuffixString)) {
            mTagSuffixStringWidth = 0.0f;
            return;
        }
        mPaint.setTextSize(mTagTextSize);
        mTagSuffixStringWidth = mPaint.measureText(mTagSuffixString);
    }

    private void ensureDataSize() {
        // The series count comes from axis 0 and is used for the padded axes, paths and colors.
        // mDataListSize first holds the unpadded count, so mPointList gets a dot only for each
        // real axis.
        int size = mDataList.get(0).getList().size();
        mDataListSize = mDataList.size();

        mPointList = new ArrayList<>(mDataListSize);
        for (int i = 0; i < mDataListSize; i++) {
            mPointList.add(new PointF(0, 0));
        }

        // Fewer than three axes cannot form a polygon, so new ArrayChartDataModel(size) entries
        // are appended. For example, two axes get one more, and the axes become 120 degrees apart.
        while (mDataList.size() < MIN_POLYGON_SIZE_LIMIT) {
            ArrayChartDataModel model = new ArrayChartDataModel(size);
            mDataList.add(model);
        }

        mDataListSize = mDataList.size();
        mCalibrationRadian = Math.toRadians(360.0f / mDataListSize);

        List<ArrayChartDataModel.ChartModel> arrays = mDataList.get(0).getList();

        mDataPathList.clear();
        mPathColorList.clear();
        // One path and one color per series of axis 0. The colors take ALPHA so that overlapping
        // fills stay visible.
        for (int i = 0; i < arrays.size(); i++) {
            mDataPathList.add(new Path());
            mPathColorList.add(UIUtils.calcColorWithAlpha(arrays.get(i).getColor(), ALPHA));
        }

    }

    @Override
    public int getSuggestHeight(int width) {
        // A fixed 200dp, whatever the width.
        return DisplayUtil.dip2px(200);
    }


}
