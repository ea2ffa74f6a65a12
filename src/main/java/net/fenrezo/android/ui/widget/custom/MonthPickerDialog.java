package net.fenrezo.android.ui.widget.custom;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.widget.DatePicker;

import java.lang.reflect.Field;

/**
 * 只显示年月的选择对话框
 */

public class MonthPickerDialog extends DatePickerDialog {

    /**
     * Creates a new spinner date picker dialog for the given initial year
     * and month, and the default date.
     *
     * @param context         The context the dialog is to run in.
     * @param listener        How the parent is notified that the date is
     *                        set.
     * @param selectedYear    The initial selectedYear of the dialog.
     * @param selectedMonth   The initial selectedMonth of the dialog.
     */
    public MonthPickerDialog(Context context, OnDateSetListener listener, int selectedYear, int selectedMonth) {
        // Day defaults to 1, which exists in every month, so any year/month pair is a valid start
        // date.
        this(context, listener, selectedYear, selectedMonth, 1);
    }


    /**
     * Creates a new spinner date picker dialog for the given initial year
     * and month, and the default date.
     *
     * @param context         The context the dialog is to run in.
     * @param listener        How the parent is notified that the date is
     *                        set.
     * @param selectYear    The initial selectYear of the dialog.
     * @param selectMonth   The initial selectMonth of the dialog.
     * @param selectDay     The initial selectDay of the dialog.
     */
    private MonthPickerDialog(Context context, OnDateSetListener listener, int selectYear, int selectMonth, int selectDay) {
        // Uses the Holo light theme for a spinner-style picker, whose day column is hidden in
        // initMonthPicker().
        super(context, AlertDialog.THEME_HOLO_LIGHT, listener, selectYear, selectMonth, selectDay);
        // Month is 0-based. For example, year 2020 and month 0 give the title "2020年1月".
        setTitle(selectYear + "年" + (selectMonth + 1) + "月");
        initMonthPicker();
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
        super.onDateChanged(view, year, month, dayOfMonth);
        setTitle(year + "年" + (month + 1) + "月");
    }

    //隐藏掉日
    public void initMonthPicker() {
        DatePicker monthPicker = getDatePicker();
        // Hides the calendar view so only the spinners remain.
        monthPicker.setCalendarViewShown(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later the day spinner is found through the framework id "day". An id
            // of 0 means the id does not exist, so nothing is hidden.
            int daySpinnerId = Resources.getSystem().getIdentifier("day", "id", "android");
            if (daySpinnerId != 0) {
                View daySpinner = monthPicker.findViewById(daySpinnerId);
                if (daySpinner != null) {
                    daySpinner.setVisibility(View.GONE);
                }
            }
        } else {
            // Before API 21 the day spinner is reached by reflection on the picker's private
            // field, which is named differently across versions.
            Field[] datePickerfFields = monthPicker.getClass().getDeclaredFields();
            for (Field datePickerField : datePickerfFields) {
                if (datePickerField.getName().equals("mDayPicker") || datePickerField.getName().equals("mDaySpinner")) {
                    datePickerField.setAccessible(true);
                    Object dayPicker = null;
                    try {
                        dayPicker = datePickerField.get(monthPicker);
                        ((View) dayPicker).setVisibility(View.GONE);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }
}
