/*
 * Draws a vertical column of letters, sizes itself to fit them and turns a finger's height into
 * one of them. setLetters stores the list and sets the height from a fixed row height. onDraw puts
 * each letter on its row and circles the one in mChoose. dispatchTouchEvent maps the touch to a
 * row, updates mChoose and tells the listener. Lifting or cancelling the touch clears the
 * selection.
 */
package net.fenrezo.xuelets.exam.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;

public class AZSideBar extends View {
    private static final int LETTER_SIZE = 12;
    public List<String> mLetters = new ArrayList<>();
    private int mItemHeight;
    private Paint mPaint;
    private Paint mCirclePaint;
    /**
     * Row shown as selected; -1 means none.
     */
    private int mChoose = -1;
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    private int mColorBlue;

    public AZSideBar(Context context) {
        this(context, null);
    }

    public AZSideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AZSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mColorBlue = Color.parseColor("#4285F4");
        mPaint = new Paint();
        mPaint.setColor(mColorBlue);
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(DisplayUtil.sp2px(LETTER_SIZE));
        mCirclePaint = new Paint();
        mCirclePaint.setColor(Color.parseColor("#399BFF"));
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.FILL);
    }

    public void setLetters(List<String> data) {

        // A null or empty list is ignored, so the earlier letters and size stay.
        if (CommonUtil.isEmpty(data)) {
            return;
        }

        mLetters = data;

        // Rows are 1.5 times the text size. If sp2px returns 36, rows are 54 px and 26 letters
        // need 26 * 54 + 27 = 1431 px; the last baseline sits at 1404, half a row above the
        // bottom.
        mItemHeight = (int) (DisplayUtil.sp2px(LETTER_SIZE) * 1.5f);
        double itemCount = mLetters.size();
        double startEndHeight = 0.5 * mItemHeight;
        double totalHeight = itemCount * mItemHeight + startEndHeight;

        // Expects layout params to exist already, as after inflation or after being added to a
        // parent.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = (int) totalHeight;
        layoutParams.width = DisplayUtil.dip2px(30);
        setLayoutParams(layoutParams);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (CommonUtil.isEmpty(mLetters)) {
            return;
        }
        int width = getWidth(); // 获取对应宽度
        for (int i = 0; i < mLetters.size(); i++) {
            mPaint.setColor(mColorBlue);
            // Text uses the paint's default left alignment, so each letter starts at the middle
            // rather than being centred on it; row i has its baseline at (i + 1) row heights.
            float xPos = width / 2;
            float yPos = mItemHeight * (i + 1);

            if (i == mChoose) {// 如果文字被选中
                // The circle sits half the letter width right of the start and the same distance
                // up from the baseline, with half a row as radius. It is drawn first so the white
                // letter shows on top of it.
                float cx = xPos + mPaint.measureText(mLetters.get(i)) / 2;
                float cy = yPos - (mPaint.measureText(mLetters.get(i)) / 2);
                canvas.drawCircle(cx, cy, mItemHeight / 2, mCirclePaint);
                mPaint.setColor(Color.WHITE);
            }
            canvas.drawText(mLetters.get(i), xPos, yPos, mPaint);

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = mChoose;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        // The touch's share of the height, scaled to the list size and truncated: y = 700 in a
        // 1431 px view of 26 letters gives 12.7, so row 12. Small negative y truncates to 0, and y
        // at the bottom gives 26, which the default branch skips.
        final int c = (int) (y / getHeight() * mLetters.size());

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mChoose = -1;
                if (listener != null) {
                    listener.onTouchingActionUp();
                }
                // 重绘，去掉选中效果
                invalidate();
                break;
            // Every action other than up or cancel lands here. The listener fires only when the row changes, and
            // indexes outside the list are skipped, so the last valid selection is kept.
            default:
                if (oldChoose != c) {
                    if (c >= 0 && c < mLetters.size()) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(mLetters.get(c));
                        }
                        mChoose = c;
                        // 重绘，画出选中效果
                        invalidate();
                    }
                }
                break;
        }
        // Returning true keeps the whole gesture coming to this view.
        return true;
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    /**
     * 字符按下的监听接口
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);

        void onTouchingActionUp();
    }
}
