/*
 * Draws month cells for the calendar library's MonthView: a circle behind user-selected days, a
 * small dot under days with events, a white circle behind today, and the day number. The number's
 * paint is chosen by month, today and selection. The hosting context decides selection and the
 * current month through ICalendarOwnerListener, and the cell size and shared paints come from
 * MonthView.
 */
package net.fenrezo.app.oa.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.MonthView;
import com.haibin.calendarview.Calendar;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.app.oa.util.ICalendarOwnerListener;

public class SimpleMonthView extends MonthView {

    /**
     * Radius of the selection and current-day circles, set in onPreviewHook from the cell size.
     */
    private int mRadius;

    /**
     * 有事件的标记点位置和外观
     */
    private Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mPointRadius = DisplayUtil.dip2px(2);
    private int mPointPadding = DisplayUtil.dip2px(6);

    /**
     * 当天背景圆
     */
    private Paint mCurrentDayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Set only when the context implements ICalendarOwnerListener; onDrawSelected and onDrawScheme
     * call it, so the hosting context must implement it.
     */
    private ICalendarOwnerListener mICalendarOwnerListener;

    public SimpleMonthView(Context context) {
        super(context);

        mCurrentDayPaint.setStyle(Paint.Style.FILL);
        mCurrentDayPaint.setColor(0xffffffff);

        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setColor(0xffffb424);

        if (context instanceof ICalendarOwnerListener) {
            mICalendarOwnerListener = (ICalendarOwnerListener) context;
        }
    }

    @Override
    protected void onPreviewHook() {
        // Cells of 100 × 83 px give 83 / 5 * 2 = 16 * 2 = 32 px, because the integer division
        // truncates before doubling.
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        mSchemePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // The owner's selection rule decides, so a day the library marks as selected draws no
        // circle unless the owner also counts it.
        if (!mICalendarOwnerListener.isUserSelect(calendar)) {
            return false;
        }
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        canvas.drawCircle(cx, cy, mRadius, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // Event dots show only for days in the owner's current month.
        if (!mICalendarOwnerListener.sameWithCurrentMonth(calendar.getMonth())) {
            return;
        }
        int cx = x + mItemWidth / 2;
        // The dot sits mPointPadding above the cell's bottom edge.
        int cy = y + mItemHeight - mPointPadding;
        canvas.drawCircle(cx, cy, mPointRadius, mPointPaint);
    }

    /**
     * Check order sets priority. A false isCurrentMonth() wins over isCurrentDay(), and
     * isCurrentDay() wins over isSelected.
     */
    private Paint getTargetTextPaint(Calendar calendar, boolean isSelected) {
        if (!calendar.isCurrentMonth()) {
            return mOtherMonthTextPaint;
        }

        if (calendar.isCurrentDay()) {
            return mCurDayTextPaint;
        }

        if (isSelected) {
            return mSelectTextPaint;
        }

        return mCurMonthTextPaint;
    }


    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        // Today's white circle is drawn before the number so the text stays on top.
        if (calendar.isCurrentMonth() && calendar.isCurrentDay()) {
            canvas.drawCircle(cx, y + mItemHeight / 2, mRadius, mCurrentDayPaint);
        }
        canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + y, getTargetTextPaint(calendar, isSelected));
    }

    @Override
    protected void onLoopStart(int x, int y) {

    }
}
