/*
 * Builds a calendar popup anchored to a view: either a day or week calendar driven by
 * LogCalendarView, or a year page of month cells driven by the inner MonthViewHelper over a
 * MonthViewAdapter. The static show methods create a helper, push in the initial selection, shown
 * date and optional month bounds, then open the popup through XLPopup. The caller's OnDateChanged
 * is installed only in the popup's onLoad, wrapped so a selection dismisses the popup before being
 * forwarded. Show-date changes update the header text and are forwarded too, and every arrow
 * button routes through onClick to step months or years.
 */
package net.fenrezo.app.oa.view.calendar;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.app.oa.R;

public class LogCalendarViewHelper implements View.OnClickListener, LogCalendarView.OnLogCalendarListener {

    private final View mRootView;
    private final LogCalendarView mCalendarView;
    private final TextView mTvCalendarShow;
    private TextView mTvMonthSelectShow;

    private ViewPager mMonthViewPager;
    private MonthViewHelper mMonthViewHelper;
    private OnDateChanged mOnDateChanged;

    public static void showMonthLogCalendar(@NonNull View view, @Nullable OnDateChanged onDateChanged,
                                            @Nullable Date selectDate, @Nullable CustomDate showDate) {
        showMonthLogCalendar(view, onDateChanged, selectDate, showDate, null, null);
    }

    public static void showMonthLogCalendar(@NonNull View view, @Nullable OnDateChanged onDateChanged,
                                            @Nullable Date selectDate, @Nullable CustomDate showDate,
                                            @Nullable Date minDate, @Nullable Date maxDate) {
        LogCalendarViewHelper helper = new LogCalendarViewHelper(view.getContext(), true);

        if (selectDate != null) {
            helper.mMonthViewHelper.setSelectDate(new CustomDate(selectDate));
        }
        if (showDate != null) {
            helper.mMonthViewHelper.setShowDate(new CustomDate(showDate));
        }

        // The bound is stored as the millis of day 0 of its month, which lenient Calendar rolls to
        // midnight on the last day of the previous month; MonthCard builds each cell's time the
        // same way, so the comparison works per month. Example: minDate 15 March 2024 is stored as
        // 29 February 2024 00:00.
        if (minDate != null) {
            Calendar calendar=Calendar.getInstance();
            calendar.setTime(minDate);
            int year=calendar.get(Calendar.YEAR);
            int month=calendar.get(Calendar.MONTH);
            // clear() drops the day, time of day and other fields, so only year and month feed the
            // stored value.
            calendar.clear();
            calendar.set(year, month, 0);
            helper.mMonthViewHelper.minimumDate = calendar.getTimeInMillis();
        }

        // Same month anchoring as the lower bound; when either date is null its field keeps -1,
        // which means no limit.
        if (maxDate != null) {
            Calendar calendar=Calendar.getInstance();
            calendar.setTime(maxDate);
            int year=calendar.get(Calendar.YEAR);
            int month=calendar.get(Calendar.MONTH);
            calendar.clear();
            calendar.set(year, month, 0);
            helper.mMonthViewHelper.maximumDate = calendar.getTimeInMillis();
        }

        new XLPopup.Builder(view.getContext(), view).setLayout(helper.mRootView).setPopupCallback(new XLPopup.IPopupCallback() {
            @Override
            public void onLoad(View contentView, final PopupWindow popupWindow) {
                // Installed only here, where the PopupWindow is available, so the setSelectDate
                // and setShowDate calls above reach no caller callback and cannot dismiss the
                // popup.
                helper.setOnDateChanged(new OnDateChangedWrap(onDateChanged) {
                    @Override
                    public void onSelectDateChanged(@Nullable CustomDate date, @NonNull LogCalendarView logCalendarView) {
                        // Dismisses before forwarding, so a selection closes the picker even when
                        // onDateChanged is null and the wrap forwards nothing.
                        popupWindow.dismiss();
                        super.onSelectDateChanged(date, logCalendarView);
                    }
                });
            }
        }).build().showAsDropDown();
    }

    public static void showDayLogCalendar(@NonNull View view, @Nullable OnDateChanged onDateChanged,
                                          @Nullable Date selectDate, @Nullable CustomDate showDate) {
        showAlert(view, onDateChanged, selectDate, showDate, LogCalendarView.Mode.MONTH);
    }

    public static void showWeekLogCalendar(@NonNull View view, @Nullable OnDateChanged onDateChanged,
                                           @Nullable Date selectDate, @Nullable CustomDate showDate) {
        showAlert(view, onDateChanged, selectDate, showDate, LogCalendarView.Mode.MONTH_WEEK);
    }

