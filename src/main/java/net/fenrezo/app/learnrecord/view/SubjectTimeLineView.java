/*
 * Draws a two-bar time comparison for one subject beside a clock icon: a thick top bar and a
 * thinner bottom bar. Each bar starts at the clock's center and grows to the right in proportion
 * to its value over a shared maximum. Each bar carries its value in minutes plus the "分钟" label,
 * placed above the top bar and below the bottom bar. The text is right-aligned to the bar's end,
 * or moved next to the clock when the bar is too short to hold it. bindData stores values given in
 * seconds and invalidates; dispatchDraw paints bars and text before the children, so the clock and
 * subject name appear on top.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.widget.chart.util.ChartHelper;
import net.fenrezo.app.learnrecord.R;

public class SubjectTimeLineView extends RelativeLayout {

    private int mTopMargin = DisplayUtil.dip2px(10);
    private int mTopLineStrokeWidth = DisplayUtil.dip2px(10);
    private int mBottomLineStrokeWidth = DisplayUtil.dip2px(6);
    private int mTopLineColor = Color.parseColor("#53E0E9");
    private int mBottomLineColor = Color.parseColor("#D0EFED");
    /**
     * Moves the bottom bar up into the top bar's lower edge so the two touch with no gap; the top
     * bar is drawn later and covers the overlap.
     */
    private int mLineOffset = DisplayUtil.dip2px(1);
    private int mDefaultHeight = DisplayUtil.dip2px(60);
    private String mLabel = "分钟";
    private int mTextColor = Color.parseColor("#757575");
    private int mLabelSize = DisplayUtil.sp2px(10);
    private int mValueSize = DisplayUtil.sp2px(12);
    private int mTextMargin = DisplayUtil.dip2px(2);

    private Paint mLinePaint;
    private Paint mValueTextPaint;
    private Paint mLabelTextPaint;

    private ImageView mIvClock;
    private TextView mTvSubject;

    private float mTopValue;
    private float mBottomValue;
    private float mMaxValue;

    public SubjectTimeLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public SubjectTimeLineView(Context context) {
        this(context, null);
    }

    public SubjectTimeLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.lr_view_subject_time_line, this);
        // Sets MATCH_PARENT width and a 60dp height; a parent that supplies its own params when
        // adding this view replaces them.
        setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mDefaultHeight));
        mIvClock = (ImageView) findViewById(R.id.iv_clock_time_line);
        mTvSubject = (TextView) findViewById(R.id.tv_subject_time_line);

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);

        mValueTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mValueTextPaint.setStyle(Paint.Style.FILL);
        mValueTextPaint.setColor(mTextColor);
        mValueTextPaint.setTextSize(mValueSize);

        mLabelTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLabelTextPaint.setStyle(Paint.Style.FILL);
        mLabelTextPaint.setColor(mTextColor);
        mLabelTextPaint.setTextSize(mLabelSize);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        mLinePaint.setColor(mBottomLineColor);
        mLinePaint.setStrokeWidth(mBottomLineStrokeWidth);

        // Bars start at the clock's center, and the clock, drawn later as a child, hides their
        // left ends.
        float x = (mIvClock.getLeft() + mIvClock.getRight()) / 2f;
        float bottomY = mIvClock.getTop() + mTopMargin + mTopLineStrokeWidth + mBottomLineStrokeWidth / 2f - mLineOffset;
        // This is the room to the right of the clock, less half the stroke so the round cap stays
        // inside the view. Example: width 300, clock right 40 and a 6px stroke give 257; a bottom
        // value of 600 with a max of 1200 then ends the bar at 40 + 128.5 = 168.5.
        float rightBottomEndX = getMeasuredWidth() - mIvClock.getRight() - mBottomLineStrokeWidth / 2f;
        // mMaxValue must be positive; at 0 the fraction becomes infinite or NaN.
        float endXOfBottomLine = mBottomValue / mMaxValue * rightBottomEndX;
        float realEndXOfBottomLine = mIvClock.getRight() + endXOfBottomLine;
        canvas.drawLine(x, bottomY, realEndXOfBottomLine, bottomY, mLinePaint);

        String bottomValueStr = String.valueOf(getMinute(Math.round(mBottomValue)));
        float bottomValueWidth = mValueTextPaint.measureText(bottomValueStr);
        float bottomLabelWidth = mLabelTextPaint.measureText(mLabel);
        int bottomLabelCenterX = (int) (realEndXOfBottomLine - bottomLabelWidth / 2f);
        // When value, margin and label together are at least as wide as the bar, the text starts
        // at the clock's right edge instead of ending at the bar's end.
        boolean bottomLabelOut = bottomValueWidth + bottomLabelWidth + mTextMargin >= endXOfBottomLine;

        if (bottomLabelOut) {
            bottomLabelCenterX = (int) (mIvClock.getRight() + bottomValueWidth + mTextMargin + bottomLabelWidth / 2f);
        }
        // Vertical center for the bottom texts: below the bar by half its stroke, plus half the
        // label height, plus the margin.
        int bottomLabelAndValueY = (int) (bottomY + mBottomLineStrokeWidth / 2f + ChartHelper.measureTextHeight(mLabelTextPaint) / 2f + mTextMargin);
        ChartHelper.drawTextCenter(canvas, mLabel, bottomLabelCenterX, bottomLabelAndValueY, mLabelTextPaint);

        // The value sits left of the label, separated by mTextMargin. When the text is moved out,
        // the value starts at the clock's right edge and the label follows it.
        int bottomValueCenterX = (int) (realEndXOfBottomLine - bottomLabelWidth - mTextMargin - bottomValueWidth / 2f);
        if (bottomLabelOut) {
            bottomValueCenterX = (int) (mIvClock.getRight() + bottomValueWidth / 2f);
        }
        ChartHelper.drawTextCenter(canvas, bottomValueStr, bottomValueCenterX, bottomLabelAndValueY, mValueTextPaint);

        mLinePaint.setColor(mTopLineColor);
        mLinePaint.setStrokeWidth(mTopLineStrokeWidth);

        float topY = mIvClock.getTop() + mTopMargin + mTopLineStrokeWidth / 2f;
        float rightTopEndX = getMeasuredWidth() - mIvClock.getRight() - mTopLineStrokeWidth / 2f;
        float endXOfTopLine = mTopValue / mMaxValue * rightTopEndX;
        float realEndXOfTopLine = mIvClock.getRight() + endXOfTopLine;
        canvas.drawLine(x, topY, realEndXOfTopLine, topY, mLinePaint);

        String topValueStr = String.valueOf(getMinute(Math.round(mTopValue)));
        float topValueWidth = mValueTextPaint.measureText(topValueStr);
        // The top bar reuses the bottom label width because both draw the same label with the same
        // paint.
        int topLabelCenterX = (int) (realEndXOfTopLine - bottomLabelWidth / 2f);
        boolean topLabelOut = topValueWidth + bottomLabelWidth + mTextMargin >= endXOfTopLine;

        if (topLabelOut) {
            topLabelCenterX = (int) (mIvClock.getRight() + topValueWidth + mTextMargin + bottomLabelWidth / 2f);
        }
        // Mirrors the bottom text placement, but above the top bar.
        int topLabelAndValueY = (int) (topY - mTopLineStrokeWidth / 2f - ChartHelper.measureTextHeight(mLabelTextPaint) / 2f - mTextMargin);
        ChartHelper.drawTextCenter(canvas, mLabel, topLabelCenterX, topLabelAndValueY, mLabelTextPaint);

        int topValueCenterX = (int) (realEndXOfTopLine - bottomLabelWidth - mTextMargin - topValueWidth / 2f);
        if (topLabelOut) {
            topValueCenterX = (int) (mIvClock.getRight() + topValueWidth / 2f);
        }
        ChartHelper.drawTextCenter(canvas, topValueStr, topValueCenterX, topLabelAndValueY, mValueTextPaint);
        // Children draw after the bars so the clock and subject text stay on top.
        super.dispatchDraw(canvas);
    }


    /**
     * Values are in seconds and are stored as floats for the length ratio; invalidate schedules a
     * redraw with them.
     */
    public void bindData(String subjectName, int topValue, int bottomValue, float maxValue) {
        mTvSubject.setText(subjectName);
        mTopValue = topValue;
        mBottomValue = bottomValue;
        mMaxValue = maxValue;
        invalidate();
    }

    /**
     * Converts seconds to minutes with one decimal place and drops a trailing ".0": 90 gives 1.5
     * and 120 gives 2.
     */
    private String getMinute(int second) {
        return String.valueOf(ConvertUtil.toFloatWithPoint(second / 60f, 1)).replace(".0", "");
    }
}
