/*
 * Lets the user choose an optional log type and an optional begin and end date, then returns them
 * to the activity that started this one for a result. The incoming choices pre-check the matching
 * grid entry and prefill the date labels and pickers. A tap in the grid leaves at most the tapped
 * entry checked, and each picker rejects a date that would put the begin after the end. Confirming
 * from the title bar reads the checked entry and sends all three values back under the same keys
 * used to start the screen; any of them may be null. The back button returns RESULT_CANCELED.
 */
package net.fenrezo.app.oa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.ui.widget.pickerview.TimePickerView;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.LogFilterTypeGridViewAdapter;
import net.fenrezo.app.oa.model.IdNameModel;

public class LogFilterActivity extends XLBaseActivity {
    /**
     * The start extras and the result intent use the same keys, so a caller can pass a previous
     * result straight back into start.
     */
    public static final String PARAM_LOG_TYPE_SELECTED = "PARAM_LOG_TYPE_SELECTED";
    public static final String PARAM_LOG_TIME_BEGIN = "PARAM_LOG_TIME_BEGIN";
    public static final String PARAM_LOG_TIME_END = "PARAM_LOG_TIME_END";

    private XLRecyclerView mRecyclerView;
    /**
     * Fixed list of the four selectable types, built in an anonymous subclass initializer;
     * matching against the incoming selection uses getType.
     */
    private ArrayList<IdNameModel> mLogTypes = new ArrayList<IdNameModel>() {
        {
            add(new IdNameModel("日报", 1));
            add(new IdNameModel("周报", 2));
            add(new IdNameModel("月报", 3));
            add(new IdNameModel("出差日志", 4));
        }
    };

    //选定的日志类型
    private IdNameModel mSelectedLogType;
    //选定的时间范围
    private Long mSelectedTimeBegin;
    /**
     * A null bound means no date was chosen for that side; an end picked here is set to the last
     * millisecond of its day.
     */
    private Long mSelectedTimeEnd;

    private LogFilterTypeGridViewAdapter mTypeFilterAdapter;

    private TextView mTvTimeBegin;
    private TextView mTvTimeEnd;

    private TimePickerView mBeginDatePickerView;
    private TimePickerView mEndDatePickerView;

