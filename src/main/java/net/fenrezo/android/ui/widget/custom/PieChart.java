/*
 * Draws a pie chart with a legend column beside it, or a "no data" picture and caption when the
 * values add up to nothing. A caller hands over labelled values and colours with bindData, which
 * waits for layout if the view has no size yet. bindValues then sums the values and computes the
 * layout once into shared fields. onDraw only reads those fields, plus a start angle that each
 * slice advances. Nothing is drawn until the first bind sets mIsReady.
 */
package net.fenrezo.android.ui.widget.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.ui.R;

/**
 * 饼状图
 */
public class PieChart extends View {

    /**
     * Kept in insertion order, so slices run clockwise and legend rows run top to bottom in the
     * order the caller built the map.
     */
    private LinkedHashMap<String, Integer> mDataList;

    //饼图的半径
    private float mPieRadius;
    //阴影宽度
    private float mShadowWidth;
    //饼图左边间距
    private float mPieLeftPadding;
    //饼图上边间距
    private float mPieTopPadding;
    //文本左边色块的大小
    private float mPiePickSize;
    //色块的圆角半径
    private float mPiePickRound;
    //饼图与色块的间距
    private float mPiePickPadding;
    //色块与文本的间距
    private float mPiePickTextPadding;
    //文本颜色
    private int mTextColor;
    //文本大小
    private float mPieTextSize;
    //文字间的间距
    private float mPieTextVerticalPadding;
    //无数据时的颜色
    private int mPieEmptyColor;

    private RectF oval;
    private RadialGradient mPieShadowGradient;

    private List<Integer> mPieColorList;

    private int mMaxValue;
    private int mTextHeight;
    private int mTextWidth;
    private int mTextListHeight;
    private int mTextListMarginTop;
    private Paint mPaint;
    private Float mStartAngle;
    private int mControlHalfHeight;
    private int mPieVerticalCenter;
    private int mPieHorizontalCenter;
    private int contentMarginLeft;
    private int mTextMarginLeft;
    private int mRectMarginLeft;
    private int mBuildSdk;
    private boolean mIsReady = false;
    //是否改变饼形大小
    private float isRaduisChange;

    private int mNoDataDrawableWidth;
    private int mNoDataDrawableHeight;
    private int mNoDataImgMarginTop;
    private int mNoDataImgMarginLeft;
    private int mNoDataTextMarginLeft;
    private int mNoDataTextTop;

