/*
 * Draws option strings in a vertical column seven items tall, with the item nearest the centre
 * drawn dark and the rest grey. The scroll state is position, the index shown at the centre at
 * zero offset, plus a pixel offset in totalScrollY, and computeSelectedIndex rounds their sum to
 * the nearest item. Dragging changes the offset within the list bounds, a fling schedules a
 * LoopTimerTask, releasing the finger schedules an MTimer to settle, and setSelectedIndex
 * schedules a MyTimerTask. Only one Timer exists at a time: startTimer cancels the old one, and
 * bindData, a new touch and detaching from the window cancel it.
 */
package net.fenrezo.android.ui.widget.XLWheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import net.fenrezo.android.common.tools.DisplayUtil;

/**
 * 滚轮选择：选项竖排，拖动或快速滑动后停在最近的一项上，居中的一项为选中项。
 * 滚动由 LoopTimerTask（惯性）、MTimer（对齐）和 MyTimerTask（滚到指定项）推进，经 handler 回到主线程
 */
public class Wheel extends View {
    /**
     * Package-visible message codes that the handler below turns into invalidate, smoothScroll or
     * a new selection on the main thread.
     */
    static final int MSG_INVALIDATE = 1000;
    static final int MSG_SMOOTH_SCROLL = 2000;
    static final int MSG_SELECTED = 3000;
    /**
     * Three items above and three below the centre make the height seven items; onDraw draws one
     * more on each side so partly visible rows are filled in.
     */
    private static final int VISIBLE_HALF = 3;

    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INVALIDATE:
                    invalidate();
                    break;
                case MSG_SMOOTH_SCROLL:
                    smoothScroll();
                    break;
                case MSG_SELECTED:
                    // mSelectedIndex changes only here, in bindData and in detached
                    // setSelectedIndex; scrolling alone does not update it.
                    mSelectedIndex = computeSelectedIndex();
                    invalidate();
                    break;
                default:
                    break;
            }
        }
    };
    List<String> mOptionList = new ArrayList<>();
    int totalScrollY;
    int position;
    /**
     * An item is lineSpacingMultiplier times the text height: text 40 px tall gives 80 px items
     * and a view 560 px tall.
     */
    float lineSpacingMultiplier = 2.0F;
    int maxTextHeight;
    private int mSelectedIndex;
    private Timer mTimer;
    private float mLastY;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector mGestureDetector;

    public Wheel(Context context) {
        this(context, null);
    }

    public Wheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(DisplayUtil.sp2px(16));
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        // ascent is negative, so descent - ascent is the full height of a line of text.
        maxTextHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // startTimer() runs before the arguments are evaluated, so the task receives the
                // new Timer through mTimer.
                startTimer().schedule(new LoopTimerTask(Wheel.this, velocityY, mTimer), 0, 20);
                return true;
            }
        });
    }

    static int getSelectedIndex(Wheel wheel) {
        return wheel.mSelectedIndex;
    }

    public void bindData(List<String> options) {
        cancelTimer();
        // A null list becomes an empty one; any other list is kept as the same object, not copied.
        mOptionList = options == null ? new ArrayList<String>() : options;
        position = 0;
        totalScrollY = 0;
        mSelectedIndex = 0;
        requestLayout();
        invalidate();
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    /**
     * 滚动到第 index 项
     */
    public void setSelectedIndex(int index) {
        if (mOptionList.isEmpty()) {
            return;
        }
        index = Math.max(0, Math.min(index, mOptionList.size() - 1));
        // When not attached to a window, the wheel jumps straight to the index with no animation;
        // otherwise MyTimerTask runs every 10 ms.
        if (getWindowToken() == null) {
            cancelTimer();
            position = index;
            totalScrollY = 0;
            mSelectedIndex = index;
            invalidate();
        } else {
            startTimer().schedule(new MyTimerTask(this, index, mTimer), 0, 10);
        }
    }

    private float itemHeight() {
        return lineSpacingMultiplier * maxTextHeight;
    }

    int computeSelectedIndex() {
        if (mOptionList.isEmpty()) {
            return 0;
        }
        // Example: item height 80, position 2, totalScrollY 130: 130 / 80 = 1.625, which rounds to
        // 2, so the index is 4, clamped to the list.
        int index = position + Math.round(totalScrollY / itemHeight());
        return Math.max(0, Math.min(index, mOptionList.size() - 1));
    }

    private Timer startTimer() {
        cancelTimer();
        mTimer = new Timer();
        return mTimer;
    }

    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void smoothScroll() {
        // Remainder of the offset within one item, keeping its sign: 130 gives 50 with 80 px
        // items, -30 gives -30.
        int offset = (int) (totalScrollY % itemHeight());
        startTimer().schedule(new MTimer(this, offset, mTimer), 0, 10);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight() * (VISIBLE_HALF * 2 + 1)), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mOptionList.isEmpty()) {
            return;
        }
        float item = itemHeight();
        float center = getHeight() / 2f;
        float shift = totalScrollY % item;
        // With 80 px items and totalScrollY 130, first is position + 1 and shift is 50, so that
        // item is drawn 50 px above the centre and the next one 30 px below it.
        int first = position + (int) (totalScrollY / item);
        for (int i = -VISIBLE_HALF - 1; i <= VISIBLE_HALF + 1; i++) {
            int index = first + i;
            if (index < 0 || index >= mOptionList.size()) {
                continue;
            }
            float y = center + i * item - shift;
            // Only an item less than half an item's height from the centre is drawn dark.
            mPaint.setColor(Math.abs(y - center) < item / 2 ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA"));
            // Subtracting half of descent plus ascent centres the text vertically on y.
            canvas.drawText(mOptionList.get(index), getWidth() / 2f, y - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With SimpleOnGestureListener's defaults, only a fling returns true, on the UP event, so
        // that UP skips smoothScroll and the fling task takes over.
        if (mGestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelTimer();
                mLastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = mLastY - event.getRawY();
                mLastY = event.getRawY();
                // Limits so that item 0 or the last item can reach the centre: with 5 options,
                // position 1 and 80 px items, the range is -80 to 240.
                float min = -position * itemHeight();
                float max = (mOptionList.size() - 1 - position) * itemHeight();
                // The cast drops any fraction of a pixel on each move.
                totalScrollY = (int) Math.max(min, Math.min(max, totalScrollY + dy));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                smoothScroll();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops any running timer so its tasks stop scrolling the wheel once it leaves the window.
        cancelTimer();
        super.onDetachedFromWindow();
    }
}
