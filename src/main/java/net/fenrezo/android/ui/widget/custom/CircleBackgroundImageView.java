/*
 * Image view that paints a filled circle, with an optional ring around it, behind its drawable.
 * Colors, stroke width and the frame flag come from the CircleTextView styleable. onSizeChanged
 * turns the view size into a center and two radii, which onDraw uses with one shared Paint. The
 * setters only store values and do not invalidate, so changes show on the next draw.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import net.fenrezo.android.ui.R;

public class CircleBackgroundImageView extends AppCompatImageView {
    private int mWidthCenter, mHeightCenter, mCircleRadios, mFrameRadios;
    private int mFrameColor;
    private int mCircleColor;
    private float mStrokeWidth;
    private Paint mPaint;
    private boolean mHasFrame;

    public CircleBackgroundImageView(Context context) {
        this(context, null);
    }

    public CircleBackgroundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleBackgroundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleTextView);
        mFrameColor = mTypedArray.getColor(R.styleable.CircleTextView_frameColor, Color.WHITE);
        mCircleColor = mTypedArray.getColor(R.styleable.CircleTextView_circleColor, Color.WHITE);
        mStrokeWidth = mTypedArray.getDimensionPixelSize(R.styleable.CircleTextView_strokeWidth, getResources().getDimensionPixelSize(R.dimen.circle_textView_stroke_width));
        mHasFrame = mTypedArray.getBoolean(R.styleable.CircleTextView_hasFrame, false);
        mTypedArray.recycle();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mStrokeWidth);
    }

    public void setHasFrame(boolean hasFrame) {
        mHasFrame = hasFrame;
    }

    public int getFrameColor() {
        return mFrameColor;
    }

    public void setFrameColor(int frameColor) {
        mFrameColor = frameColor;
    }

    public int getCircleColor() {
        return mCircleColor;
    }

    public void setCircleColor(int circleColor) {
        mCircleColor = circleColor;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both radii come from the smaller half-dimension r. The fill ends a full stroke width
        // inside the edge, and the ring's path sits half a stroke in, so its stroke covers exactly
        // the band from the fill edge out to r. For 100x80 with a stroke of 4, r is 40, the fill
        // radius is 36 and the ring path is 38, spanning 36 to 40.
        mWidthCenter =(int)(w*0.5f);
        mHeightCenter =(int)( h*0.5f);
        int mRadios = mWidthCenter>=mHeightCenter?mHeightCenter:mWidthCenter;
        mCircleRadios = (int)(mRadios-mStrokeWidth);
        mFrameRadios = (int)(mRadios-mStrokeWidth*0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Style and color are reset on each pass because the same Paint is left in STROKE mode
        // after a framed draw.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mCircleColor);
        canvas.drawCircle(mWidthCenter, mHeightCenter, mCircleRadios, mPaint);
        if (mHasFrame) {
            mPaint.setColor(mFrameColor);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(mWidthCenter, mHeightCenter, mFrameRadios, mPaint);
        }
        // Called last, so the image is drawn on top of the circle and ring.
        super.onDraw(canvas);
    }
}
