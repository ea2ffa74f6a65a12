// Replacement for CalendarView's month page (com.haibin.calendarview): six weeks of days around one month.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws each day through the hooks; a subclass named by the CalendarView's month_view attribute
 * changes the look. Days of the months before and after are drawn with isCurrentMonth false.
 */
public class MonthView extends BaseView {

    public MonthView(Context context) {
        super(context);
    }

    @Override
    void drawRow(Canvas canvas, int row) {
        int y = row * mItemHeight;
        onLoopStart(0, y);
        for (int column = 0; column < 7; column++) {
            int index = row * 7 + column;
            if (index >= mItems.size()) {
                return;
            }
            Calendar calendar = mItems.get(index);
            int x = column * mItemWidth;
            boolean hasScheme = hasScheme(calendar);
            boolean selected = isSelected(calendar) && onDrawSelected(canvas, calendar, x, y, hasScheme);
            if (hasScheme) {
                onDrawScheme(canvas, calendar, x, y);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, selected);
        }
    }

    /** Called at the start of each row. */
    protected void onLoopStart(int x, int y) {
    }

    /** Draws the selection mark of the selected day; false when nothing was drawn. */
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) * 0.4f, mSelectedPaint);
        return true;
    }

    /** Draws the mark of a day given to CalendarView.setSchemeDate. */
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight * 0.85f, mItemHeight * 0.06f, mSchemePaint);
    }

    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        Paint paint = isSelected ? mSelectTextPaint : !calendar.isCurrentMonth() ? mOtherMonthTextPaint
                : calendar.isCurrentDay() ? mCurDayTextPaint : mCurMonthTextPaint;
        canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, y + mTextBaseLine, paint);
    }
}
