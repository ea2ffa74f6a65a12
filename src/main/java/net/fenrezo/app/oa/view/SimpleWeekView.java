/*
 * Draws one week row as the counterpart of the month view: selection circles, event dots, a white
 * circle behind today and day numbers, with the same owner callbacks. A week can span two months,
 * so the text paint and today's circle also require the day's month to match the owner's current
 * month. Cell positions use only x, since a week row holds a single line of cells.
 */
package net.fenrezo.app.oa.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.WeekView;
import com.haibin.calendarview.Calendar;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.app.oa.util.ICalendarOwnerListener;

public class SimpleWeekView extends WeekView {

    private int mRadius;
    /**
     * 当天背景圆
     */
    private Paint mCurrentDayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 有事件的标记点位置和外观
     */
    private Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mPointRadius = DisplayUtil.dip2px(2);
    private int mPointPadding = DisplayUtil.dip2px(6);

    /**
     * Must come from the context; onDrawSelected, onDrawScheme and both text methods call it.
     */
    private ICalendarOwnerListener mICalendarOwnerListener;

    public SimpleWeekView(Context context) {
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
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        mSchemePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        if (!mICalendarOwnerListener.isUserSelect(calendar)) {
            return false;
        }
        int cx = x + mItemWidth / 2;
        // There is only one row, so the vertical centre is half the item height with no y offset.
        int cy = mItemHeight / 2;
        canvas.drawCircle(cx, cy, mRadius, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        if (!mICalendarOwnerListener.sameWithCurrentMonth(calendar.getMonth())) {
            return;
        }
        int cx = x + mItemWidth / 2;
        int cy = mItemHeight - mPointPadding;
        canvas.drawCircle(cx, cy, mPointRadius, mPointPaint);
    }

    private Paint getTargetTextPaint(Calendar calendar, boolean isSelected) {
        // Days outside the owner's current month use the other-month paint even when the library
        // marks them as current-month, and this check wins over today and selection.
        if (!calendar.isCurrentMonth() || !mICalendarOwnerListener.sameWithCurrentMonth(calendar.getMonth())) {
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
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        // The baseline needs no row offset in a single-row view.
        float baselineY = mTextBaseLine;

        int cx = x + mItemWidth / 2;
        // Uses the same month checks as the paint choice, so today's circle appears only when
        // today falls in the owner's current month.
        if (calendar.isCurrentMonth() && mICalendarOwnerListener.sameWithCurrentMonth(calendar.getMonth()) && calendar.isCurrentDay()) {
            canvas.drawCircle(cx, mItemHeight / 2, mRadius, mCurrentDayPaint);
        }
        canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, getTargetTextPaint(calendar, isSelected));
    }
}
