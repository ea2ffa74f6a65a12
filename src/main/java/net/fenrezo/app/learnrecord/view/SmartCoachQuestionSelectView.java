/*
 * Three-position slider drawn as a track with circles at the left end, centre and right end. A
 * touch or setProgress stores the position, redraws and notifies the listener. Drawing colours the
 * circles up to the position, and a track segment to it, in that position's colour; the rest stays
 * white. The size stored in onMeasure is used for drawing.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.app.learnrecord.R;

public class SmartCoachQuestionSelectView extends View {
    /**
     * Circle radius and also the track's inset from each side, so the track runs from RADIO to
     * width - RADIO.
     */
    private static final int RADIO = DisplayUtil.dip2px(10);

    private int mWidth;
    private int mHeight;
    private Paint mLinePaint;
    private Paint mCirclePaint;
    private Paint mLineSelectPaint;
    private int mProgress = 0;
    private int mMaxProgress = 2;

    /**
     * Colours for positions 0, 1 and 2. The setters below do not invalidate, so a change shows
     * only on the next draw.
     */
    private int easyColor = 0xFF57FE67;
    private int normalColor = 0xFFFEC11B;
    private int hardColor = 0xFFFF8274;

    public SmartCoachQuestionSelectView(Context context) {
        super(context);
        initView();

    }

    public SmartCoachQuestionSelectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SmartCoachQuestionSelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mCirclePaint = new Paint();
        mCirclePaint.setColor(easyColor);
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.FILL);

        mLinePaint = new Paint();
        mLinePaint.setColor(getResources().getColor(R.color.white));
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setStrokeWidth(DisplayUtil.dip2px(5));

        mLineSelectPaint = new Paint();
        mLineSelectPaint.setColor(getResources().getColor(R.color.white));
        mLineSelectPaint.setAntiAlias(true);
        mLineSelectPaint.setStyle(Paint.Style.FILL);
        mLineSelectPaint.setStrokeWidth(DisplayUtil.dip2px(5));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The white base track is drawn first so the coloured segment drawn last covers it up to
        // the current position.
        super.onDraw(canvas);

        //绘制基础线
        canvas.drawLine(RADIO, mHeight / 2, mWidth - RADIO, mHeight / 2, mLinePaint);

        //当前状态为最左侧
        if (mProgress == 0) {
            mLineSelectPaint.setColor(easyColor);
            mCirclePaint.setColor(easyColor);
            //左侧
            canvas.drawCircle(RADIO, mHeight / 2, RADIO, mCirclePaint);

            mCirclePaint.setColor(getResources().getColor(R.color.white));
            //中央
            canvas.drawCircle(mWidth / 2, mHeight / 2, RADIO, mCirclePaint);

            //右侧
            canvas.drawCircle(mWidth - RADIO, mHeight / 2, RADIO, mCirclePaint);
        } else if (mProgress == 1) {
            mLineSelectPaint.setColor(normalColor);
            mCirclePaint.setColor(normalColor);
            //左侧
            canvas.drawCircle(RADIO, mHeight / 2, RADIO, mCirclePaint);

            //中央
            canvas.drawCircle(mWidth / 2, mHeight / 2, RADIO, mCirclePaint);

            mCirclePaint.setColor(getResources().getColor(R.color.white));
            //右侧
            canvas.drawCircle(mWidth - RADIO, mHeight / 2, RADIO, mCirclePaint);
        } else {
            // Reached by any progress other than 0 or 1, and fills all three circles.
            mCirclePaint.setColor(hardColor);
            mLineSelectPaint.setColor(hardColor);
            //左侧
            canvas.drawCircle(RADIO, mHeight / 2, RADIO, mCirclePaint);

            //中央
            canvas.drawCircle(mWidth / 2, mHeight / 2, RADIO, mCirclePaint);

            //右侧
            canvas.drawCircle(mWidth - RADIO, mHeight / 2, RADIO, mCirclePaint);
        }

        // Segment end x is RADIO + track length * progress / max: for width 500, RADIO 30 and
        // progress 1 of 2, 30 + 440 / 2 = 250, the centre circle.
        canvas.drawLine(RADIO, mHeight / 2, RADIO + ((mWidth - RADIO * 2) * mProgress) / mMaxProgress, mHeight / 2, mLineSelectPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stops the parent from taking over the gesture, so a drag stays on this slider.
        getParent().requestDisallowInterceptTouchEvent(true);

        // Touches within the left or right end zone snap to 0 or 2 for any action, including up.
        if (event.getX() < RADIO) {
            setProgress(0);
            return true;
        }

        if (event.getX() > mWidth - RADIO) {
            setProgress(2);
            return true;
        }

        // Down and move inside the track map x to a position; other actions there go to the
        // default handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setProgress(calculProgress(event.getX()));
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgress(calculProgress(event.getX()));
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private OnProgressChangedListener progressChangedListener;

    public interface OnProgressChangedListener {
        void onProgressChanged(View view, int progress);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        progressChangedListener = listener;
    }

    /**
     * The listener runs on every call, even when the value is unchanged, so one drag can report
     * the same position many times.
     */
    public void setProgress(int progress) {
        if (progress < 0 || progress > 100) {
            throw new IllegalArgumentException("progress 不可以小于0 或大于100");
        }
        mProgress = progress;
        invalidate();

        if (progressChangedListener != null) {
            progressChangedListener.onProgressChanged(this, progress);
        }
    }

    private int calculProgress(float x) {
        // Scales x within the track to 0..2, passes it through ConvertUtil.toFloatWithPoint with 0
        // digits, then casts to int. For width 500 and RADIO 30, x = 200 gives 170 / 440 * 2 ≈
        // 0.77 before that call.
        return (int) ConvertUtil.toFloatWithPoint((x - RADIO) / (getWidth() - RADIO * 2) * 2f, 0);
    }

    public void setEasyColor(int easyColor) {
        this.easyColor = easyColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setHardColor(int hardColor) {
        this.hardColor = hardColor;
    }

    /**
     * Only the segment end uses this value; circle colouring and touch mapping stay fixed at three
     * positions.
     */
    public void setMaxProgress(int maxProgress) {
        mMaxProgress = maxProgress;
    }
}
