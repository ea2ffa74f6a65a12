package net.fenrezo.android.common.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

/**
 * A blank to fill in: its text in the colour with a line of the same colour under it.
 */
public class UnderlineImageSpan extends ReplacementSpan {
    private final TextPaint mPaint;
    private final String mText;
    private final int mColor;

    public UnderlineImageSpan(TextPaint paint, String text, int color) {
        mPaint = new TextPaint(paint);
        mText = text == null ? "" : text;
        mColor = color;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            paint.getFontMetricsInt(fm);
        }
        return Math.round(mPaint.measureText(mText));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        mPaint.setColor(mColor);
        canvas.drawText(mText, x, y, mPaint);
        float lineY = y + mPaint.descent() / 2 + 1;
        mPaint.setStrokeWidth(Math.max(1, mPaint.getTextSize() / 16));
        canvas.drawLine(x, lineY, x + mPaint.measureText(mText), lineY, mPaint);
    }
}
