/*
 * Shows a child's daily, weekly or monthly learning report, chosen by notification parameters.
 * initParams reads the report date and type, then initViews hosts a detail fragment for that
 * period, sets the title and a date-range label, and asks the index helper for the subject list.
 * Tapping the subject filter opens a popup built from that list, and the chosen subject is passed
 * to the fragment as an action.
 */
package net.fenrezo.xuelejz.info.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Calendar;
import java.util.Date;

import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.app.learnrecord.fragment.LearnRecordDetailFragment;
import net.fenrezo.app.learnrecord.imp.HelperCallBack;
import net.fenrezo.app.learnrecord.model.local.LearnSubject;
import net.fenrezo.app.learnrecord.util.LearnRecordIndexHelper;
import net.fenrezo.xuelejz.R;

/**
 * 孩子学习日报、周报、月报
 */
public class LearnWeeklyActivity extends XLBaseNotifyActivity implements HelperCallBack {

    /**
     * These views are bound in initViews; the action layout is also bound by ButterKnife in
     * onCreate and is then bound again there.
     */
    TextView mTvLearnWeeklyTime;
    TextView mTvLearnWeeklySubjectFilter;
    LearnRecordDetailFragment mFragment;

    @BindView(R.id.learn_weekly_action_layout)
    XLActionbarLayout mLearnWeeklyActionLayout;


    LearnRecordIndexHelper mIndexHelper;
    private Date date;
    private int reportType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_weekly);
        ButterKnife.bind(this);
        setStatusBarColor(0xFF0AA4FE);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // The helper reports back through this activity's onSuccess and onError, which do nothing
        // here.
        mIndexHelper = new LearnRecordIndexHelper(this);
        mIndexHelper.setCallBack(this);

        String timeString = getNotifyParam("reportDate");
        long time = ConvertUtil.toLong(timeString);
        // A positive number is taken as epoch milliseconds, so "1000" gives a Date 1000 ms after
        // the epoch; any other value is parsed as a yyyy-MM-dd string.
        if (time > 0) {
            date = new Date(time);
        } else {
            date = DateTimeUtil.stringToDate(timeString, "yyyy-MM-dd");
        }

        reportType = ConvertUtil.toInt(getNotifyParam("reportType"));
    }

    /**
     * Maps reportType to the fragment's date type: 2 gives 5, 3 gives 4, and 1 or any other value
     * gives 2.
     */
    private int getDateType() {
        switch (reportType) {
            case 1:
            default:
                return 2;
            case 2:
                return 5;
            case 3:
                return 4;
        }
    }

    @Override
    protected void initViews() {
        mTvLearnWeeklyTime = bindView(R.id.tv_learn_weekly_time);
        mTvLearnWeeklySubjectFilter = bindViewWithClick(R.id.tv_learn_weekly_subject_filter);
        mLearnWeeklyActionLayout = bindView(R.id.learn_weekly_action_layout);

        // Subjects are requested now so that the filter popup has options once they arrive.
        mIndexHelper.subjectList();

        // Depends on date and mIndexHelper set in initParams, so initParams must run before
        // initViews; the fragment starts with an empty LearnSubject.
        mFragment = LearnRecordDetailFragment.newInstance(getDateType(), date.getTime(), new LearnSubject());
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.root_view, mFragment, "");
        // commitAllowingStateLoss commits even after state has been saved, and
        // executePendingTransactions then runs the replace at once, so mFragment is attached
        // before any filter action reaches it.
        fragmentTransaction.commitAllowingStateLoss();

        getSupportFragmentManager().executePendingTransactions();
        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        switch (reportType) {
            case 1:
                mLearnWeeklyActionLayout.setTitle("学习日报");
                mTvLearnWeeklyTime.setText(DateTimeUtil.formatDateWithWeek(date));
                break;
            case 2:
                mLearnWeeklyActionLayout.setTitle("学习周报");
                // Adding one WEEK_OF_MONTH moves the date seven days, so a report starting on the
                // 3rd shows a label from the 3rd to the 10th.
                instance.add(Calendar.WEEK_OF_MONTH, 1);
                mTvLearnWeeklyTime.setText(String.format("%s-%s", DateTimeUtil.dateToString(date, "MM月dd日"), DateTimeUtil.dateToString(instance.getTime(), "MM月dd日")));
                break;
            case 3:
                mLearnWeeklyActionLayout.setTitle("学习月报");
                // The monthly end is the same day of the next month; report types other than 1, 2
                // and 3 leave the title and label unset.
                instance.add(Calendar.MONTH, 1);
                mTvLearnWeeklyTime.setText(String.format("%s-%s", DateTimeUtil.dateToString(date, "MM月dd日"), DateTimeUtil.dateToString(instance.getTime(), "MM月dd日")));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mTvLearnWeeklySubjectFilter) {
            filter();
        } else if (v.getId() == R.id.title_left_image) {
            finish();
        }

    }


    private void filter() {
        new XLMenuPopup.Builder(this, mTvLearnWeeklySubjectFilter)
                .setMaxHeight(DisplayUtil.dip2px(300))
                .setOptionList(mIndexHelper.getSubjectKeyValue())
                .setMenuOptionListener((value, text) -> {
                    mTvLearnWeeklySubjectFilter.setText(text);
                    // The chosen option's value and text become the fragment's new subject filter.
                    mFragment.doAction("ACTION_CHANGE_SUBJECT_ID", new LearnSubject(value, text));
                }).build().show();
    }


    @Override
    public void onError(int requestCode) {

    }

    @Override
    public void onSuccess(int requestCode) {

    }
}
