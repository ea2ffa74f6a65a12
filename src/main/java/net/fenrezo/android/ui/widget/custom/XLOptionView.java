/*
 * Draws an option badge. It fills a circle or rounded rectangle in the background color and fills
 * an inner copy inset by mFrameWidth in the foreground color, which leaves a border ring. On top
 * it draws either a text label or, when the label is empty, a check hook or a cross. onLayout
 * computes the center and radius used by every draw method, and init measures the text half height
 * once for vertical centering. switchColor invalidates only on a real change, while the bindData
 * and setRoundRect setters do not invalidate, so their values appear on the next draw.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.R;

/**
 * 选项view
 */

public class XLOptionView extends View {

    /**
     * Hook stroke width in dp; it is converted to pixels for mHookStrokeWidth, which is also the
     * paint's stroke width.
     */
    private static final int DEFAULT_HOOK_STROKE = 2;

    /**
     * Half the height of "A" at the 20sp text size. Adding it to the center y places the baseline
     * so the glyph sits vertically centered.
     */
    private int mTextHalfHeight;

    private int mRealWidth;
    private int mRealHeight;
    private int mRoundPx;
    private RectF mRectF;
    private int mCenterX;
    private int mCenterY;

    private Paint mPaint;

    private int mShapeBackgroundColor = getResources().getColor(R.color.blue);
    private int mShapeForegroundColor = Color.WHITE;
    /**
     * The text color starts equal to the shape background color.
     */
    private int mTextColor = mShapeBackgroundColor;
    private int mFrameWidth = DisplayUtil.dip2px(1.2);
    private int mHookStrokeWidth = DisplayUtil.dip2px(DEFAULT_HOOK_STROKE);

    private String mDrawString;

    private boolean mIsRoundRect;
    /**
     * The smaller of the half width and half height, so the circle fits the shorter side.
     */
    private int mRadios;
    private boolean mIsJudgeHook;

    public XLOptionView(Context context) {
        super(context);
        init();
    }

    public XLOptionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XLOptionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mRoundPx = DisplayUtil.dip2px(10);
        mRectF = new RectF();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(DisplayUtil.sp2px(20));
        mPaint.setStrokeWidth(mHookStrokeWidth);

        Rect rect = new Rect();
        // Measured once at the size set above; a later change to the text size would leave this
        // value stale.
        mPaint.getTextBounds("A", 0, 1, rect);
        mTextHalfHeight = (int) (rect.height() * 0.5f);

        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void switchColor(int backgroundColor, int foregroundColor, int textColor) {
        boolean isSameColor = mShapeBackgroundColor == backgroundColor &&
                mShapeForegroundColor == foregroundColor &&
                mTextColor == textColor;

        // When all three colors already match, the method returns without invalidating, which
        // avoids a needless redraw.
        if (isSameColor) {
            return;
        }

        mShapeBackgroundColor = backgroundColor;
        mShapeForegroundColor = foregroundColor;
        mTextColor = textColor;
        invalidate();
    }

    public void setRoundRect(boolean isRoundRect) {
        mIsRoundRect = isRoundRect;
    }

    /**
     * 0 -> A ....
     */
    public void bindData(int position) {
        // 65 is 'A' in ASCII, so position 0 gives "A", 1 gives "B" and 2 gives "C".
        mDrawString = String.valueOf((char) (65 + position));
    }

    public void bindData(String text) {
        mDrawString = text;
    }

    /**
     * Used only when the text is empty: true draws a check hook, false draws a cross.
     */
    public void bindData(boolean isJudgeHook) {
        mIsJudgeHook = isJudgeHook;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mRealWidth = right - left;
        mRealHeight = bottom - top;

        // For example, a 40x30 px view gives a center of (20,15) and a radius of 15.
        mCenterX = mRealWidth / 2;
        mCenterY = mRealHeight / 2;
        mRadios = Math.min(mCenterX, mCenterY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCenterX < 0) {
            return;
        }

        if (mIsRoundRect) {
            drawRoundRectBackground(canvas);
        } else {
            drawCircleBackground(canvas);
        }
        drawOptionText(canvas);
    }

    private void drawCircleBackground(Canvas canvas) {
        mPaint.setColor(mShapeBackgroundColor);
        canvas.drawCircle(mCenterX, mCenterY, mRadios, mPaint);

        // With equal colors the inner fill would be invisible, so the shape stays solid and has no
        // ring.
        if (mShapeForegroundColor == mShapeBackgroundColor) {
            return;
        }

        mPaint.setColor(mShapeForegroundColor);
        // The inner circle is smaller by mFrameWidth, which leaves a ring of that width in the
        // background color.
        canvas.drawCircle(mCenterX, mCenterY, mRadios - mFrameWidth, mPaint);
    }

    private void drawRoundRectBackground(Canvas canvas) {
        mPaint.setColor(mShapeBackgroundColor);
        mRectF.set(0, 0, mRealWidth, mRealHeight);
        canvas.drawRoundRect(mRectF, mRoundPx, mRoundPx, mPaint);

        if (mShapeForegroundColor == mShapeBackgroundColor) {
            return;
        }

        mPaint.setColor(mShapeForegroundColor);
        mRectF.set(mFrameWidth, mFrameWidth, mRealWidth - mFrameWidth, mRealHeight - mFrameWidth);
        // Reducing the corner radius by the frame width keeps the ring the same thickness around
        // the corners.
        canvas.drawRoundRect(mRectF, mRoundPx - mFrameWidth, mRoundPx - mFrameWidth, mPaint);
    }

    private void drawOptionText(Canvas canvas) {
        mPaint.setColor(mTextColor);
        if (TextUtils.isEmpty(mDrawString)) {
            if (mIsJudgeHook) {
                drawHook(canvas);
            } else {
                drawX(canvas);
            }
        } else {
            // The paint is center-aligned, so x is the middle; y is the baseline, pushed down by
            // half the glyph height.
            canvas.drawText(mDrawString, mCenterX, mCenterY + mTextHalfHeight, mPaint);
        }
    }

    private void drawX(Canvas canvas) {
        // The inset is 0.68 of the radius. For a 40x40 view (radius 20), left=13 and right=27,
        // giving diagonals (13,13)-(27,27) and (13,27)-(27,13).
        int left = (int) (mRadios * 0.68f);
        int right = mRealWidth - left;
        int top = left;
        int buttom = mRealHeight - left;
        canvas.drawLine(left, top, right, buttom, mPaint);
        canvas.drawLine(left, buttom, right, top, mPaint);
    }

    private void drawHook(Canvas canvas) {
        float k1F = 0.88f;
        float k2F = 0.63f;
        float k3F = 0.7f;
        float k4F = 0.62f;

        // Short stroke: from (0.63r, centerY) down to (0.88r, 0.62h). For a 40x40 view that is
        // (12.6,20) to (17.6,24.8).
        float x1 = k1F * mRadios;
        float y1 = k4F * mRealHeight;
        float x2 = k2F * mRadios;
        float y2 = mCenterY;
        canvas.drawLine(x2, y2, x1, y1, mPaint);
        // The long stroke starts 0.4 of the stroke width left of and below the short stroke's end,
        // so the two overlap at the joint. It ends at (0.7w, 0.7r), which is (28,14) for a 40x40
        // view.
        float n1 = mHookStrokeWidth * 0.4f;
        canvas.drawLine(x1 - n1, y1 + n1, k3F * mRealWidth, k3F * mRadios, mPaint);
    }
}
