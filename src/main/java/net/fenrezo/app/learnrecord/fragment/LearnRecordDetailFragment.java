/*
 * A list screen of learning statistics for one period, with a tappable time label as its header
 * row. Bundle arguments go to initParams, which builds the statistics helper and a time picker
 * whose callbacks move the helper's date and rewrite the label. bindDatas asks the helper for
 * statistics, and the helper reports back through onSuccess/onError, which end any pull-to-refresh
 * and refill the adapter. A scroll listener keeps a running offset that drives the FAB flag, which
 * the parent reads through doAction.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.LearnRecordAdapter;
import net.fenrezo.app.learnrecord.imp.HelperCallBack;
import net.fenrezo.app.learnrecord.model.WeekBean;
import net.fenrezo.app.learnrecord.model.local.LearnSubject;
import net.fenrezo.app.learnrecord.util.LearnPickTimeHelper;
import net.fenrezo.app.learnrecord.util.LearnRecordStatisticsHelper;

public class LearnRecordDetailFragment extends BaseMainFragment implements StickyRefreshListenerHelper.OnRefreshListener, HelperCallBack {


    public static final String ACTION_CHANGE_SUBJECT_ID = "ACTION_CHANGE_SUBJECT_ID";
    public static final String ACTION_REREFESH = "ACTION_REREFESH";
    public static final String ACTION_CHANGE_CHILD = "ACTION_CHANGE_CHILD";

    public static final String PERIOD_TYPE = "PERIOD_TYPE";
    public static final String DATE = "DATE";
    public static final String SUBJECT = "SUBJECT";

    private XLRecyclerView mRecycleLearnRecord;
    private LearnRecordAdapter mLearnRecordAdapter;
    private int periodType = 0;
    private long date;
    private LearnSubject mSubject;
    private StickyRefreshListenerHelper mListenerHelper;
    private TextView mTimeFilter;
    private LearnPickTimeHelper mLearnPickTimeHelper;
    public LearnRecordStatisticsHelper mDataHelper;
    private int mCurrentY;
    private boolean mIsFabShown;

    /**
     * DATE is not stored here, so initParams reads 0 and addPaddingBottom later appends the bottom
     * spacer.
     */
    public static LearnRecordDetailFragment newInstance(int periodType, LearnSubject subject) {
        Bundle bundle = new Bundle();
        LearnRecordDetailFragment fragment = new LearnRecordDetailFragment();
        bundle.putInt(PERIOD_TYPE, periodType);
        bundle.putSerializable(SUBJECT, subject);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static LearnRecordDetailFragment newInstance(int periodType, long date, LearnSubject subject) {
        Bundle bundle = new Bundle();
        LearnRecordDetailFragment fragment = new LearnRecordDetailFragment();
        bundle.putInt(PERIOD_TYPE, periodType);
        bundle.putSerializable(SUBJECT, subject);
        bundle.putLong(DATE, date);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        // With a null bundle the fields keep their defaults (periodType 0, date 0, no subject),
        // and the helper below is still built from them.
        if (bundle != null) {
            periodType = bundle.getInt(PERIOD_TYPE);
            mSubject = (LearnSubject) bundle.getSerializable(SUBJECT);
            date = bundle.getLong(DATE, 0);
        }
        mDataHelper = new LearnRecordStatisticsHelper(this, date, periodType);
        mDataHelper.setCallBack(this);
        mLearnPickTimeHelper = new LearnPickTimeHelper(getActivity(), new LearnPickTimeHelper.ITimePickListener() {
            @Override
            public void getCurrentWeek(WeekBean weekBean) {
                // A week pick moves the helper to that week's start in milliseconds, so all week
                // queries are keyed by the first day.
                mDataHelper.setDate(weekBean.startDateMs);
                updateUI();

            }

            @Override
            public void onTimeSelect(Date date) {
                mDataHelper.setDate(date.getTime());
                updateUI();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_learn_record_detail_v3;
    }

    @Override
    protected void initViews() {

        mRecycleLearnRecord = (XLRecyclerView) bindView(R.id.recycle_learn_record);
        // The label is inflated with no parent because it is placed later as the adapter's header
        // in addTimeFilterHeader; onClick only reacts when the clicked view's id is
        // tv_time_filter.
        mTimeFilter = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.textview_learn_detail, null);
        mTimeFilter.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecycleLearnRecord.setLayoutManager(linearLayoutManager);
        mRecycleLearnRecord.setBackgroundColor(0xFFECECEC);
        mRecycleLearnRecord.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // mCurrentY adds up every dy, giving the offset from the top; for example,
                // scrolling 200 px down and then 50 px up gives 150 px. The flag only flips when
                // that offset crosses 162 dp.
                mCurrentY += dy;
                if (mCurrentY > DisplayUtil.dip2px(162) && !mIsFabShown) {
                    mIsFabShown = true;
                } else if (mCurrentY <= DisplayUtil.dip2px(162) && mIsFabShown) {
                    mIsFabShown = false;
                }
                // The parent is told on every scroll event, even when the flag did not change, and
                // asks doAction("ACTION_IS_SHOW_FAB") for the current value.
                if (mParent != null) {
                    mParent.getFab(LearnRecordDetailFragment.this).refreshFabVisual(LearnRecordDetailFragment.this);
                }
            }
        });
        // Sets the label text before any data arrives. This needs mDataHelper from initParams and
        // mTimeFilter from the line above.
        updateUI();
    }

    @Override
    public void bindDatas() {
        // Fills the adapter at once with whatever models the helper holds now; onSuccess/onError
        // call updateAdapter again with the loaded result.
        loadData();
        updateAdapter();
    }

    private void loadData() {
        mDataHelper.obtainStatistics();
    }


    @Override
    public boolean doAction(String action, Object data) {
        if (ACTION_CHANGE_SUBJECT_ID.equals(action)) {
            mSubject = (LearnSubject) data;
            loadData();
        } else if (ACTION_CHANGE_CHILD.equals(action)) {
            // A child change is passed to the helper and the list is refilled right away, without
            // calling loadData.
            mDataHelper.onDetailChangeChild();
            updateAdapter();
        } else if (ACTION_REREFESH.equals(action)) {
            loadData();
        } else if ("ACTION_IS_SHOW_FAB".equals(action)) {
            return mIsFabShown;
        }
        return false;
    }

    public void updateUI() {
        mTimeFilter.setText(LearnPickTimeHelper.dateToShowString(mDataHelper.getDate(), periodType));
        // For periodType 4 the label loses its compound drawables and gets no ripple; every other
        // type gets a ripple background.
        if (periodType == 4) {
            mTimeFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            UIUtils.trySetRippleBg(mTimeFilter);
        }
    }

    @Override
    public void scrollToTop() {
        mRecycleLearnRecord.smoothScrollToPosition(0);
    }

    @Override
    public void onError(int type) {
        // Pull-to-refresh is only ended when onRefresh has stored a helper and the callback type
        // is 4; the list is refilled for any type.
        if (mListenerHelper != null && type == 4) {
            mListenerHelper.refreshComplete(this);
        }
        updateAdapter();
    }

    @Override
    public void onSuccess(int type) {
        if (mListenerHelper != null && type == 4) {
            mListenerHelper.refreshComplete(this);
        }
        updateAdapter();
    }


    private void updateAdapter() {
        // On the first call the adapter, header and footer are created once, with the header added
        // before the adapter is attached. Later calls only clear and refill, so the header and
        // footer are not added twice.
        if (mLearnRecordAdapter == null) {
            mLearnRecordAdapter = new LearnRecordAdapter();
            addTimeFilterHeader();
            mRecycleLearnRecord.setAdapter(mLearnRecordAdapter);
            addPaddingBottom();
        } else {
            mLearnRecordAdapter.clear();
        }
        mLearnRecordAdapter.addAll(mDataHelper.getStatisticsModels());
    }

    private void addTimeFilterHeader() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        mTimeFilter.setLayoutParams(layoutParams);
        mLearnRecordAdapter.addHeaderView(mTimeFilter);
    }

    private void addPaddingBottom() {
        // The 50 dp spacer is added only when no DATE argument was given (date == 0).
        if (date == 0) {
            View view = new View(getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(50));
            view.setLayoutParams(params);
            mLearnRecordAdapter.addFooterView(view);
        }
    }

    @Override
    public boolean onRefresh(StickyRefreshListenerHelper helper) {
        // The helper is kept so that a later onSuccess/onError with type 4 can call
        // refreshComplete on it.
        mListenerHelper = helper;
        loadData();
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_time_filter) {
            filterTime();
        }
    }

    private void filterTime() {
        // The picker starts at the helper's current date, so it opens on the period being shown.
        mLearnPickTimeHelper.setDate(new Date(mDataHelper.getDate()));
        mLearnPickTimeHelper.showPick(periodType);
    }

}