    /**
     * Day and week pickers differ only in the mode given to every card; with showMonth false no
     * MonthViewHelper is built and the container visibilities are left as the layout has them.
     */
    public static void showAlert(@NonNull View view, @Nullable OnDateChanged onDateChanged,
                                 @Nullable Date selectDate, @Nullable CustomDate showDate,
                                 @NonNull LogCalendarView.Mode mode) {
        LogCalendarViewHelper helper = new LogCalendarViewHelper(view.getContext(), false);

        helper.mCalendarView.setMode(mode);
        if (selectDate != null) {
            helper.mCalendarView.setSelectDate(new CustomDate(selectDate));
        }
        if (showDate != null) {
            helper.mCalendarView.setShowDate(new CustomDate(showDate));
        }

        new XLPopup.Builder(view.getContext(), view).setLayout(helper.mRootView).setPopupCallback(new XLPopup.IPopupCallback() {
            @Override
            public void onLoad(View contentView, final PopupWindow popupWindow) {
                helper.setOnDateChanged(new OnDateChangedWrap(onDateChanged) {
                    @Override
                    public void onSelectDateChanged(@Nullable CustomDate date, @NonNull LogCalendarView logCalendarView) {
                        popupWindow.dismiss();
                        super.onSelectDateChanged(date, logCalendarView);
                    }
                });
            }
        }).build().showAsDropDown();
    }

