/*
 * Bottom-dialog date and time picker. The constructor builds the two-label bar and an empty row,
 * which WheelTime fills with wheels for the chosen Type, then preselects the current time. Range
 * and time setters pass through to WheelTime. The confirm label asks WheelTime for the selected
 * Date, already held within any min and max range, before dismissing.
 */
package net.fenrezo.android.ui.widget.pickerview;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.widget.pickerview.view.BasePickerView;
import net.fenrezo.android.ui.widget.pickerview.view.WheelTime;

/**
 * 时间选择器：按 Type 显示年月日时分等滚轮，点"确定"把选中的时间交给 OnTimeSelectListener
 */
public class TimePickerView extends BasePickerView {

    public enum Type {
        /**
         * Decides which wheels WheelTime shows; its constructor holds the mapping from type to
         * visible wheels.
         */
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH, YEAR_MONTH_DAY_AM_PM, YEAR_MONTH_DAY_AM_PM_ALL
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final WheelTime mWheelTime;
    private OnTimeSelectListener mOnTimeSelectListener;

    public TimePickerView(Context context, Type type) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        TextView cancel = button(context, "取消", Gravity.START | Gravity.CENTER_VERTICAL);
        TextView submit = button(context, "确定", Gravity.END | Gravity.CENTER_VERTICAL);
        bar.addView(cancel, new LinearLayout.LayoutParams(0, DisplayUtil.dip2px(44), 1));
        bar.addView(submit, new LinearLayout.LayoutParams(0, DisplayUtil.dip2px(44), 1));
        root.addView(bar);
        LinearLayout wheels = new LinearLayout(context);
        root.addView(wheels);
        contentContainer.addView(root);
        // WheelTime adds its wheels to the row passed here.
        mWheelTime = new WheelTime(context, wheels, type);
        // The picker starts on the current date and time.
        setTime(new Date());
        cancel.setOnClickListener(v -> dismiss());
        submit.setOnClickListener(v -> {
            if (mOnTimeSelectListener != null) {
                mOnTimeSelectListener.onTimeSelect(mWheelTime.getTime());
            }
            dismiss();
        });
    }

    private static TextView button(Context context, String text, int gravity) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setGravity(gravity);
        int padding = DisplayUtil.dip2px(16);
        textView.setPadding(padding, 0, padding, 0);
        return textView;
    }

    public WheelTime getWheelTime() {
        return mWheelTime;
    }

    public void setCyclic(boolean cyclic) {
        mWheelTime.setCyclic(cyclic);
    }

    public void setRange(int startYear, int endYear) {
        // Changes only the year list; any min or max set earlier stays in force.
        mWheelTime.setYearRange(startYear, endYear);
    }

    /**
     * 年份范围，以及最早（起始年月日）和最晚（结束年月日）可选的日期
     */
    public void setRange(int startYear, int endYear, int startMonth, int endMonth, int startDay, int endDay) {
        mWheelTime.setYearRange(startYear, endYear);
        Calendar min = Calendar.getInstance();
        min.clear();
        // Calendar months are zero-based, so month 3 becomes index 2. clear() zeroes the time
        // fields first, which makes min the start of startDay.
        min.set(startYear, startMonth - 1, startDay);
        Calendar max = Calendar.getInstance();
        max.clear();
        // The upper bound is the last second of endDay, so choosing the end date itself is not
        // clamped back.
        max.set(endYear, endMonth - 1, endDay, 23, 59, 59);
        mWheelTime.setRange(min, max);
    }

    /**
     * 最晚只能选到今天
     */
    public void setMaxRange() {
        Calendar today = Calendar.getInstance();
        // Years run from the default start year to the current year.
        mWheelTime.setYearRange(WheelTime.DEFAULT_START_YEAR, today.get(Calendar.YEAR));
        Calendar max = Calendar.getInstance();
        max.set(Calendar.HOUR_OF_DAY, 23);
        max.set(Calendar.MINUTE, 59);
        // There is no lower bound; the upper bound is today at 23:59.
        mWheelTime.setRange(null, max);
    }

    public void setTime(Date date) {
        // A null date keeps the current time.
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        // The month is passed 1-based, and WheelTime turns it back into a wheel index.
        mWheelTime.setPicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    public void setAmPmAllDay(int position) {
        mWheelTime.setAmPmAllDay(position);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener onTimeSelectListener) {
        mOnTimeSelectListener = onTimeSelectListener;
    }
}
