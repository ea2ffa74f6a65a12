/*
 * Draws numbered placeholder bitmaps: a background bitmap widened by horizontal padding on both
 * sides and extended by bottom padding, with the number drawn centred over the background. Numbers
 * from 10 up use a font one sp smaller. Because refreshTextSize changes the Paint only when a
 * number crosses that boundary, the text position is recomputed only then.
 */
package net.fenrezo.android.ui.magictext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

import net.fenrezo.android.common.tools.DisplayUtil;

/**
 * 处理placeHolder的bitmap绘制
 */
public class PlaceHolderBitmapHelper {

    private Paint mTextPaint;
    private Bitmap mBgBitmap;
    private int mTextX;
    private int mTextY;
    private int mTextSizeSp;
    private int mSmallTextSizeSp;
    private boolean mIsCurrentSizeNormal;
    private int mPlaceHolderHorizontalPadding;
    private int mPlaceHolderBottomPadding;


    public PlaceHolderBitmapHelper(Context context, @DrawableRes int bgRes, @ColorRes int textColor, int textSize) {
        // Expects the resource to be a BitmapDrawable and uses a 12dp baseline.
        this(context,
                ((BitmapDrawable) context.getResources().getDrawable(bgRes)).getBitmap(),
                textColor,
                textSize,
                12);
    }


    public PlaceHolderBitmapHelper(Context context, Bitmap bgBitmap, @ColorRes int textColor, int textSize, int textBaseOffsetBottom) {
        // Despite the names, both sizes hold pixels converted from sp.
        mTextSizeSp = DisplayUtil.sp2px(textSize);
        mSmallTextSizeSp = DisplayUtil.sp2px(textSize - 1);

        //最后被绘制区域高度为：原bitmap高度+paddingBottom
        mTextY = DisplayUtil.dip2px(textBaseOffsetBottom);
        mPlaceHolderHorizontalPadding = DisplayUtil.dip2px(10f);
        mPlaceHolderBottomPadding = DisplayUtil.dip2px(7);
        mBgBitmap = bgBitmap;

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(context.getResources().getColor(textColor));
        // Sets the normal size and an initial centre position, since the size flag starts false.
        refreshTextSize(9);
    }

    public Bitmap generateBitMap(int number) {
        refreshTextSize(number);

        // A 60×40 background with paddings of 30px per side and 21px below gives a 120×61 bitmap.
        Bitmap overlayBitmap = Bitmap.createBitmap(mBgBitmap.getWidth() + mPlaceHolderHorizontalPadding * 2,
                mBgBitmap.getHeight() + mPlaceHolderBottomPadding,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlayBitmap);
        canvas.drawBitmap(mBgBitmap, mPlaceHolderHorizontalPadding, 0, null);
        canvas.drawText(String.valueOf(number), mTextX, mTextY, mTextPaint);
        return overlayBitmap;
    }

    //占位符：提供位图并支持重新编号
    public interface IPlaceHolder {
        void resetNumber();

        Bitmap getPlaceHolderBitmap();
    }

    /**
     * Switches the size only when the number crosses between one digit and several, so mTextX
     * stays centred on the number that caused the last switch.
     */
    void refreshTextSize(int number) {
        if (number < 10) {
            if (!mIsCurrentSizeNormal) {
                setTextSize(String.valueOf(number), mTextSizeSp);
            }
        } else {
            if (mIsCurrentSizeNormal) {
                setTextSize(String.valueOf(number), mSmallTextSizeSp);
            }
        }
    }

    private void setTextSize(String number, int textSize) {
        mTextPaint.setTextSize(textSize);
        mIsCurrentSizeNormal = textSize == mTextSizeSp;
        // Centres the text over the background, then shifts it by the left padding.
        mTextX = (int) ((mBgBitmap.getWidth() - mTextPaint.measureText(number)) * 0.5f) + mPlaceHolderHorizontalPadding;
    }

}