    private Drawable mNoDataDrawable;
    //显示无数据的文案
    private String mNoDataText;
    //无数据的文案大小
    private float mNoDateTextSize;
    //无数据的文案颜色
    private int mNoDataTextColor;
    //图片 与文案的top bottom 的距离
    private float mNoDataTestTopBottomPadding;


    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PieChart);
        // -1 means no fixed left padding, and readyToPaint then centres the pie-plus-legend block
        // horizontally.
        mPieLeftPadding = typedArray.getDimension(R.styleable.PieChart_pieLeftPadding, -1);
        mPieTopPadding = typedArray.getDimension(R.styleable.PieChart_pieTopPadding, getResources().getDimensionPixelSize(R.dimen.chart_vertical_margin));
        // 0 means no fixed radius, and readyToPaint derives one from the view height.
        mPieRadius = typedArray.getDimension(R.styleable.PieChart_pieRadius, 0);
        mShadowWidth = typedArray.getDimension(R.styleable.PieChart_shadeWidth, 20f);
        mPiePickSize = typedArray.getDimension(R.styleable.PieChart_piePickSize, getResources().getDimensionPixelSize(R.dimen.chart_pie_color_pick_size));
        mPiePickPadding = typedArray.getDimension(R.styleable.PieChart_piePickPadding, getResources().getDimensionPixelSize(R.dimen.chart_pie_rect_padding));
        mPiePickRound = typedArray.getDimension(R.styleable.PieChart_piePickRound, getResources().getDimensionPixelSize(R.dimen.chart_pie_color_pick_round));
        mPiePickTextPadding = typedArray.getDimension(R.styleable.PieChart_piePickTextPadding, getResources().getDimensionPixelSize(R.dimen.chart_pie_rect_text_padding));
        mPieTextSize = typedArray.getDimension(R.styleable.PieChart_pieTextSize, getResources().getDimensionPixelSize(R.dimen.chart_pie_text_size));
        mPieTextVerticalPadding = typedArray.getDimension(R.styleable.PieChart_pieTextVerticalPadding, getResources().getDimensionPixelSize(R.dimen.chart_pie_text_vertical_padding));
        mTextColor = typedArray.getColor(R.styleable.PieChart_pieTextColor, getResources().getColor(R.color.gray_dark));
        mPieEmptyColor = typedArray.getColor(R.styleable.PieChart_pieEmptyColor, getResources().getColor(R.color.gray_bg));
        // When above zero, each drawn slice makes the next one larger by this amount on every
        // side.
        isRaduisChange = typedArray.getDimension(R.styleable.PieChart_raduisChange, 0);

        mNoDataDrawable = typedArray.getDrawable(R.styleable.PieChart_pieNoDataImg);
        mNoDataText = typedArray.getString(R.styleable.PieChart_pieNoDataText);
        mNoDateTextSize = typedArray.getDimension(R.styleable.PieChart_pieNoDataTextSize, getResources().getDimensionPixelSize(R.dimen.chart_pie_text_size));
        mNoDataTextColor = typedArray.getColor(R.styleable.PieChart_pieNoDataTextColor, getResources().getColor(R.color.color757575));
        mNoDataTestTopBottomPadding = typedArray.getDimension(R.styleable.PieChart_pieNoDataTextTopBottomPadding, getResources().getDimensionPixelSize(R.dimen.chart_pie_no_data_text_padding));

        typedArray.recycle();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(mPieTextSize);
        // The legend row height is taken from the advance width of "%" at the legend text size,
        // not from font metrics.
        mTextHeight = (int) mPaint.measureText("%");
        mDataList = new LinkedHashMap<>();
        mBuildSdk = Build.VERSION.SDK_INT;
    }

    /**
     * If width or height is still 0 the view has not been laid out, so binding is posted to run
     * after the pending layout pass; otherwise it runs at once.
     */
    public void bindData(final LinkedHashMap<String, Integer> dataList, final List<Integer> colorList) {
        if (getWidth() == 0 || getHeight() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    bindValues(dataList, colorList);
                }
            });
        } else {
            bindValues(dataList, colorList);
        }
    }

    /**
     * Picks the longest label by character count to size the text column, and uses the sum of all
     * values as the whole pie. With three rows, a row height of 10 and a gap of 6, the legend list
     * is 3*10 + 6*2 = 42 px tall.
     */
    private void bindValues(LinkedHashMap<String, Integer> dataList, List<Integer> colorList) {
        mDataList = dataList;
        mPieColorList = colorList;
        String maxKey = "";
        int allValue = 0;
        for (Map.Entry<String, Integer> entry : dataList.entrySet()) {
            if (entry.getKey().length() > maxKey.length()) {
                maxKey = entry.getKey();
            }
            allValue += entry.getValue();
        }

        mMaxValue = allValue;
        // The no-data layout is used only when the total is not positive and there is a caption or
        // picture to show; without them the normal layout runs and onDraw shows a grey circle.
        if (mMaxValue <= 0 && (TextUtils.isEmpty(mNoDataText) == false || mNoDataDrawable != null)) {
            //数据总和不大于0
            readToPaintNoData();
        } else {
            int size = dataList.size();
            mPaint.setTextSize(mPieTextSize);
            mTextWidth = (int) mPaint.measureText(maxKey);
            mTextListHeight = (int) (mTextHeight * size + mPieTextVerticalPadding * (size - 1));
            readyToPaint(getWidth(), getHeight());
        }
        mIsReady = true;
        invalidate();
    }

    /**
     * Places the caption near the bottom and fits the picture into the space above it. For
     * example, with height 300, caption size 30 and padding 20, the caption top is 250. A 100 px
     * picture fits under 250 - 40 = 210, so it sits at (250 - 100) / 2 = 75, and the caption moves
     * up to 75 + 100 + 20 = 195.
     */
    private void readToPaintNoData() {

        if (mNoDataDrawable != null) {
            mNoDataDrawableWidth = mNoDataDrawable.getIntrinsicWidth();
            mNoDataDrawableHeight = mNoDataDrawable.getIntrinsicHeight();

        }
        if (TextUtils.isEmpty(mNoDataText) == false) {
            mPaint.setTextSize(mNoDateTextSize);
            int textWidth = (int) mPaint.measureText(mNoDataText);
            // The caption is centred horizontally, but never starts closer to the left edge than
            // the padding.
            mNoDataTextMarginLeft = (getWidth() - textWidth) / 2;
            if (mNoDataTextMarginLeft < mNoDataTestTopBottomPadding) {
                mNoDataTextMarginLeft = (int) mNoDataTestTopBottomPadding;
            }
            mNoDataTextTop = (int) (getHeight() - (mNoDateTextSize + mNoDataTestTopBottomPadding));
        } else {
            mNoDataTextTop = (int) (getHeight() - mNoDataTestTopBottomPadding);
        }


        //if 图片width 大于 画布的width 就==width，让其尽
        if (mNoDataDrawableWidth > getWidth()) {
            // A picture wider than the view is squeezed to the view width minus padding on both
            // sides.
            mNoDataDrawableWidth = (int) (getWidth() - 2 * mNoDataTestTopBottomPadding);
            mNoDataImgMarginLeft = (int) mNoDataTestTopBottomPadding;
        } else {
            mNoDataImgMarginLeft = (getWidth() - mNoDataDrawableWidth) / 2;
        }


        // The picture must fit between the caption top and one padding above and below it; if it
        // is too tall it is shrunk to that height and pinned one padding from the top.
        if (mNoDataDrawableHeight > mNoDataTextTop - 2 * mNoDataTestTopBottomPadding) {
            //图片的高度大于 下面文本的top
            mNoDataDrawableHeight = (int) (mNoDataTextTop - 2 * mNoDataTestTopBottomPadding);
            mNoDataImgMarginTop = (int) (mNoDataTestTopBottomPadding);

        } else if (mNoDataDrawableHeight <= 0) {
            //说明就是noDatadraw==null

            mNoDataTextTop = (int) (((float) getHeight() - mNoDateTextSize) / 2);

        } else {
            mNoDataImgMarginTop = (mNoDataTextTop - mNoDataDrawableHeight) / 2;
            mNoDataTextTop = (int) (mNoDataImgMarginTop + mNoDataDrawableHeight + mNoDataTestTopBottomPadding);
        }


    }

    private void readyToPaint(int w, int h) {

        // Geometry is computed only on the first bind that reaches here. Later binds keep the first text column
        // width, centring and vertical text offset, even if the labels or entry count change.
        if (mPieShadowGradient != null) {
            return;
        }

        // With no radius set, radius = h/2 - top padding, so the pie touches the top padding and
        // its centre lands at about h/2.
        mControlHalfHeight = h / 2;
        if (mPieRadius == 0.0f) {
            mPieRadius = mControlHalfHeight - mPieTopPadding;
            mPieVerticalCenter = (int) (mPieTopPadding + mPieRadius);
        } else {
            mPieVerticalCenter = mControlHalfHeight;
        }

        // Centres the block made of the diameter, the gap, the swatch, the swatch-to-text gap and
        // the widest label. For example, w=600, radius 100, gap 20, swatch 20, text gap 10 and
        // label 150 give a block of 400 and a margin of 100. That puts the pie centre at 200, the
        // swatch at 320 and the text at 350.
        contentMarginLeft = (w - (int) (mPieRadius * 2 + mPiePickPadding + mPiePickSize + mPiePickTextPadding + mTextWidth)) / 2;
        if (mPieLeftPadding != -1.0f) {
            contentMarginLeft = (int) mPieLeftPadding;
        }
        //跟视图的左边距  + mPieRadius 注意是 mPieRadius 而不是shawdow！！！
        mPieHorizontalCenter = (int) (contentMarginLeft + mPieRadius);
        //饼图块的左边框
        mRectMarginLeft = (int) (mPieHorizontalCenter + mPieRadius + mPiePickPadding);
        //饼图块上面 的文本距离左边框的距离
        mTextMarginLeft = (int) (mRectMarginLeft + mPiePickSize + mPiePickTextPadding);

        // The legend list is centred vertically, using the height computed in bindValues.
        mTextListMarginTop = (h - mTextListHeight) / 2;
        // The shadow gradient fades from black at the pie centre to fully transparent at radius
        // plus shadow width. Creating it also marks the layout as computed.
        mPieShadowGradient = new RadialGradient(mPieHorizontalCenter,
                mControlHalfHeight, mPieRadius + mShadowWidth, Color.BLACK, 0, Shader.TileMode.CLAMP);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //如果还没准备好,则不开始绘制.
        if (!mIsReady) return;
        // The oval is rebuilt on every draw because drawPieWithRadiusChange enlarges it;
        // rebuilding restarts the growth from the base radius each frame.
        oval = new RectF(contentMarginLeft,
                mControlHalfHeight - mPieRadius,
                mPieHorizontalCenter + mPieRadius,
                mControlHalfHeight + mPieRadius);
        // -90 degrees is the 12 o'clock position, and each slice adds its sweep to this angle.
        mStartAngle = -90f;//圆环起始位置
        int index = 0;
        // Clears the shadow shader left by the previous frame, so the slices and legend are filled
        // with plain colours.
        mPaint.setShader(null);
        mPaint.setStyle(Paint.Style.FILL);
        // With the no-data caption or picture, drawing stops here. Without them a grey circle is
        // drawn and the legend rows still follow.
        if (mMaxValue == 0) {
            //没有数据
            if (TextUtils.isEmpty(mNoDataText) == false || mNoDataDrawable != null) {
                //显示无数据的图片或者文案
                drawNoData(canvas);
                return;
            } else {
                //画空饼图
                drawEmptyPie(canvas);
            }

        }
        for (Map.Entry<String, Integer> entry : mDataList.entrySet()) {
            // Colours repeat when there are more entries than colours; with 5 entries and 3
            // colours, entry 3 uses colour 0.
            int colorIndex = index % mPieColorList.size();
            int color = mPieColorList.get(colorIndex);
            //////////////////////////////////////////////////////////////////////////////////////
            //描述包括右边色块
            int textTop = mTextListMarginTop + index * mTextHeight;
            // Row top = list top + index * (row height + gap); the first row has no gap above it.
            float betweenHeight = index > 0 ? index * mPieTextVerticalPadding : 0;
            textTop += betweenHeight;
            //每个扇形都需要才非0的判断
            if (entry.getValue() > 0) {
                if (isRaduisChange > 0) {
                    drawPieWithRadiusChange(canvas, color, entry.getValue());
                } else {
                    drawPie(canvas, color, entry.getValue());
                }

            }
            drawText(canvas, color, textTop, entry.getKey());
            //////////////////////////////////////////////////////////////////////////////////////
            index++;
        }


        // The shadow ring is drawn last so it lies over the slice edges.
        if (mShadowWidth > 0) {//阴影
            mPaint.setStyle(Paint.Style.STROKE);
            drawShadow(canvas);
        }


    }

    private void drawNoData(Canvas canvas) {

        if (TextUtils.isEmpty(mNoDataText) == false) {
            mPaint.setColor(mNoDataTextColor);
            // drawText takes a baseline, so the baseline is set one text size below the computed
            // caption top.
            canvas.drawText(mNoDataText, mNoDataTextMarginLeft, mNoDataTextTop + mNoDateTextSize, mPaint);
        }

        if (mNoDataDrawable != null) {
            //说明有图片
            int saveCount = canvas.getSaveCount();
            canvas.save();

            // Clips to the picture's box so a drawable squeezed in height cannot draw outside its
            // space, then moves the origin so the bounds can start at 0,0.
            canvas.clipRect(mNoDataImgMarginLeft, mNoDataImgMarginTop, getWidth() - mNoDataImgMarginLeft, mNoDataImgMarginTop + mNoDataDrawableHeight);
            canvas.translate(mNoDataImgMarginLeft, mNoDataImgMarginTop);
            mNoDataDrawable.setBounds(0, 0, mNoDataDrawableWidth, mNoDataDrawableHeight);
            mNoDataDrawable.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    /***
     * 画空饼图
     * @param canvas
     */
    private void drawEmptyPie(Canvas canvas) {
        mPaint.setColor(mPieEmptyColor);
        canvas.drawCircle(mPieHorizontalCenter, mPieVerticalCenter, mPieRadius, mPaint);

    }

    private void drawText(Canvas canvas, int color, int textTop, String key) {
        mPaint.setColor(color);

        // The swatch is a square of pick size whose top lines up with the row top.
        RectF rectF = new RectF(mRectMarginLeft, textTop, mRectMarginLeft + mPiePickSize, textTop + mPiePickSize);
        // Rounded swatches on Lollipop and later; plain rectangles on older versions.
        if (mBuildSdk >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawRoundRect(rectF, mPiePickRound, mPiePickRound, mPaint);
        } else {
            canvas.drawRect(rectF, mPaint);
        }

        mPaint.setColor(mTextColor);
        //画文本
        canvas.drawText(key, mTextMarginLeft, textTop + mTextHeight, mPaint);
    }

    private void drawPie(Canvas canvas, int color, int value) {
        mPaint.setColor(color);
        // The sweep is the value's share of 360 degrees, worked out in float. A value of 25 out of
        // 100 gives 90 degrees, so a slice starting at -90 ends at 0, where the next one begins.
        float sweepAngle = 360f * value / mMaxValue;//封闭的圆弧大小
        canvas.drawArc(oval, mStartAngle, sweepAngle, true, mPaint);
        mStartAngle += sweepAngle;
    }

    /**
     * Same as drawPie, but after each slice the oval grows by isRaduisChange on every side, so
     * later slices stick out further than earlier ones.
     */
    private void drawPieWithRadiusChange(Canvas canvas, int color, int value) {
        mPaint.setColor(color);
        float sweepAngle = 360f * value / mMaxValue;//封闭的圆弧大小
        canvas.drawArc(oval, mStartAngle, sweepAngle, true, mPaint);
        mStartAngle += sweepAngle;
        LogManager.e(oval.toString() + "*********************mStartAngle" + mStartAngle);

        oval.top = oval.top - isRaduisChange;
        oval.left = oval.left - isRaduisChange;
        oval.right = oval.right + isRaduisChange;
        oval.bottom = oval.bottom + isRaduisChange;
        LogManager.e(oval.toString() + "*********************mStartAngle" + mStartAngle);
    }

    /**
     * A stroke of width mShadowWidth, centred at radius + width/2, covers the ring from the pie's
     * edge to radius + width. The gradient gives that ring a fading shadow.
     */
    private void drawShadow(Canvas canvas) {
        mPaint.setShader(mPieShadowGradient);
        mPaint.setStrokeWidth(mShadowWidth);
        canvas.drawCircle(mPieHorizontalCenter,
                mControlHalfHeight,
                mPieRadius + mShadowWidth / 2,
                mPaint);
    }


}
