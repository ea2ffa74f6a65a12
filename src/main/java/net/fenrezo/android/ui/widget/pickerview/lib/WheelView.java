/*
 * Single-column wheel drawn as text. onDraw paints the current item in the middle with two
 * neighbours above and two below. A touch gesture moves the selection by whole items when the
 * finger lifts. Touch moves go through scrollBy, which wraps or clamps and then notifies the
 * listener. setCurrentPos and setAdapter change the position without notifying.
 */
package net.fenrezo.android.ui.widget.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.widget.pickerview.adapter.WheelAdapter;

/**
 * 滚轮：当前项居中高亮，上下各显示两项；上下滑动一次移动滑过的项数，cyclic 时首尾相接
 */
public class WheelView extends View {
    /**
     * Number of items shown on each side of the centre; the wheel asks for a height of 5 items.
     */
    private static final int VISIBLE_HALF = 2;

    private WheelAdapter mAdapter;
    private int mCurrentPos;
    /**
     * Wrapping is on by default.
     */
    private boolean mCyclic = true;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mItemHeight = DisplayUtil.dip2px(36);
    private float mDownY;
    private OnItemSelectedListener mListener;

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(DisplayUtil.sp2px(16));
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        // A new adapter always restarts at index 0.
        mCurrentPos = 0;
        invalidate();
    }

    public int getCurrentPos() {
        return mCurrentPos;
    }

    public void setCurrentPos(int currentPos) {
        int count = getCount();
        // Clamps into range: with 10 items, 12 becomes 9 and -3 becomes 0.
        mCurrentPos = count == 0 ? 0 : Math.max(0, Math.min(currentPos, count - 1));
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    private int getCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    /**
     * 移动 step 项；不循环时停在首尾
     */
    public void scrollBy(int step) {
        int count = getCount();
        if (count == 0 || step == 0) {
            return;
        }
        int pos = mCurrentPos + step;
        // Cyclic example with 10 items: position 8 plus step 3 is 11, giving 1. Step -12 from 2
        // gives -10, and ((-10 % 10) + 10) % 10 = 0. Without cycling the result stops at 0 or 9.
        mCurrentPos = mCyclic ? ((pos % count) + count) % count : Math.max(0, Math.min(pos, count - 1));
        invalidate();
        // Notifies after any non-zero step on non-empty data, even when clamping left the position
        // unchanged.
        if (mListener != null) {
            mListener.onItemSelected(mCurrentPos);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes from the parent's spec; height asks for five item heights.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mItemHeight * (VISIBLE_HALF * 2 + 1), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        for (int i = -VISIBLE_HALF; i <= VISIBLE_HALF; i++) {
            int pos = mCurrentPos + i;
            if (mCyclic) {
                pos = ((pos % count) + count) % count;
            } else if (pos < 0 || pos >= count) {
                continue;
            }
            mPaint.setColor(i == 0 ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA"));
            Object item = mAdapter.getItem(pos);
            // Subtracting half of descent plus ascent centres the glyphs vertically on each row's
            // line.
            float y = centerY + i * mItemHeight - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(String.valueOf(item), getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // Dragging up by 2.6 item heights rounds to 3 and moves forward three items; a
                // drag of less than half an item moves nothing.
                scrollBy(Math.round((mDownY - event.getY()) / mItemHeight));
                return true;
            // Every event is consumed, so the rest of the gesture keeps coming to this view.
            default:
                return true;
        }
    }
}
