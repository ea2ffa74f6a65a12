/*
 * Draws a list of rows, each a left label, a rounded progress bar filled in proportion to value
 * over maxValue, and a right label. initViews reads sizes and colors from XML attributes with
 * defaults and fixes the text baseline and the bar's vertical offset within a row. bindData stores
 * the list, caches left-label widths and requests layout and redraw. onMeasure gives one item
 * height per row, and onDraw reserves a fixed label width at each side and gives the bar the width
 * between them.
 */
package net.fenrezo.xuelets.qualitywork.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.model.DoubleTextIconModel;

public class MultiRoundProgressLayout extends View {
    //逻辑：
    //0、父控件规定好自己的宽度，与剩余的空间
    //1、控件除了首尾留白，中间分割成左右两部分，固定字符宽度，固定右侧宽度。剩余为圆角bar宽度

    private int mItemHeight;
    private int mProgressHeight;
    private int mTextBaseLineY;
    private int mTextColor;
    private int mProgressColor;
    private int mDataSize;
    private int mProgressRound;
    private int mTextTotalWidth;
    private int mProgressHorizontalMargin;
    private int mProgressVerticalShift;
    private Paint mPaint;

    private List<DoubleTextIconModel> mDataList;
    /**
     * Left-label widths keyed by text, so onDraw can right-align labels against the bar area
     * without measuring each frame.
     */
    private HashMap<String, Float> mTextsWidthCacheMap = new HashMap<>();

    /**
     * Reused for every bar in onDraw, so drawing allocates no rectangles.
     */
    private RectF mProgressRect = new RectF();

    public MultiRoundProgressLayout(Context context) {
        super(context);
        initViews(context, null);
    }

    public MultiRoundProgressLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public MultiRoundProgressLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, @Nullable AttributeSet attrs) {

        int defaultTextSize = DisplayUtil.sp2px(11);
        int defaultTextColor = 0xa0ffffff;
        int defaultProgressColor = Color.WHITE;
        int defaultProgressHeight = DisplayUtil.dip2px(5);
        int defaultProgressRound = DisplayUtil.dip2px(3);
        int defaultItemHeight = DisplayUtil.dip2px(30);
        int defaultTextTotalWidth = DisplayUtil.dip2px(70);

        int defaultProgressHorizontalMargin = DisplayUtil.dip2px(14);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MultiRoundProgressLayout);
        int textSize = ta.getDimensionPixelSize(R.styleable.MultiRoundProgressLayout_mrpl_text_size, defaultTextSize);
        mTextColor = ta.getColor(R.styleable.MultiRoundProgressLayout_mrpl_text_color, defaultTextColor);
        mProgressColor = ta.getColor(R.styleable.MultiRoundProgressLayout_mrpl_progress_color, defaultProgressColor);
        mProgressHeight = ta.getDimensionPixelSize(R.styleable.MultiRoundProgressLayout_mrpl_progress_height, defaultProgressHeight);
        mProgressRound = ta.getDimensionPixelSize(R.styleable.MultiRoundProgressLayout_mrpl_progress_round, defaultProgressRound);
        mItemHeight = ta.getDimensionPixelSize(R.styleable.MultiRoundProgressLayout_mrpl_item_height, defaultItemHeight);
        mTextTotalWidth = ta.getDimensionPixelSize(R.styleable.MultiRoundProgressLayout_mrpl_text_total_width, defaultTextTotalWidth);
        mProgressHorizontalMargin = ta.getDimensionPixelSize(R.styleable.MultiRoundProgressLayout_mrpl_progress_horizontal_margin, defaultProgressHorizontalMargin);
        ta.recycle();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(textSize);
        mPaint.setStyle(Paint.Style.FILL);

        //计算文字基线与进度条的垂直偏移
        Rect rect = new Rect();
        mPaint.getTextBounds("正", 0, 1, rect);
        // Both offsets come from mItemHeight here, so they follow only the item height read from
        // attributes. With a 30 px row and a 5 px bar, the bar starts (30 - 5) / 2 = 12 px down,
        // and the baseline centers the sample glyph in the row.
        mTextBaseLineY = (mItemHeight - rect.height()) / 2 + rect.height();
        mProgressVerticalShift = (mItemHeight - mProgressHeight) / 2;
    }

    public void setProgressColor(int color) {
        // Only stores the color; it takes effect the next time the view draws.
        mProgressColor = color;
    }

    public void bindData(List<DoubleTextIconModel> data) {
        // An empty list returns before any state changes, leaving the previous rows and height in
        // place.
        if (CommonUtil.isEmpty(data)) {
            return;
        }
        mDataList = data;

        mDataSize = mDataList.size();
        mTextsWidthCacheMap.clear();
        for (DoubleTextIconModel model : mDataList) {
            if (TextUtils.isEmpty(model.leftText)) {
                continue;
            }
            mTextsWidthCacheMap.put(model.leftText, mPaint.measureText(model.leftText));
        }

        requestLayout();
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        if (width <= 0 || mDataSize <= 0) {
            return;
        }
        // Left labels end at startX and right labels start at endX, so each side gets
        // mTextTotalWidth for its text.
        int startX = mTextTotalWidth;
        int endX = width - mTextTotalWidth;

        int leftMargin = startX + mProgressHorizontalMargin;
        // The bar area is the width minus labels and margins on both sides; for a 360 px view with
        // 70 px text and 14 px margins the bar starts at 84 and can span 360 - 168 = 192 px.
        float progressWidth = (width - (startX + mProgressHorizontalMargin) * 2);

        for (int i = 0; i < mDataSize; i++) {
            DoubleTextIconModel model = mDataList.get(i);
            // A zero maxValue leaves no ratio to form, so the row stays blank but keeps its slot
            // in the height.
            if (model.maxValue == 0) {
                continue;
            }
            int startY = mItemHeight * i;
            //画文字
            mPaint.setColor(mTextColor);

            if (!TextUtils.isEmpty(model.leftText)) {
                canvas.drawText(model.leftText, startX - mTextsWidthCacheMap.get(model.leftText), mTextBaseLineY + startY, mPaint);
            }

            if (!TextUtils.isEmpty(model.rightText)) {
                canvas.drawText(model.rightText, endX, mTextBaseLineY + startY, mPaint);
            }

            //画进度条
            mPaint.setColor(mProgressColor);
            // The ratio is clamped to 0..1, so the bar stays within its area; value 3 of maxValue
            // 4 gives 0.75 and a 144 px bar, from 84 to 228.
            float ratio = (float) model.value / model.maxValue;
            ratio = Math.max(ratio, 0);
            ratio = Math.min(ratio, 1);
            mProgressRect.set(leftMargin, startY + mProgressVerticalShift, leftMargin + progressWidth * ratio, startY + mProgressVerticalShift + mProgressHeight);
            canvas.drawRoundRect(mProgressRect, mProgressRound, mProgressRound, mPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }
        // Rows stack with no gap, matching startY = mItemHeight * i in onDraw; 4 rows of 30 px
        // give 120 px.
        int destHeight = mItemHeight * mDataSize;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), destHeight);
    }
}
