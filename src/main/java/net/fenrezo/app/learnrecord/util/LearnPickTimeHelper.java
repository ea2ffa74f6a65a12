/*
 * Lets the user pick a day, a Monday-based week or a month inside a range held in the static
 * startTime and endTime. Every instance shares that range, and a term-range request fills it when
 * either value is zero at construction. showPick sends types 1 and 3 to a TimePickerView and type
 * 2 to an OptionsPickerView of WeekBean items; day and month picks reach the listener through
 * onTimeSelect, week picks through getCurrentWeek. Both views are built on first show and kept
 * between shows unless rebuilt. dateToShowString and getTime turn the picked value, or the range
 * end when nothing is set, into display text and a timestamp.
 */
package net.fenrezo.app.learnrecord.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.pickerview.OptionsPickerView;
import net.fenrezo.android.ui.widget.pickerview.TimePickerView;
import net.fenrezo.app.learnrecord.model.ReGetTermRange;
import net.fenrezo.app.learnrecord.model.WeekBean;

/**
 * Shows day, week or month pickers bounded by the term range. Picker views are reused until the
 * time picker type or the fetched range changes.
 */
public class LearnPickTimeHelper {
    /**
     * Instance copy of the range, read at construction and replaced when the fetch succeeds; the
     * day and month pickers bound their wheels with these.
     */
    private long mStartTime;
    private long mEndTime;

    private TimePickerView mTimePickerView;
    /**
     * Type the current mTimePickerView was built with, compared on each show to decide whether to
     * rebuild.
     */
    private TimePickerView.Type mTimePickerType;
    private OptionsPickerView<WeekBean> mOptionsPickerView;
    /**
     * Index of the last week chosen, starting at the newest week; restored on each later show of
     * the week picker.
     */
    private int mCurrentPosition;
    /**
     * Set by the caller; moves the day or month wheel when the view is reused, and getTime returns
     * it when present.
     */
    private Date mDate;
    private Context mContext;
    private ITimePickListener listener;

    /**
     * Shared by all instances so one successful fetch serves later helpers; zero means not yet
     * fetched.
     */
    public static long startTime, endTime;

    public LearnPickTimeHelper(Context context, ITimePickListener listener) {
        mContext = context;
        mStartTime = startTime;
        mEndTime = endTime;
        this.listener = listener;
        // A zero in either field starts the request; until it answers, the instance fields stay
        // zero.
        if (mStartTime == 0 || mEndTime == 0) {
            obtainStartTime();
        }
    }

    /**
     * onTimeSelect is a no-op, so subclasses that only handle weeks need not override it;
     * getCurrentWeek receives the WeekBean chosen in the week picker.
     */
    public static abstract class ITimePickListener implements TimePickerView.OnTimeSelectListener {
        @Override
        public void onTimeSelect(Date date) {
        }

        public abstract void getCurrentWeek(WeekBean bean);
    }

