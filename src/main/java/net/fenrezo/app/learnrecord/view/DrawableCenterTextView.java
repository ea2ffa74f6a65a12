/*
 * Centres the text horizontally together with a left or right compound drawable. Before the normal
 * text drawing, it measures the combined width of text, drawable padding and drawable, then
 * translates the canvas by half of the spare width.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class DrawableCenterTextView extends AppCompatTextView {

    public DrawableCenterTextView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];
            Drawable drawableRight = drawables[2];
            // 文本宽度
            float textWidth = getPaint().measureText(getText().toString());
            // Only one side drawable is counted, and a left one takes precedence. Example: a 400
            // px view with 200 px text, 10 px padding and a 40 px left icon gives a body of 250
            // and a shift of 75.
            if (drawableLeft != null || drawableRight != null) {
                float bodyWidth = textWidth + getCompoundDrawablePadding();
                if (drawableLeft != null) {
                    bodyWidth += drawableLeft.getIntrinsicWidth();
                } else {
                    bodyWidth += drawableRight.getIntrinsicWidth();
                    // For a right drawable, the right padding is set to the spare width so that
                    // the drawable sits directly after the text instead of at the far edge.
                    setPadding(0, 0, (int) (getWidth() - bodyWidth), 0);
                }
                float left = (getWidth() - bodyWidth) / 2;
                canvas.translate(left, 0);
            } else {
                // With no side drawable, the plain text is shifted by half of the spare width.
                canvas.translate((getWidth() - textWidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }
}
