/*
 * Shows a picker that lets the user choose one year-month from a wheel, in the range from
 * startDate to endDate. The wheel's adapter is built when setTime() is first called, from the
 * start and end dates set at that moment. The OK button turns the selected entry into a Calendar
 * and passes it to the listener. Every click, including one on the content area, dismisses the
 * picker.
 */
package net.fenrezo.xuelets.challenge.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.ui.widget.pickerview.adapter.WheelAdapter;
import net.fenrezo.android.ui.widget.pickerview.lib.WheelView;
import net.fenrezo.android.ui.widget.pickerview.view.BasePickerView;
import net.fenrezo.xuelets.challenge.R;

/**
 * 时间选择器
 */
public class ChallengeTimePickerView extends BasePickerView implements View.OnClickListener {
    private WheelView wv_year_month;
    private OnTimeSelectListener timeSelectListener;
    private View tvSubmit;
    private View tvCancel;
    private Calendar startDate;//开始时间
    private Calendar endDate;//结束时间

    public ChallengeTimePickerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_pick_time, contentContainer);
        tvSubmit = findViewById(R.id.tv_pick_time_ok);
        tvCancel = findViewById(R.id.tv_pick_time_cancel);

        tvSubmit.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        contentContainer.setOnClickListener(this);

        wv_year_month = (WheelView) findViewById(R.id.wheel_view);
    }

    public void setStartDate(Calendar startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(Calendar endDate) {
        this.endDate = endDate;
    }

    /**
     * setStartDate() and setEndDate() must be called before the first setTime(). The adapter is
     * created only once, so later date changes do not rebuild the list.
     */
    public void setTime(Calendar calendar) {
        if (wv_year_month.getAdapter()==null){
            CalendarWheelAdapter calendarWheelAdapter = new CalendarWheelAdapter(startDate,endDate);
            wv_year_month.setAdapter(calendarWheelAdapter);
        }
// Calendar months are zero-based, so 1 is added to match the adapter's one-based months. A date
// outside the range makes indexOf return -1, and that value is passed as it is to setCurrentPos.
int index = wv_year_month.getAdapter().indexOf(new M_YearMonth(calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH)+1)));
        wv_year_month.setCurrentPos(index);
    }

    public void setCyclic(boolean cyclic) {
        wv_year_month.setCyclic(cyclic);
    }


    @Override
    public void onClick(View v) {
        // On OK, the entry at the wheel's current position is turned into a Calendar for the
        // listener. Any exception is printed, and the picker is dismissed either way.
        if (v.getId() == R.id.tv_pick_time_ok) {
            if (timeSelectListener != null) {
                try {
                    wv_year_month.getAdapter().getItem(wv_year_month.getCurrentPos());
                    M_YearMonth item = (M_YearMonth) wv_year_month.getAdapter().getItem(wv_year_month.getCurrentPos());
                    timeSelectListener.onTimeSelect(item.getDate());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            dismiss();
        } else {
            dismiss();
        }
    }


    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Calendar calendar);
    }

    /**
     * Builds a list of year-months from the start month to the end month, inclusive, in order.
     */
    class CalendarWheelAdapter implements WheelAdapter<M_YearMonth> {
        private List<M_YearMonth> mData=new ArrayList<>();
        private int startMonth;
        private int startYear;
        private int endMonth;
        private int endYear;

        @Override
        public M_YearMonth getItem(int index) {
            // An empty list makes this return null, and the OK handler then fails on it and
            // catches the error.
            if (!CommonUtil.isEmpty(mData)) {
                return mData.get(index);
            }
            return null;
        }


        public CalendarWheelAdapter(Calendar startDate, Calendar endDate) {
            this.startMonth = startDate.get(Calendar.MONTH)+1;
            this.startYear = startDate.get(Calendar.YEAR);
            this.endMonth = endDate.get(Calendar.MONTH)+1;
            this.endYear = endDate.get(Calendar.YEAR);
            // For example, month 11 of year Y to month 2 of year Y+2 gives 2 months, then 12
            // months, then 2 months, which is 16 entries.
            if (this.endYear > this.startYear) {
                for (int i = this.startMonth; i <= 12; i++) {
                    mData.add(new M_YearMonth(this.startYear, i));
                }
                for (int i = this.startYear + 1; i <= this.endYear - 1; i++) {
                    for (int j = 1; j <= 12; j++) {
                        mData.add(new M_YearMonth(i, j));
                    }
                }
                for (int i = 1; i <= this.endMonth; i++) {
                    mData.add(new M_YearMonth(this.endYear, i));
                }
            } else if (this.endYear == this.startYear) {
                if (this.startMonth <= this.endMonth) {
                    for (int i = this.startMonth; i <= this.endMonth; i++) {
                        mData.add(new M_YearMonth(this.endYear, i));
                    }
                } else {
                    mData.add(new M_YearMonth(this.startYear, this.startMonth));
                    LogManager.e("**************ChallengeTimePickerView*****************", "开始时间不能大于结束时间");
                }
            } else {
                mData.add(new M_YearMonth(this.startYear, this.startMonth));
                LogManager.e("**************ChallengeTimePickerView*****************", "开始时间不能大于结束时间");
            }
        }

        @Override
        public int getItemsCount() {
            if (!CommonUtil.isEmpty(mData)) {
                return mData.size();
            }
            return 0;
        }

        /**
         * Uses M_YearMonth.equals, so a match depends only on the year and month values.
         */
        @Override
        public int indexOf(M_YearMonth t) {
            return mData.indexOf(t);
        }
    }

    /**
     * Holds a year and a one-based month (1 to 12). It is used both as a wheel entry and as a key
     * for indexOf.
     */
    class M_YearMonth {
        private int year;
        private int month;

        public M_YearMonth(int year, int month) {
            this.year = year;
            this.month = month;
        }

        public int getYear() {
            return year;
        }

        public void setYear(int year) {
            this.year = year;
        }

        public int getMonth() {
            return month;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        /**
         * Day and time of day come from the current moment, with the day limited to the length of
         * the month; month - 1 returns to the zero-based Calendar month.
         */
        public Calendar getDate() {
            Calendar calendar = Calendar.getInstance();
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // The day is reset to 1 before the year and month change, so that getActualMaximum
            // reads the target month. With a day of 31 left in place, a February target would roll
            // into March. On the 31st, February then gives day 28 or 29.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month - 1);
            calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
            return calendar;
        }

        @Override
        public String toString() {
            return year + "年" + month + "月";
        }

        /**
         * Two instances are equal when their year and month match, which lets indexOf find an
         * entry built in a separate call.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof M_YearMonth) {
                M_YearMonth m_yearMonth = (M_YearMonth) obj;
                return m_yearMonth.month == this.month && m_yearMonth.year == this.year;
            }
            return false;
        }
    }
}