    /**
     * Moves the calendar to midnight of the same day.
     */
    private static void clearTime(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Splits the range into Monday-based weeks; the last week is cut at the end day.
     */
    private static ArrayList<WeekBean> parseNatureWeek(long start, long end) {
        // An inverted range yields an empty list, which makes the week picker return without
        // showing.
        if (start > end) {
            return new ArrayList<>();
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(end);
        clearTime(calendar);

        // Midnight of the end day, the cap for the last week's end.
        long endMill = calendar.getTimeInMillis();

        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setMinimalDaysInFirstWeek(7);
        calendar.clear();
        calendar.setTimeInMillis(start);
        // DAY_OF_WEEK counts Sunday as 1 and Monday as 2, so a Wednesday gives 2 and goes back two
        // days, while a Sunday gives -1, becomes 6 and goes back six days to the Monday before.
        int offset = calendar.get(Calendar.DAY_OF_WEEK)
                - calendar.getFirstDayOfWeek();
        if (offset != 0) {
            calendar.add(Calendar.DAY_OF_WEEK, -(offset < 0 ? offset + 7 : offset));
        }

        clearTime(calendar);
        // Week starts sit at 00:01:01 rather than midnight; each end is 6 days later at the same
        // time unless endMill caps it.
        calendar.set(Calendar.MINUTE, 1);
        calendar.set(Calendar.SECOND, 1);
        ArrayList<WeekBean> weekList = new ArrayList<>();


        // Example: a start on a Wednesday and an end on the Tuesday two weeks later give three
        // entries: two full Monday-to-Sunday weeks, then one from Monday to that Tuesday at
        // midnight.
        while (true) {
            long startM = calendar.getTimeInMillis();
            calendar.add(Calendar.DAY_OF_WEEK, 6);
            long endTemp = Math.min(calendar.getTimeInMillis(), endMill);
            weekList.add(new WeekBean(startM, endTemp));
            clearTime(calendar);
            // Comparing the uncapped Sunday at midnight with endMill stops the loop once a week
            // reaches the end day; otherwise the next week starts the day after endTemp and keeps
            // the 00:01:01 time.
            if (calendar.getTimeInMillis() >= endMill) {
                break;
            }
            calendar.clear();
            calendar.setTimeInMillis(endTemp);
            calendar.add(Calendar.DAY_OF_WEEK, 1);
        }
        return weekList;
    }

    /**
     * Fetches the term range for the logged-in class and student asynchronously; a failure is
     * ignored and leaves the zeros, so the next helper retries.
     */
    private void obtainStartTime() {
        LearnRecordApi.ready.getTermRange(LoginManager.getInstance().getClassId(),
                LoginManager.getInstance().getChildrenStudentIdOrUserId())
                .requestV2(new ReqCallBackV2<ReGetTermRange>() {
                    @Override
                    public void onReqSuccess(ReGetTermRange result) {
                        // The range runs from the semester begin to the current date the server
                        // returns.
                        startTime = result.getSemesterBegin();
                        endTime = result.getCurrentDate();
                        mStartTime = startTime;
                        mEndTime = endTime;
                        // Dropping the view makes the next day or month show rebuild it with the
                        // new range.
                        mTimePickerView = null;
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String errorCode) {
                    }
                });
    }

    private void showPickDay() {
        showTimePickView(TimePickerView.Type.YEAR_MONTH_DAY, listener);
    }

    private void showPickWeek() {
        showWeekTimePickView(listener);
    }

    private void showPickMonth() {
        showTimePickView(TimePickerView.Type.YEAR_MONTH, listener);
    }

    /**
     * Type, range and listener take effect only when the view is built. Later calls with the same
     * type reuse it and only move the wheel to mDate; another type rebuilds it.
     */
    private void showTimePickView(TimePickerView.Type type, TimePickerView.OnTimeSelectListener listener) {
        if (mTimePickerView == null || mTimePickerType != type) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(mStartTime);
            int startYear = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, hence the +1 for the picker's one-based months.
            int startMonth = calendar.get(Calendar.MONTH) + 1;
            int startDay = calendar.get(Calendar.DAY_OF_MONTH);

            calendar.setTimeInMillis(mEndTime);
            int endYear = calendar.get(Calendar.YEAR);
            int endMonth = calendar.get(Calendar.MONTH) + 1;
            int endDay = calendar.get(Calendar.DAY_OF_MONTH);

            mTimePickerView = new TimePickerView(mContext, type);
            mTimePickerType = type;
            mTimePickerView.setRange(startYear, endYear, startMonth, endMonth, startDay, endDay);
            // A freshly built view starts with the wheel on the range end.
            mTimePickerView.getWheelTime().setPicker(endYear, endMonth, endDay);
            mTimePickerView.setCyclic(false);
            mTimePickerView.setOnTimeSelectListener(listener);
        } else {
            // With no date set, the reused view keeps its wheel where it was.
            if (mDate != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(mDate.getTime());
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                mTimePickerView.getWheelTime().setPicker(year, month, day);
            }
        }
        mTimePickerView.show();
    }

    private void showWeekTimePickView(ITimePickListener listener) {
        if (mOptionsPickerView == null) {
            // Reads the shared fields rather than the instance copies.
            long startTime = LearnPickTimeHelper.startTime;
            long endTime = LearnPickTimeHelper.endTime;

            // A missing start falls back to 35 days before now; the end, either the fetched date
            // or now, is pulled back one day, so the last week stops the day before it.
            ArrayList<WeekBean> weekBeans = parseNatureWeek(startTime == 0 ? System.currentTimeMillis() - 35 * 24 * 3600L * 1000L : startTime,
                    (endTime == 0 ? System.currentTimeMillis() : endTime) - 24 * 3600L * 1000L);

            // No weeks means no view is created, so the next call tries again.
            if (CommonUtil.isEmpty(weekBeans)) {
                return;
            }

            mOptionsPickerView = new OptionsPickerView<>(mContext);
            mOptionsPickerView.setPicker(weekBeans);
            mOptionsPickerView.setCyclic(false);
            // Preselects the newest week.
            mCurrentPosition = weekBeans.size() - 1;
            mOptionsPickerView.setSelectOptions(mCurrentPosition);
            mOptionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    // Keeps the index so the next show reopens on this week.
                    mCurrentPosition = options1;
                    listener.getCurrentWeek(weekBeans.get(options1));
                }
            });
        } else {
            // Resets the wheel to the last chosen week.
            mOptionsPickerView.setSelectOptions(mCurrentPosition);
        }

        mOptionsPickerView.show();
    }

    public static String dateToShowString(Date date, int type) {
        return dateToShowString(date.getTime(), type);
    }

    /**
     * Types 1 and 3 format the date as month-day and as month; type 2 asks DateTimeUtil for a week
     * label with the same one-day-earlier end bound the week picker uses; type 4 ignores the date
     * and shows the whole shared range; other types give an empty string.
     */
    public static String dateToShowString(long date, int type) {
        switch (type) {
            case 1:
                return DateTimeUtil.longToDateStr(date, "MM月dd日");
            case 2:
                return DateTimeUtil.getWeekString(date, (endTime == 0 ? System.currentTimeMillis() : endTime) - 24 * 3600L * 1000L);
            case 3:
                return DateTimeUtil.longToDateStr(date, "MM月");
        }
        if (type == 4) {
            return String.format(Locale.CHINESE, "%s — %s", DateTimeUtil.longToDateStr(startTime, "MM月dd日"),
                    DateTimeUtil.longToDateStr(endTime, "MM月dd日"));
        }
        return "";
    }

    public Date getDate() {
        return mDate;
    }

    public void setDate(Date date) {
        mDate = date;
    }

    public long getTime() {
        return getTime(0);
    }

    public long getTime(int type) {
        // Without a set date this returns the range end, minus one day for type 2 to match the
        // week picker's last day; 24*60*60*1000 is 86,400,000 and fits an int.
        return mDate == null ? (type == 2 ? endTime - 24 * 60 * 60 * 1000 : endTime) : getDate().getTime();
    }

    /**
     * Types outside 1 to 3 show nothing.
     */
    public void showPick(int type) {
        switch (type) {
            case 1:
                showPickDay();
                break;
            case 2:
                showPickWeek();
                break;
            case 3:
                showPickMonth();
                break;
        }
    }

}
