/*
 * Shows a student's question list for one homework in a pull-to-refresh recycler view. The work
 * detail comes in through a fixed key in XLGlobalManager, and initParams removes it after reading
 * it. fetchData rebuilds the adapter from whatever detail is held. Pull-to-refresh only asks the
 * host activity to reload. A new detail arrives through doAction, and an RxBus submit event
 * triggers a refresh and a scroll to the top. The host must be a HomeWorkStudentActivity, because
 * it is cast to one and called for refreshes and to switch its do/submit state.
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
import net.fenrezo.xuelets.homework.adapter.QuestionStudentListAdapter;
import net.fenrezo.xuelets.homework.event.SubmitHomeWorkEvent;
import net.fenrezo.xuelets.homework.model.RE_GetWorkDetail;
import net.fenrezo.xuelets.homework.view.StudentQuestionSummaryLayout;

import rx.Observable;

public class StudentQueListFragment extends XLBaseFragment implements OnRefreshListener {
    private Observable<SubmitHomeWorkEvent> mObservable;

    private HomeWorkStudentActivity mActivity;
    QuestionStudentListAdapter mQuestionListAdapter;
    private XLRecyclerView mRecyclerView;
    private BaseRecyclerScrollHelper baseRecyclerScrollHelper;
    private StudentQuestionSummaryLayout mSummaryLayout;


    private RE_GetWorkDetail mWorkDetail;
    private int mFinishStatus;
    private int mSubmitStatus;
    private LinearLayoutManager mLinearLayoutManager;
    private String mWorkType;
    private String mWorkId;

    public static StudentQueListFragment newInstance(String workId, String workType, RE_GetWorkDetail workDetail) {
        StudentQueListFragment fragment = new StudentQueListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("work_id", workId);
        bundle.putString("work_type", workType);
        // The key is fixed, so the detail from the latest newInstance call is the one the next
        // initParams reads.
        XLGlobalManager.getInstance().putTempVariable("PARAM_WORK_DETAIL", workDetail);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hw_fr_student_question;
    }


    @Override
    protected void initViews() {
        mRecyclerView = (XLRecyclerView) bindView(R.id.rc_student_homework);
        mRecyclerView.setPrimaryColors(Color.WHITE);
        mRecyclerView.setEnableOverScrollDragAct(false);
        // The layout manager is kept in a field so the submit handler can scroll back to the first
        // item.
        mRecyclerView.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(mActivity));
        initAdapter();
        mQuestionListAdapter.setWorkId(mWorkId);
        mQuestionListAdapter.setHeaderAndEmpty(true);
        mRecyclerView.setAdapter(mQuestionListAdapter);
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.isUseIndicator(false);
        // Created once per initViews and reused as the header; fetchData adds it or removes it
        // depending on state.
        mSummaryLayout = new StudentQuestionSummaryLayout(mActivity);

        // Order matters: the adapter and summary layout must exist before fetchData, which uses
        // both.
        setBaseRecyclerScrollHelper();
        registerObservable();
        fetchData();

    }

    void initAdapter() {
        mQuestionListAdapter = new QuestionStudentListAdapter();
    }


    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        mWorkId = bundle.getString("work_id");
        mWorkType = bundle.getString("work_type");
        mWorkDetail = (RE_GetWorkDetail) XLGlobalManager.getInstance().getTempVariable("PARAM_WORK_DETAIL");
        XLGlobalManager.getInstance().removeVariable("PARAM_WORK_DETAIL");

        // Throws ClassCastException if the host is another activity; the reference is used for the
        // layout manager, the summary view, the scroll toggles and refreshes.
        mActivity = (HomeWorkStudentActivity) getActivity();
    }

    private void setBaseRecyclerScrollHelper() {
        // The threshold is 60 dp converted to pixels; the source state passes true to
        // toggleDoOrSubmit and the replace state passes false.
        baseRecyclerScrollHelper = new BaseRecyclerScrollHelper(mRecyclerView.getRecyclerView(), DisplayUtil.dip2px(60.0F));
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

    private void registerObservable() {
        // The observable is stored so onDestroy can unregister it; events are handled on the main
        // thread because the handler touches views.
        mObservable = RxBusManager.getInstance().register(SubmitHomeWorkEvent.class);
        mObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<SubmitHomeWorkEvent>() {
                    @Override
                    public void call(SubmitHomeWorkEvent event) {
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

    /**
     * 获取数据
     */
    private void fetchData() {
        // A detail delivered through doAction before the views exist is stored and used when
        // initViews calls fetchData.
        if (mWorkDetail == null) {
            return;
        }
        if (mRecyclerView == null) {
            return;
        }
        // The refresh indicator is stopped before any branch, so the empty and header paths also
        // end it.
        mRecyclerView.refreshComplete();
        mFinishStatus = ConvertUtil.toInt(mWorkDetail.wrapper.workBase.finishStatus);
        mSubmitStatus = mWorkDetail.wrapper.overView.submitStatus;

        // The adapter gets 1 if either status is 1, else 0; for example, finish 0 and submit 1
        // gives 1.
        if (mFinishStatus == 1) {
            mQuestionListAdapter.setFinishStatus(1);
        } else if (mSubmitStatus == 1) {
            mQuestionListAdapter.setFinishStatus(1);
        } else {
            mQuestionListAdapter.setFinishStatus(0);
        }

        // An empty item list clears the view and shows the empty state before the header logic
        // runs.
        if (CommonUtil.isEmpty(mWorkDetail.wrapper.itemList)) {
            mRecyclerView.cleanAndEmpty();
            return;
        }
        // For work type "3" with nothing finished or submitted, only the summary header is bound
        // and the item list is not loaded on this path.
        if (mFinishStatus == 0 && mSubmitStatus == 0 && CommonUtil.equals(mWorkType, "3")) {
            initHeadView(mWorkDetail);
            return;
        }
        // Removing the header here means a summary added on an earlier pass does not stay once the
        // work is submitted or finished.
        mQuestionListAdapter.removeHeaderView(mSummaryLayout);
        mQuestionListAdapter.setWorkDetail(mWorkDetail);
        mQuestionListAdapter.clearAndAddAll(mWorkDetail.wrapper.itemList);
        mQuestionListAdapter.notifyDataSetChanged();
    }

    private void initHeadView(RE_GetWorkDetail workDetail) {
        mSummaryLayout.bindData(workDetail);
        // The parent check stops the same view from being added as a header twice on repeated
        // refreshes.
        if (mSummaryLayout.getParent() == null) {
            mQuestionListAdapter.addHeaderView(mSummaryLayout);
        }
        mQuestionListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scroll tracking runs only while the fragment is resumed; the null check covers calls
        // before initViews creates the helper.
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
    public boolean doAction(String action, Object param) {
        // Only ACTION_REFRESH with a RE_GetWorkDetail param is handled; every call returns false.
        if (CommonUtil.equals("ACTION_REFRESH", action) && param instanceof RE_GetWorkDetail) {
            mWorkDetail = (RE_GetWorkDetail) param;
            fetchData();
        }
        return false;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The fragment does not load data itself; the list changes only when doAction later hands
        // it a new detail.
        mActivity.fetchData();
    }

    @Override
    public void bindDatas() {
    }
}
