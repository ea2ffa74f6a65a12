/*
 * Scrolls its drawable horizontally by mSpeed pixels per frame and wraps it to the other side once
 * it has moved fully out of view. onDraw both paints and advances the offset. While auto start is
 * on, onDraw invalidates the view, so each frame schedules the next. Speed, start side and auto
 * start come from XML attributes; start turns the loop on later, and detaching turns it off.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import net.fenrezo.app.learnrecord.R;

/**
 * 能够移动的imageView
 */

public class TranslateImageView extends AppCompatImageView {

    private boolean mAutoStart = false;
    /**
     * Lets START_RIGHT apply only on the very first frame, so later frames keep the advancing
     * offset.
     */
    private boolean mIsFirstAnim = true;

    /**
     * 设置起始位置，默认可以不设置
     */
    public static final int START_LEFT = 0;
    public static final int START_RIGHT = 1;

    private Drawable mDrawable;
    private int mWidth;
    private int mSpeed;
    private int mDrawableWidth;
    private float mCurrentTransX;
    private int mStartOrientation;

    public TranslateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public TranslateImageView(Context context) {
        this(context, null);
    }

    public TranslateImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TranslateImageView);
        // Pixels moved per frame; negative values move left, and 0 draws nothing at all because
        // onDraw returns early.
        mSpeed = typedArray.getInteger(R.styleable.TranslateImageView_tiv_speed, 1);
        mStartOrientation = typedArray.getInt(R.styleable.TranslateImageView_tiv_start_gravity, START_LEFT);
        mAutoStart = typedArray.getBoolean(R.styleable.TranslateImageView_tiv_auto_start, true);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mSpeed == 0) {
            return;
        }
        // The drawable is painted here without calling super.onDraw, so nothing shows while there
        // is no drawable or no width yet.
        mDrawable = getDrawable();
        if (mDrawable == null) {
            return;
        }
        mDrawableWidth = mDrawable.getIntrinsicWidth();
        mWidth = getWidth();
        if (mWidth <= 0) {
            return;
        }
        if (mIsFirstAnim && mStartOrientation == START_RIGHT) {
            // START_RIGHT places the drawable's right edge at the view's right edge.
            mCurrentTransX = mWidth - mDrawableWidth;
        }

        if (mSpeed > 0) {
            // Moving right, once the offset reaches the view width the drawable restarts just off
            // the left edge at minus its width.
            if (mCurrentTransX > 0 && mCurrentTransX >= mWidth) {
                mCurrentTransX = -mDrawableWidth;
            }
        } else {
            // Moving left, once the drawable is fully past the left edge it restarts at the right
            // edge: with width 200, drawable 50 and speed -2, the offset jumps from -50 to 200.
            if (mCurrentTransX <= -mDrawableWidth) {
                mCurrentTransX = getWidth();
            }
        }
        canvas.translate(mCurrentTransX, 0);
        mDrawable.draw(canvas);
        // The offset advances after drawing, so the first frame shows the start position.
        mCurrentTransX += mSpeed;
        if (mAutoStart) {
            // Asking for the next frame from inside onDraw keeps the animation running until
            // mAutoStart is cleared.
            invalidate();
        }
        mIsFirstAnim = false;
    }

    /**
     * Starts the loop when tiv_auto_start was false, or after a detach cleared the flag.
     */
    public void start() {
        mAutoStart = true;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the flag ends the frame loop; the offset is kept, so start resumes from where
        // it stopped.
        mAutoStart = false;
    }

}
