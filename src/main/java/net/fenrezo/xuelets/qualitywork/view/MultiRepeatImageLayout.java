/*
 * Draws a list of rows, each a run of repeated icons between a left and a right label, with the
 * icon count in proportion to value over maxValue. initViews reads spacing, text style, icon and
 * maximum count from XML attributes with defaults. setImageIconRes then derives the icon size,
 * text baseline and icon block width. bindData stores the list and caches label widths, onMeasure
 * sizes the height by row count, and onDraw centers the icon block with a label on each side.
 */
package net.fenrezo.xuelets.qualitywork.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.DrawableRes;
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

public class MultiRepeatImageLayout extends View {

    private int mTextBaseLineY;
    //图标高度
    private int mIconHeight;
    //图标宽度
    private int mIconWidth;
    //图标区域总宽度
    private int mImageTotalWidth;
    private Bitmap mIconBitmap;
    private int mImageHorizontalSpace;
    private int mImageVerticalSpace;
    private int mTextColor;
    private int mMaxCount;
    private int mDataSize;
    private Paint mPaint;

    /**
     * Left-label widths keyed by label text, filled in bindData so onDraw can right-align each
     * left label without measuring on every draw; rows with equal labels share one entry.
     */
    private HashMap<String, Float> mTextsWidthCacheMap = new HashMap<>();

    private List<DoubleTextIconModel> mDataList;

    public MultiRepeatImageLayout(Context context) {
        super(context);
        initViews(context, null);
    }

    public MultiRepeatImageLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public MultiRepeatImageLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, @Nullable AttributeSet attrs) {
        int defaultBitmap = R.mipmap.hw_ic_blue_book;
        int imageHorizontalSpace = DisplayUtil.dip2px(20);
        int imageVerticalSpace = DisplayUtil.dip2px(10);
        int textColor = 0xa0ffffff;
        int textSize = DisplayUtil.sp2px(11);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MultiRepeatImageLayout);
        int iconRes = ta.getResourceId(R.styleable.MultiRepeatImageLayout_mril_image_icon, defaultBitmap);
        mImageHorizontalSpace = ta.getDimensionPixelSize(R.styleable.MultiRepeatImageLayout_mril_image_horizontal_space, imageHorizontalSpace);
        mImageVerticalSpace = ta.getDimensionPixelSize(R.styleable.MultiRepeatImageLayout_mril_image_vertical_space, imageVerticalSpace);
        mTextColor = ta.getColor(R.styleable.MultiRepeatImageLayout_mril_text_color, textColor);
        textSize = ta.getDimensionPixelSize(R.styleable.MultiRepeatImageLayout_mril_text_size, textSize);
        mMaxCount = ta.getInt(R.styleable.MultiRepeatImageLayout_mril_image_maxCount, 4);
        ta.recycle();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(textSize);
        // Must run after the spacing, max count and paint are set, because setImageIconRes reads
        // all three for the baseline and total width.
        setImageIconRes(iconRes);
    }

    public void setImageIconRes(@DrawableRes int imageIconRes) {
        BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(imageIconRes);
        mIconBitmap = drawable.getBitmap();
        mIconWidth = mIconBitmap.getWidth();
        mIconHeight = mIconBitmap.getHeight();

        Rect rect = new Rect();
        mPaint.getTextBounds("正", 0, 1, rect);
        mTextBaseLineY = (mIconHeight - rect.height()) / 2 + rect.height();
        // Total width is outer spacing on both sides, maxCount icons and the gaps between them;
        // with 20 px spacing, 16 px icons and a max of 4 it is 40 + 64 + 60 = 164 px.
        mImageTotalWidth = mImageHorizontalSpace * 2 + mIconWidth * mMaxCount + mImageHorizontalSpace * (mMaxCount - 1);
    }

    public void bindData(List<DoubleTextIconModel> dataList) {
        // An empty list returns before any state changes, so the earlier rows, size and cache stay
        // in place.
        if (CommonUtil.isEmpty(dataList)) {
            return;
        }
        mDataList = dataList;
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
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }
        // Each row is an icon height plus one vertical gap, with one extra gap at the end; 3 rows
        // of 16 px icons with 10 px gaps give 26 * 3 + 10 = 88 px. Rows that onDraw skips still
        // count here.
        int destHeight = (mIconHeight + mImageVerticalSpace) * mDataSize + mImageVerticalSpace;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), destHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        if (width <= 0 || mDataSize <= 0) {
            return;
        }
        // Centers the icon block: startX is its left edge, where the left label ends, and endX its
        // right edge, where the right label starts.
        int startX = (width - mImageTotalWidth) / 2;
        int endX = width - startX;

        for (int i = 0; i < mDataSize; i++) {
            DoubleTextIconModel model = mDataList.get(i);
            // A zero maxValue leaves no ratio to form for the count below, so the row is left
            // blank.
            if (model.maxValue == 0) {
                continue;
            }
            int startY = (mIconHeight + mImageVerticalSpace) * i + mImageVerticalSpace;
            //画左文字
            mPaint.setColor(mTextColor);
            if (!TextUtils.isEmpty(model.leftText)) {
                canvas.drawText(model.leftText, startX - mTextsWidthCacheMap.get(model.leftText), mTextBaseLineY + startY, mPaint);
            }
            //画右文字
            if (!TextUtils.isEmpty(model.rightText)) {
                canvas.drawText(model.rightText, endX, mTextBaseLineY + startY, mPaint);
            }

            //画图标
            int count = (int) ((float) model.value / model.maxValue * mMaxCount);
            mPaint.setColor(0xffffffff);
            for (int j = 0; j < count; j++) {
                // Icon j starts after the leading spacing plus j steps of icon width and gap, the
                // same layout counted in the total width.
                canvas.drawBitmap(mIconBitmap, startX + mImageHorizontalSpace + (mIconWidth + mImageHorizontalSpace) * j, startY, mPaint);
            }
        }
    }
}
