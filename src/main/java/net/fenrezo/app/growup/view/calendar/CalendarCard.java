/*
 * Draws one month as a grid of 7 columns by 6 rows, and turns taps on the grid into a chosen date.
 * The month shown is held in the static sShowDate, so every card in the process draws and moves
 * the same month, and the first card constructed seeds it with today. monthShape turns that month
 * into a starting column and a day count. onDraw uses these to place each day, and onTouchEvent
 * uses them to map a tap back to a day. Changes go out through OnCellClickListener: changeDate on
 * each update, changeMonth on a slide and clickDate on a tap.
 */
package net.fenrezo.app.growup.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import net.fenrezo.app.oa.view.calendar.CustomDate;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * One month of the growth calendar, drawn as a grid of seven columns (Sunday first) and six rows.
 * Days with logs (the work dates) get a dot, today is ringed and the chosen day filled. The month
 * shown is shared by the cards of a pager: sliding a card moves it one month.
 */
public class CalendarCard extends View {

    private static final int COLUMNS = 7;
    private static final int ROWS = 6;

    /**
     * Static, so it is shared by all instances: when one card replaces it, the others show the new
     * month on their next onDraw.
     */
    private static CustomDate sShowDate;

    private final OnCellClickListener mListener;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Each drawn day is checked with contains, so matching relies on CustomDate.equals. It is
     * never null, because setWorkDates swaps null for an empty list.
     */
    private ArrayList<CustomDate> mWorkDates = new ArrayList<>();
    private CustomDate mSelectDate;

    public CalendarCard(Context context, OnCellClickListener listener) {
        super(context);
        mListener = listener;
        // Only the first card seeds the month; later cards keep the month the other cards already
        // show.
        if (sShowDate == null) {
            sShowDate = today();
        }
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // 14 multiplied by the display density, so the text is 14 dp on any screen.
        mTextPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public void setWorkDates(ArrayList<CustomDate> workDates) {
        mWorkDates = workDates == null ? new ArrayList<CustomDate>() : workDates;
        update();
    }

    public void clearSelectDate() {
        mSelectDate = null;
        update();
    }

    public void setShowData(CustomDate showDate) {
        // The day is reset to 1, because only the year and month of the shown date are used.
        sShowDate = new CustomDate(showDate.year, showDate.month, 1);
        update();
    }

    public void update() {
        if (mListener != null) {
            // changeDate fires before the redraw request on every update, including the updates
            // made by setWorkDates and clearSelectDate.
            mListener.changeDate(sShowDate);
        }
        invalidate();
    }

    public void leftSlide() {
        moveMonth(-1);
    }

    public void rightSlide() {
        moveMonth(1);
    }

    private void moveMonth(int months) {
        // Counts months from year zero so that a step can cross a year boundary. For example, year
        // 5, month 1 and months -1 give index 5*12+0-1 = 59, which yields year 59/12 = 4 and month
        // 59%12+1 = 12.
        int index = sShowDate.year * 12 + sShowDate.month - 1 + months;
        sShowDate = new CustomDate(index / 12, index % 12 + 1, 1);
        if (mListener != null) {
            // isClick is false because the move comes from a slide, not a tap; the update call
            // that follows also sends changeDate.
            mListener.changeMonth(sShowDate, false);
        }
        update();
    }

    private static CustomDate today() {
        Calendar calendar = Calendar.getInstance();
        return new CustomDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /** The column of the month's first day (0 Sunday) and the number of its days. */
    private int[] monthShape() {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time fields, so only the year, month and day set next count.
        calendar.clear();
        calendar.set(sShowDate.year, sShowDate.month - 1, 1);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives the Sunday-first column
        // from 0. getActualMaximum gives the month's length, 28 to 31.
        return new int[]{calendar.get(Calendar.DAY_OF_WEEK) - 1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = getWidth() / (float) COLUMNS;
        float cellHeight = getHeight() / (float) ROWS;
        // Circles take 40% of the smaller cell side, so they fit however the cells are stretched.
        float radius = Math.min(cellWidth, cellHeight) * 0.4f;
        int[] shape = monthShape();
        CustomDate today = today();
        for (int day = 1; day <= shape[1]; day++) {
            // Cells are numbered row by row from the top left. For example, first column 3 and day
            // 10 give cell 12, which is column 12%7 = 5 and row 12/7 = 1.
            int cell = shape[0] + day - 1;
            float x = (cell % COLUMNS + 0.5f) * cellWidth;
            float y = (cell / COLUMNS + 0.5f) * cellHeight;
            CustomDate date = new CustomDate(sShowDate.year, sShowDate.month, day);
            mTextPaint.setColor(Color.WHITE);
            // The selected day is filled and its text recoloured, so the today ring shows only
            // when today is not the selected day.
            if (date.equals(mSelectDate)) {
                mMarkPaint.setStyle(Paint.Style.FILL);
                mMarkPaint.setColor(Color.WHITE);
                canvas.drawCircle(x, y, radius, mMarkPaint);
                mTextPaint.setColor(0xff38a1e5);
            } else if (date.equals(today)) {
                mMarkPaint.setStyle(Paint.Style.STROKE);
                mMarkPaint.setColor(Color.WHITE);
                canvas.drawCircle(x, y, radius, mMarkPaint);
            }
            // ascent is negative, so subtracting half of descent+ascent lowers the baseline until
            // the digits are centred on y.
            canvas.drawText(String.valueOf(day), x, y - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
            if (mWorkDates.contains(date)) {
                mMarkPaint.setStyle(Paint.Style.FILL);
                mMarkPaint.setColor(0xffffc107);
                canvas.drawCircle(x, y + radius * 0.8f, radius * 0.12f, mMarkPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Claiming the down event is what lets this view receive the matching up event.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
            int column = (int) (event.getX() / (getWidth() / (float) COLUMNS));
            int row = (int) (event.getY() / (getHeight() / (float) ROWS));
            int[] shape = monthShape();
            // Reverses the drawing formula. For example, row 1, column 5 and first column 3 give
            // 7+5-3+1 = 10.
            int day = row * COLUMNS + column - shape[0] + 1;
            // Taps on blank cells before the first day or after the last day are consumed but
            // select nothing.
            if (day >= 1 && day <= shape[1]) {
                clickDay(day);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Chooses a day of the month shown and reports it.
     */
    private void clickDay(int day) {
        mSelectDate = new CustomDate(sShowDate.year, sShowDate.month, day);
        invalidate();
        if (mListener != null) {
            mListener.clickDate(mSelectDate);
        }
    }

    public interface OnCellClickListener {
        void clickDate(CustomDate date);

        void changeDate(CustomDate date);

        void changeMonth(CustomDate date, boolean isClick);
    }
}