    /**
     * The Long bounds go through the Serializable putExtra overload, so null values are allowed
     * and come back as null in initParams.
     */
    public static void start(Activity activity, int requestCode, IdNameModel logType, Long timeBegin, Long timeEnd) {
        Intent intent = new Intent(activity, LogFilterActivity.class);
        intent.putExtra(PARAM_LOG_TYPE_SELECTED, logType);
        intent.putExtra(PARAM_LOG_TIME_BEGIN, timeBegin);
        intent.putExtra(PARAM_LOG_TIME_END, timeEnd);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_activity_log_filter);
        setStatusBarColorRes(R.color.color4285f4);
    }

    @Override
    protected void initParams() {
        // Without an intent the selections stay null and the list keeps its initial check states.
        if (getIntent() == null) {
            return;
        }
        mSelectedLogType = (IdNameModel) getIntent().getSerializableExtra(PARAM_LOG_TYPE_SELECTED);
        mSelectedTimeBegin = (Long) getIntent().getSerializableExtra(PARAM_LOG_TIME_BEGIN);
        mSelectedTimeEnd = (Long) getIntent().getSerializableExtra(PARAM_LOG_TIME_END);

        mSelectedLogType = (IdNameModel) getIntent().getSerializableExtra(PARAM_LOG_TYPE_SELECTED);
        // The passed type is matched by getType, not by reference: the entry with that type
        // becomes checked and all others are cleared, and a type that matches none leaves every
        // entry unchecked.
        if (mSelectedLogType != null) {
            for (IdNameModel logType : mLogTypes) {
                if (logType.getType() == mSelectedLogType.getType()) {
                    logType.setCheck(true);
                } else {
                    logType.setCheck(false);
                }
            }
        }
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.rv_log_filter_type);
        mTypeFilterAdapter = new LogFilterTypeGridViewAdapter();
        mRecyclerView.setAdapter(mTypeFilterAdapter);

        mTypeFilterAdapter.addAll(mLogTypes);
        mTypeFilterAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                IdNameModel data = mTypeFilterAdapter.getItem(position);
                if (view.getId() == R.id.oa_cb_log_type_filter) {
                    // The new state is read before resetCheck clears every entry, which gives
                    // single selection with toggle-off: tapping the checked entry leaves none
                    // checked, and tapping another checks only that one.
                    boolean check = !data.isCheck();
                    resetCheck();
                    data.setCheck(check);
                    mTypeFilterAdapter.notifyDataSetChanged();
                }
            }
        });

        mTvTimeBegin = bindView(R.id.tv_log_filter_time_begin);
        mTvTimeEnd = bindView(R.id.tv_log_filter_time_end);

        UIUtils.trySetRippleBg(mTvTimeBegin, mTvTimeEnd);

        mTvTimeBegin.setOnClickListener(this);
        mTvTimeEnd.setOnClickListener(this);

        // Each label keeps its layout text unless a bound for it was passed in.
        if (mSelectedTimeBegin != null) {
            mTvTimeBegin.setText(DateTimeUtil.chineseYearMonthDay(mSelectedTimeBegin));
        }
        if (mSelectedTimeEnd != null) {
            mTvTimeEnd.setText(DateTimeUtil.chineseYearMonthDay(mSelectedTimeEnd));
        }

        mBeginDatePickerView = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        mBeginDatePickerView.setMaxRange();
        mBeginDatePickerView.setCyclic(false);
        // The picker opens on the passed begin date, or on today when none was given.
        mBeginDatePickerView.setTime(mSelectedTimeBegin == null ? Calendar.getInstance().getTime() : new Date(mSelectedTimeBegin));
        mBeginDatePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                //若 开始日期晚于 结束日期，则不允许该选择，并给予提示
                if (mSelectedTimeEnd != null) {
                    Date endDate = new Date(mSelectedTimeEnd);
                    // The comparison uses the stored end, which is the end of its day when picked
                    // here, so a begin on the same day as the end is accepted; a rejected date
                    // leaves the label and the value unchanged.
                    if (calendar.getTime().after(endDate)) {
                        ToastUtil.shortShow(LogFilterActivity.this, "选择失败，开始日期不能迟于结束日期！");
                        return;
                    }
                }

                String timeStr = DateTimeUtil.chineseYearMonthDay(date.getTime());
                mTvTimeBegin.setText(timeStr);
                // The begin keeps whatever time of day the picker returns.
                mSelectedTimeBegin = calendar.getTimeInMillis();
            }
        });

        mEndDatePickerView = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        mEndDatePickerView.setMaxRange();
        mEndDatePickerView.setCyclic(false);
        mEndDatePickerView.setTime(mSelectedTimeEnd == null ? Calendar.getInstance().getTime() : new Date(mSelectedTimeEnd));
        mEndDatePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // The time is moved to the last millisecond of the day, so the range covers logs
                // made during the whole end day.
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);
                calendar.set(Calendar.MILLISECOND, 999);

                //若 结束日期早于 开始日期，则不允许该选择，并给予提示
                if (mSelectedTimeBegin != null) {
                    Date beginDate = new Date(mSelectedTimeBegin);
                    // A begin and end on the same day pass this check, because the end was already
                    // moved to 23:59:59.999 above.
                    if (calendar.getTime().before(beginDate)) {
                        ToastUtil.shortShow(LogFilterActivity.this, "选择失败，结束日期不能早于开始日期！");
                        return;
                    }
                }

                // The label uses the picked date, while the stored value uses the end-of-day time.
                String timeStr = DateTimeUtil.chineseYearMonthDay(date.getTime());
                mTvTimeEnd.setText(timeStr);
                mSelectedTimeEnd = calendar.getTimeInMillis();

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.title_right_text) {
            Intent resultIntent = new Intent();
            // The check flags are read at confirm time rather than tracked per tap, so the result
            // matches what the grid shows.
            setSelectedLogType(mLogTypes);
            resultIntent.putExtra(PARAM_LOG_TYPE_SELECTED, mSelectedLogType);
            resultIntent.putExtra(PARAM_LOG_TIME_BEGIN, mSelectedTimeBegin);
            resultIntent.putExtra(PARAM_LOG_TIME_END, mSelectedTimeEnd);
            setResult(RESULT_OK, resultIntent);
            finish();
        } else if (id == R.id.tv_log_filter_time_begin) {
            mBeginDatePickerView.show();
        } else if (id == R.id.tv_log_filter_time_end) {
            mEndDatePickerView.show();
        }
    }

    /**
     * Clears every type flag and redraws; the click handler calls it before it re-checks the
     * tapped entry.
     */
    private void resetCheck() {
        setUnCheck(mLogTypes);
    }

    private void setUnCheck(ArrayList<IdNameModel> models) {
        if (!CommonUtil.isEmpty(models)) {
            for (IdNameModel idNameSelectModel : models) {
                idNameSelectModel.setCheck(false);
            }
            mTypeFilterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The result is null when nothing is checked, meaning no type filter; if several entries are
     * checked, the last one in list order wins.
     */
    private void setSelectedLogType(ArrayList<IdNameModel> logTypes) {
        mSelectedLogType = null;
        for (IdNameModel logType : logTypes) {
            if (logType.isCheck()) {
                mSelectedLogType = logType;
            }
        }
    }
}
