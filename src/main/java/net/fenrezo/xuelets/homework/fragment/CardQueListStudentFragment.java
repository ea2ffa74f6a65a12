/*
 * Shows a student's question list for one work in a pull-to-refresh recycler view, built from a
 * work detail object. The detail goes through a global temporary slot from newInstance to
 * initParams, and fetchData renders it once initViews has built the views. fetchData either shows
 * only a summary header (work type "3" that is neither finished nor submitted) or the full item
 * list. A submit event on the Rx bus and a pull-to-refresh both make the list refresh, and the
 * scroll helper switches the host activity's do/submit control as the list scrolls.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.BaseRecyclerScrollHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.HomeWorkStudentActivity;
import net.fenrezo.xuelets.homework.adapter.CardStudentListAdapter;
import net.fenrezo.xuelets.homework.event.SubmitHomeWorkEvent;
import net.fenrezo.xuelets.homework.model.RE_GetWorkDetail;
import net.fenrezo.xuelets.homework.view.StudentQuestionSummaryLayout;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Observable;

/**
 * Student-side list of a work's questions, implementing OnRefreshListener. Data comes from
 * the work detail handed over at creation or later through doAction with ACTION_REFRESH. A
 * pull-to-refresh only asks the host activity to reload.
 */
public class CardQueListStudentFragment extends XLBaseFragment implements OnRefreshListener {

    CardStudentListAdapter mQuestionListAdapter;

    private XLRecyclerView mRecyclerView;

    private String mWorkId;
    private String mWorkType;

    private HomeWorkStudentActivity mActivity;
    private LinearLayoutManager mLinearLayoutManager;

    private RE_GetWorkDetail mWorkDetail;


    private Observable<SubmitHomeWorkEvent> mObservable;

    private StudentQuestionSummaryLayout mSummaryLayout;

    private int mFinishStatus;
    private int mSubmitStatus;

    /**
     * Switches between a source and a replace state once the list scrolls past a 60dp threshold;
     * it is created in initViews and only listens while the fragment is resumed.
     */
    private BaseRecyclerScrollHelper baseRecyclerScrollHelper;

    /**
     * The ids go into the arguments, but the detail object goes through one global slot whose key
     * is the same for every instance; initParams reads and then removes it.
     */
    public static CardQueListStudentFragment newInstance(String workId, String workType, RE_GetWorkDetail workDetail) {

        Bundle args = new Bundle();
        CardQueListStudentFragment fragment = new CardQueListStudentFragment();
        args.putString("work_id", workId);
        args.putString("work_type", workType);
        XLGlobalManager.getInstance().putTempVariable("PARAM_WORK_DETAIL", workDetail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void bindDatas() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.hw_fr_student_question;
    }

    @Override
    protected void initViews() {

        mRecyclerView = bindView(R.id.rc_student_homework);

        mRecyclerView.getRefreshHeader().setPrimaryColors(Color.WHITE);
        mRecyclerView.setEnableOverScrollDragAct(false);

        // The layout manager is kept in a field so the submit-event handler can scroll back to the
        // top.
        mRecyclerView.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(mActivity));
        mQuestionListAdapter = new CardStudentListAdapter();
        mQuestionListAdapter.setWorkId(mWorkId);
        mQuestionListAdapter.setHeaderAndEmpty(true);
        mRecyclerView.setAdapter(mQuestionListAdapter);
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.isUseIndicator(false);

        // Built once and reused; it is attached as a list header only in the unfinished type "3"
        // case of fetchData.
        mSummaryLayout = new StudentQuestionSummaryLayout(mActivity);

        setBaseRecyclerScrollHelper();

        registerObservable();

        // Renders the detail that initParams took from the global slot; fetchData does nothing
        // until the recycler view exists, so this call is what shows the initial data.
        fetchData();
    }

    @Override
    protected void initParams(@Nullable Bundle arguments) {
        super.initParams(arguments);
        mWorkId = arguments.getString("work_id");
        mWorkType = arguments.getString("work_type");
        mWorkDetail = (RE_GetWorkDetail) XLGlobalManager.getInstance().getTempVariable("PARAM_WORK_DETAIL");
        // Removing the entry right after reading means the slot does not keep the detail alive
        // after this fragment has taken it.
        XLGlobalManager.getInstance().removeVariable("PARAM_WORK_DETAIL");
        // The host must be a HomeWorkStudentActivity; initViews, the scroll callbacks and
        // onRefresh all call into it through this field.
        mActivity = (HomeWorkStudentActivity) getActivity();
    }

