/*
 * mMaxTextSize follows the size given to setTextSize, or the styled size at construction.
 * resizeText steps down one pixel at a time from there to mMinTextSize, 6sp by default, until the
 * text measured on one line fits the width inside the padding. It runs again when the width
 * changes, the text changes or a new minimum is set.
 */
package net.fenrezo.android.common.widget;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * A text view that shrinks its text (down to a minimum size) until it fits its width.
 */
public class AutoResizeTextView extends AppCompatTextView {
    private float mMaxTextSize;
    private float mMinTextSize;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMaxTextSize = getTextSize();
        mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, getResources().getDisplayMetrics());
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        mMaxTextSize = getTextSize();
    }

    /** The smallest text size in pixels. */
    public void setMinTextSize(float minTextSize) {
        mMinTextSize = minTextSize;
        resizeText();
    }

    /** Fits the text to the width now, from the largest size down. */
    public void resizeText() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        CharSequence text = getText();
        // Before layout the width is 0, so nothing is done; onSizeChanged runs it again once the
        // width is known.
        if (width <= 0 || text == null || text.length() == 0) {
            return;
        }
        // A copy of the paint, so the trial sizes don't change the view's own paint.
        Paint paint = new Paint(getPaint());
        float size = mMaxTextSize;
        paint.setTextSize(size);
        while (size > mMinTextSize && paint.measureText(text, 0, text.length()) > width) {
            // Clamped to the minimum: with min 6.5, a size of 7 goes to 6.5, and the loop then
            // stops.
            size = Math.max(mMinTextSize, size - 1);
            paint.setTextSize(size);
        }
        // Calls super, not the override, so mMaxTextSize keeps the requested size and a shorter
        // text can grow back to it.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            resizeText();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        resizeText();
    }
}
