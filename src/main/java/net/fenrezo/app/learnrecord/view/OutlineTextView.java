package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A text view whose text is drawn with a dark outline under the fill, so counts stay readable on
 * bright art (the "x3" on bonus cards and props).
 */
public class OutlineTextView extends AppCompatTextView {

    private static final int OUTLINE_COLOR = Color.parseColor("#7A3A00");
    private static final float OUTLINE_WIDTH_DP = 2f;

    public OutlineTextView(Context context) {
        super(context);
    }

    public OutlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OutlineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // First the stroke in the outline colour, then the normal fill on top of it.
        int textColor = getCurrentTextColor();
        Paint paint = getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(OUTLINE_WIDTH_DP * getResources().getDisplayMetrics().density);
        setTextColor(OUTLINE_COLOR);
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        setTextColor(textColor);
        super.onDraw(canvas);
    }
}
