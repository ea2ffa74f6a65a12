/*
 * Lets the user pick start and end dates for the wall warning list and returns them as extras. The
 * caller's bounds arrive as extras and default to 0 when absent. Each date label opens a date-only
 * picker limited to three months back up to today, and a selection updates the matching field and
 * label. Confirming requires that start is not after end, then finishes with RESULT_OK and both
 * values.
 */
package net.fenrezo.app.oa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLDateUtil;
import net.fenrezo.android.ui.widget.pickerview.TimePickerView;
import net.fenrezo.app.oa.R;

public class WallWarningFilterActivity extends XLBaseSwipeBackActivity {

    public static final String PARAM_START_TIME = "PARAM_START_TIME";
    public static final String PARAM_END_TIME = "PARAM_END_TIME";

    /**
     * The Long arguments may be null; getLongExtra in initParams then yields 0 for them.
     */
    public static void start(Activity activity, Long startTime, Long endTime, int requestCode) {
        Intent starter = new Intent(activity, WallWarningFilterActivity.class);
        starter.putExtra(PARAM_START_TIME, startTime);
        starter.putExtra(PARAM_END_TIME, endTime);
        activity.startActivityForResult(starter, requestCode);
    }

    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private Long mStartTime;
    private Long mEndTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_warning_filter);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void initParams() {
        mStartTime = getIntent().getLongExtra(PARAM_START_TIME, 0);
        mEndTime = getIntent().getLongExtra(PARAM_END_TIME, 0);
    }


    @Override
    protected void initViews() {
        mTvStartTime = bindViewWithClick(R.id.tv_wallWarningFilter_startTime);
        mTvEndTime = bindViewWithClick(R.id.tv_wallWarningFilter_endTime);
        mTvStartTime.setText(DateTimeUtil.chineseYearMonthDay(mStartTime));
        mTvEndTime.setText(DateTimeUtil.chineseYearMonthDay(mEndTime));
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_wallWarningFilter_startTime) {
            onTimePickClick(v);
        } else if (id == R.id.tv_wallWarningFilter_endTime) {
            onTimePickClick(v);
        } else if (id == R.id.title_left_image) {
            finish();

        } else if (id == R.id.title_right_text) {
            // Compared as unboxed longs. Equal values pass, so a one-day window is accepted.
            if (mStartTime > mEndTime) {
                ToastUtil.xToast("截止日期不能早于起始日期");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra(PARAM_START_TIME, mStartTime);
            intent.putExtra(PARAM_END_TIME, mEndTime);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void onTimePickClick(final View v) {
        // The picker opens on the date of whichever label was clicked. The same view id is checked
        // again on selection to decide which field to update.
        Date date = v.getId() == R.id.tv_wallWarningFilter_startTime ? new Date(mStartTime) : new Date(mEndTime);
        Calendar startCalendar = Calendar.getInstance(Locale.CHINA);
        // The range runs from three months before now up to today; Calendar months are 0-based,
        // hence the +1 on both.
        startCalendar.setTimeInMillis(XLDateUtil.getTimeByMonthDiff(System.currentTimeMillis(), -3));
        Calendar endCalendar = Calendar.getInstance(Locale.CHINA);
        // A new picker is created on every click instead of being reused.
        TimePickerView pickerView = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        pickerView.setRange(startCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.YEAR),
                startCalendar.get(Calendar.MONTH) + 1, endCalendar.get(Calendar.MONTH) + 1,
                startCalendar.get(Calendar.DATE), endCalendar.get(Calendar.DATE));
        pickerView.setCyclic(false);
        pickerView.setTime(date);
        pickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                if (date == null) {
                    return;
                }
                if (v.getId() == R.id.tv_wallWarningFilter_startTime) {
                    mStartTime = date.getTime();
                    mTvStartTime.setText(DateTimeUtil.chineseYearMonthDay(mStartTime));
                } else {
                    // The end goes through reachLastTime, as the list screen does for its default
                    // end. The start keeps the picked Date's time as returned.
                    mEndTime = XLDateUtil.reachLastTime(date.getTime());
                    mTvEndTime.setText(DateTimeUtil.chineseYearMonthDay(mEndTime));
                }

            }
        });
        pickerView.show();
    }
}
