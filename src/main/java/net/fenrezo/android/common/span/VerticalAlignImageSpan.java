/*
 * Image span that draws its drawable centred on the text's ascent-descent midpoint instead of
 * sitting on the baseline.
 */
package net.fenrezo.android.common.span;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

/**
 * 使图片与文字垂直居中对齐
 */
public class VerticalAlignImageSpan extends ImageSpan {

    public VerticalAlignImageSpan(Drawable b) {
        super(b);
    }

    public VerticalAlignImageSpan(Bitmap b) {
        super(b);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // The midpoint of ascent and descent around baseline y, minus half the drawable's height.
        // Example: y=100, ascent=-30 and descent=8 give (108+70)/2=89; with bounds bottom 40 the
        // drawable starts at 89-20=69.
        int transY = (y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
