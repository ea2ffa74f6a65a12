/*
 * Shows a formatted time as text and draws two rings inside the view's bounds: a full outer ring
 * and a coloured arc whose length is the elapsed share of a maximum. setTime changes both the text
 * and the arc, and setMaxMillis sets the maximum the arc is measured against. onDraw recomputes
 * the ring rectangle from the current size on every draw.
 */
package net.fenrezo.xuelets.challenge.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.tools.ITimeFormatter;

public class CircleClockTextView extends AppCompatTextView {

    private ITimeFormatter mFormatter = new ITimeFormatter.MinuteSecondFormatter();

    private long mMaxMillis;
    private long mMillis;

    private int mRingWidth = DisplayUtil.dip2px(4f);
    private int mOutRingWidth = DisplayUtil.dip2px(5.5f);

    private int mRingColor = Color.parseColor("#79ea3b");
    private int mOutRingColor = Color.parseColor("#fefefe");

    private Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mOutRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleClockTextView(Context context) {
        this(context, null);
    }

    public CircleClockTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleClockTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Runs after field initialisers, so the formatter already exists and the text starts at
        // the formatted zero time.
        setTime(0);
        mRingPaint.setColor(mRingColor);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mRingWidth);
        mOutRingPaint.setColor(mOutRingColor);
        mOutRingPaint.setStyle(Paint.Style.STROKE);
        mOutRingPaint.setStrokeWidth(mOutRingWidth);
    }

    public void setTime(long time) {
        mMillis = time;
        setText(mFormatter.format(time));
        invalidate();
    }

    public void setMaxMillis(long maxMillis) {
        mMaxMillis = maxMillis;
        invalidate();
    }

    public void setTimeFormatter(ITimeFormatter formatter) {
        // The new formatter is used only from the next setTime call; the text already shown is not
        // reformatted.
        this.mFormatter = formatter;
    }

    private RectF mRectF = new RectF();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by half the outer stroke so the stroke, which is centred on the rectangle edge,
        // stays inside the view; both rings share this rectangle.
        mRectF.set(mOutRingWidth / 2f, mOutRingWidth / 2f, getWidth() - mOutRingWidth / 2f, getHeight() - mOutRingWidth / 2f);
        canvas.drawArc(mRectF, 0, 360, false, mOutRingPaint);

        // A zero maximum draws no arc, which also keeps the division below from dividing by zero.
        if (mMaxMillis != 0) {
            float sweepAngle = 1f * mMillis / mMaxMillis * 360;
            // Angles run clockwise from 3 o'clock, so starting at 270 minus the sweep makes the
            // arc end at 12 o'clock. Example: 15000 of 60000 ms gives a sweep of 90 and a start of
            // 180, an arc from 9 o'clock up to 12.
            canvas.drawArc(mRectF, 270 - sweepAngle, sweepAngle, false, mRingPaint);
        }
    }
}
