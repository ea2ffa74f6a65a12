// Replacement for CalendarView's page view base (com.haibin.calendarview): cell sizes, paints and taps shared by MonthView and WeekView.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of day cells, seven to a row. Subclasses draw each cell through the hooks; a tap on a
 * cell selects its day through the owning CalendarView, a fling turns the page.
 */
public abstract class BaseView extends View {
    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;

    protected final Paint mCurMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mOtherMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mCurDayTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mSelectTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mSchemePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    final List<Calendar> mItems = new ArrayList<>();
    CalendarView mCalendarView;
    private final GestureDetector mGestureDetector;

    public BaseView(Context context) {
        super(context);
        float textSize = 15 * getResources().getDisplayMetrics().scaledDensity;
        for (Paint paint : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mCurDayTextPaint, mSelectTextPaint}) {
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(textSize);
        }
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Calendar calendar = getCalendarAt(e.getX(), e.getY());
                if (calendar != null && mCalendarView != null) {
                    mCalendarView.onCellClick(calendar);
                }
                return true;
            }

            // In this stub, a fling on the page itself asks CalendarView to turn the page, where
            // the library slides its month and week pages in ViewPagers.
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return mCalendarView != null && mCalendarView.onPageFling(velocityX, velocityY);
            }
        });
    }

    void setColors(int curMonth, int otherMonth, int curDay, int selectText, int selectedTheme, int schemeTheme) {
        mCurMonthTextPaint.setColor(curMonth);
        mOtherMonthTextPaint.setColor(otherMonth);
        mCurDayTextPaint.setColor(curDay);
        mSelectTextPaint.setColor(selectText);
        mSelectedPaint.setColor(selectedTheme);
        mSchemePaint.setColor(schemeTheme);
    }

    void setItemHeight(int itemHeight) {
        mItemHeight = itemHeight;
        requestLayout();
    }

    void setItems(List<Calendar> items) {
        mItems.clear();
        mItems.addAll(items);
        invalidate();
    }

    int getRowCount() {
        return (mItems.size() + 6) / 7;
    }

    Calendar getCalendarAt(float x, float y) {
        if (mItemWidth <= 0 || mItemHeight <= 0 || x < 0 || y < 0) {
            return null;
        }
        int column = Math.min(6, (int) (x / mItemWidth));
        int index = (int) (y / mItemHeight) * 7 + column;
        return index < mItems.size() ? mItems.get(index) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, mItemHeight * getRowCount());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mItemWidth = w / 7;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (metrics.ascent + metrics.descent) / 2f;
        onPreviewHook();
        for (int row = 0; row < getRowCount(); row++) {
            drawRow(canvas, row);
        }
    }

    abstract void drawRow(Canvas canvas, int row);

    boolean isSelected(Calendar calendar) {
        return mCalendarView != null && calendar.equals(mCalendarView.getSelectedCalendar());
    }

    boolean hasScheme(Calendar calendar) {
        return mCalendarView != null && mCalendarView.hasScheme(calendar);
    }

    /** Called before each drawing pass, once the cell size is known. */
    protected void onPreviewHook() {
    }
}