    private void setBaseRecyclerScrollHelper() {

        baseRecyclerScrollHelper = new BaseRecyclerScrollHelper(mRecyclerView.getRecyclerView(), DisplayUtil.dip2px(60));
        baseRecyclerScrollHelper.setStateChangeReplier(new BaseRecyclerScrollHelper.IStateChangeReplier() {
            @Override
            public void onChangeToSource() {
                mActivity.toggleDoOrSubmit(true);
            }

            @Override
            public void onChangeToReplace() {
                mActivity.toggleDoOrSubmit(false);
            }
        });

    }

    /**
     * With no helper yet, the list counts as being in the source state (state 0).
     */
    public boolean isRecyclerScrollSource() {
        return baseRecyclerScrollHelper == null || baseRecyclerScrollHelper.getCurrentState() == 0;
    }

    private void registerObservable() {
        mObservable = RxBusManager.getInstance().register(SubmitHomeWorkEvent.class);
        mObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SubmitHomeWorkEvent>() {
                    @Override
                    public void call(SubmitHomeWorkEvent event) {
                        // A submitted work starts a list refresh and jumps back to the first row.
                        mRecyclerView.refresh();
                        mLinearLayoutManager.scrollToPosition(0);
                    }
                });
    }

    private void unRegisterObservable() {
        if (mObservable != null) {
            RxBusManager.getInstance().unregister(SubmitHomeWorkEvent.class, mObservable);
        }
    }

    private void fetchData() {
        // doAction can deliver a detail before initViews has run; it is then only stored, and the
        // call at the end of initViews renders it.
        if (mWorkDetail == null || mRecyclerView == null) return;

        // Stops the refresh indicator whatever started the reload, including a refresh from the
        // submit event.
        mRecyclerView.refreshComplete();

        mFinishStatus = ConvertUtil.toInt(mWorkDetail.wrapper.workBase.finishStatus);
        mSubmitStatus = mWorkDetail.wrapper.overView.submitStatus;
        // The adapter gets 1 if the work is finished or submitted, e.g. finish 0 and submit 1
        // gives 1, and only both at 0 gives 0.
        if (mFinishStatus == 1) {
            mQuestionListAdapter.setFinishStatus(1);
        } else {
            if (mSubmitStatus == 1) {
                mQuestionListAdapter.setFinishStatus(1);
            } else {
                mQuestionListAdapter.setFinishStatus(0);
            }
        }

        // With no items, the list is cleared to its empty state before any header or item
        // handling.
        if (CommonUtil.isEmpty(mWorkDetail.wrapper.itemList)) {
            mRecyclerView.cleanAndEmpty();
            return;
        }


        // Only an unfinished, unsubmitted type "3" work takes this path; the item list is not
        // loaded into the adapter here.
        if (mFinishStatus == 0 && mSubmitStatus == 0 && mWorkType.equals("3")) {
            initHeadView(mWorkDetail);
            return;
        }

        // A header added by an earlier call is removed once the work is finished or submitted,
        // before the items are shown.
        mQuestionListAdapter.removeHeaderView(mSummaryLayout);
        mQuestionListAdapter.setWorkDetail(mWorkDetail);
        mQuestionListAdapter.clearAndAddAll(mWorkDetail.wrapper.itemList);
        mQuestionListAdapter.notifyDataSetChanged();
    }

    private void initHeadView(RE_GetWorkDetail workDetail) {

        mSummaryLayout.bindData(workDetail);
        // A header that already has a parent was added by a previous refresh, so it is not added a
        // second time.
        if (mSummaryLayout.getParent() == null) {
            mQuestionListAdapter.addHeaderView(mSummaryLayout);
        }

        mQuestionListAdapter.notifyDataSetChanged();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (baseRecyclerScrollHelper != null) {
            baseRecyclerScrollHelper.startListen();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (baseRecyclerScrollHelper != null) {
            baseRecyclerScrollHelper.stopListen();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterObservable();

        if (mQuestionListAdapter != null) {
            mQuestionListAdapter.release();
        }

        if (mSummaryLayout != null) {
            mSummaryLayout.release();
        }
    }

    @Override
    public boolean doAction(String action, Object data) {
        if (CommonUtil.equals("ACTION_REFRESH", action) && data instanceof RE_GetWorkDetail) {
            mWorkDetail = (RE_GetWorkDetail) data;
            fetchData();
        }
        // Returns false even when the refresh action was handled.
        return false;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Only asks the activity to reload; the indicator stops in fetchData when a new detail
        // comes back through doAction.
        mActivity.fetchData();
    }
}