    private LogCalendarViewHelper(Context context, boolean showMonth) {
        this.mRootView = LayoutInflater.from(context).inflate(R.layout.oa_layout_log_calendarview, null);
        mCalendarView = (LogCalendarView) mRootView.findViewById(R.id.logcalendarview);
        mTvCalendarShow = (TextView) mRootView.findViewById(R.id.tv_log_calendarshow);

        View tvPreMonth = mRootView.findViewById(R.id.tv_pre_month);
        View tvPreYear = mRootView.findViewById(R.id.tv_pre_year);
        View tvNextMonth = mRootView.findViewById(R.id.tv_next_month);
        View tvNextYear = mRootView.findViewById(R.id.tv_next_year);

        tvPreMonth.setOnClickListener(this);
        tvPreYear.setOnClickListener(this);
        tvNextMonth.setOnClickListener(this);
        tvNextYear.setOnClickListener(this);

        UIUtils.trySetRippleBg(new View[]{tvPreMonth, tvPreYear, tvNextMonth, tvNextYear});

        // mTvCalendarShow has to be assigned before this point because setShowDate calls straight
        // back into onShowDateChanged, which writes the header; mOnDateChanged is still null, so
        // nothing goes out.
        mCalendarView.setOnLogCalendarListener(this);
        mCalendarView.setShowDate(new CustomDate());

        //选择年月
        if (showMonth) {
            mRootView.findViewById(R.id.ll_oaLog_monthViewContainer).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.ll_oaLog_calendarViewContainer).setVisibility(View.GONE);

            View tvPreYearSelect = mRootView.findViewById(R.id.tv_month_preYear);
            View tvNextYearSelelct = mRootView.findViewById(R.id.tv_month_nextYear);
            mTvMonthSelectShow = (TextView) mRootView.findViewById(R.id.tv_log_yearCalendarShow);
            mMonthViewPager = (ViewPager) mRootView.findViewById(R.id.vp_oaLog_monthView);
            tvPreYearSelect.setOnClickListener(this);
            tvNextYearSelelct.setOnClickListener(this);

            UIUtils.trySetRippleBg(new View[]{tvNextYearSelelct, tvPreYearSelect});


            // Must follow the lookups of mMonthViewPager and mTvMonthSelectShow: the helper's
            // instance initializer attaches its adapter to that pager, and its first
            // onCurItemChanged writes that text.
            mMonthViewHelper = new MonthViewHelper();
            mMonthViewHelper.setShowDate(new CustomDate());
        }
    }

    public LogCalendarViewHelper setOnDateChanged(OnDateChanged onDateChanged) {
        mOnDateChanged = onDateChanged;
        return this;
    }

    /**
     * Calendar arrows and month-picker year arrows share this handler; the last two branches use
     * mMonthViewHelper, which exists only when showMonth was true.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_pre_month) {
            mCalendarView.preMonth();
        } else if (id == R.id.tv_pre_year) {
            mCalendarView.preYear();
        } else if (id == R.id.tv_next_month) {
            mCalendarView.nextMonth();
        } else if (id == R.id.tv_next_year) {
            mCalendarView.nextYear();

            //月选择
        } else if (id == R.id.tv_month_preYear) {
            mMonthViewHelper.preYear();
        } else if (id == R.id.tv_month_nextYear) {
            mMonthViewHelper.nextYear();
        }
    }

    @Override
    public void onSelectDateChanged(@Nullable CustomDate date) {
        notifySelectDateChanged(date);
    }

    /**
     * Selections from both the calendar view and MonthViewHelper pass through here, and either way
     * the callback receives mCalendarView as its view argument.
     */
    private void notifySelectDateChanged(@Nullable CustomDate date) {
        if (mOnDateChanged != null) {
            mOnDateChanged.onSelectDateChanged(date, mCalendarView);
        }
    }

    @Override
    public void onShowDateChanged(@NonNull CustomDate logCalendarShow) {
        // The header is the year followed by the DateTimeUtil.MONTH_IN_CHINA entry for the month;
        // month is 1-based, hence the - 1 index.
        String monthShow = String.format("%s %s月", logCalendarShow.year, DateTimeUtil.MONTH_IN_CHINA[logCalendarShow.month - 1]);
        mTvCalendarShow.setText(monthShow);
        notifyShowDateChanged(logCalendarShow);
    }

    private void notifyShowDateChanged(@NonNull CustomDate date) {
        if (mOnDateChanged != null) {
            mOnDateChanged.onShowDateChanged(date);
        }
    }


    /**
     * Forwards both events and tolerates a null target, so the static show methods can subclass it
     * to add dismissal whether or not the caller gave a callback.
     */
    public static class OnDateChangedWrap extends OnDateChanged {
        OnDateChanged mOnDateChanged;

        OnDateChangedWrap(OnDateChanged onDateChanged) {
            mOnDateChanged = onDateChanged;
        }


        @Override
        public void onSelectDateChanged(@Nullable CustomDate date, @NonNull LogCalendarView logCalendarView) {
            if (mOnDateChanged != null) {
                mOnDateChanged.onSelectDateChanged(date, logCalendarView);
            }
        }


        @Override
        public void onShowDateChanged(@NonNull CustomDate date) {
            if (mOnDateChanged != null) {
                mOnDateChanged.onShowDateChanged(date);
            }
        }
    }


    /**
     * Both methods are empty defaults, so callers override only the events they need.
     */
    public abstract static class OnDateChanged {
        public void onShowDateChanged(@NonNull CustomDate date) {
        }

        public void onSelectDateChanged(@Nullable CustomDate date, @NonNull LogCalendarView view) {
        }
    }


    /**
     * Year-level counterpart of LogCalendarView: three MonthCards each show one year, and this
     * class keeps the selected month and the bounds that the cards read back through
     * MonthCard.Listener.
     */
    private class MonthViewHelper implements MonthCard.Listener {
        @Nullable
        private CustomDate mSelectDate;
        @NonNull
        private CustomDate mShowDate = new CustomDate();
        MonthViewAdapter mAdapter;

        /**
         * -1 means no bound; MonthCard ignores any value that is not above 0.
         */
        long minimumDate = -1;
        long maximumDate = -1;

        {
            // An instance initializer runs during construction, so the outer constructor must
            // already have assigned mMonthViewPager.
            mAdapter = new MonthViewAdapter(mMonthViewPager, this);

            mMonthViewPager.setAdapter(mAdapter);
            // The middle page is 1073741823 for MonthViewAdapter's Integer.MAX_VALUE count,
            // leaving room to page far in both directions.
            mMonthViewPager.setCurrentItem(mAdapter.getCount() >> 1);
            setShowDate(mShowDate);

            mMonthViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    onCurItemChanged();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });


        }

        /**
         * Same steps as LogCalendarView.onCurItemChanged, but a year at a time: the neighbours get
         * the year before and after, the title shows the year, and the outer show-date callback
         * fires.
         */
        private void onCurItemChanged() {
            mShowDate = mAdapter.getCurCardView().getShowDate();
            mAdapter.getPreCardView().setShowDate(new CustomDate(mShowDate).downYear());
            mAdapter.getNextCardView().setShowDate(new CustomDate(mShowDate).upYear());
            mTvMonthSelectShow.setText(mShowDate.year + "年");
            notifyShowDateChanged(mShowDate);
        }

        public void setShowDate(@NonNull CustomDate date) {
            mAdapter.getCurCardView().setShowDate(date);
            onCurItemChanged();
        }

        /**
         * Loads the previous card with the year before, then moves the pager onto it so
         * onCurItemChanged adopts that year and refreshes both neighbours.
         */
        public void preYear() {
            mAdapter.getPreCardView().setShowDate(mShowDate.downYear());
            mMonthViewPager.setCurrentItem(mMonthViewPager.getCurrentItem() - 1);
        }

        public void nextYear() {
            mAdapter.getNextCardView().setShowDate(mShowDate.upYear());
            mMonthViewPager.setCurrentItem(mMonthViewPager.getCurrentItem() + 1);
        }

        @Nullable
        @Override
        public CustomDate getSelectDate() {
            return mSelectDate;
        }

        /**
         * Called by a MonthCard when a month cell is tapped; it only stores and forwards, and in
         * the popup the wrapped callback then dismisses.
         */
        @Override
        public void setSelectDate(@Nullable CustomDate date) {
            mSelectDate = date;
            notifySelectDateChanged(date);
        }

        @Override
        public long getMinimumDate() {
            return minimumDate;
        }

        @Override
        public long getMaximumDate() {
            return maximumDate;
        }
    }
}
