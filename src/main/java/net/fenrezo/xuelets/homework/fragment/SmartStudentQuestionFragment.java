/*
 * Drives a student's or parent's view of one smart homework: a pull-to-refresh list of challenge
 * items under a swappable header that shows work details, statistics and an answer button. Each
 * load fires three parallel requests through the nested Presenter: a work summary, the work detail
 * and a challenge list. Their callbacks feed the overloaded fillData methods. The summary decides
 * which header is built (undone or submitted), so detail and list results that arrive before any
 * header exists are parked in the Presenter and replayed once the summary returns. finishRequest
 * settles the list's indicator only after all three calls have cleared. A detail response whose
 * workStatus is not one switches the page to an empty state and blocks further fills until the
 * next load.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.custom.RepeatImageProgressBar;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.HomeWorkRequireActivity;
import net.fenrezo.xuelets.homework.activity.QuestionAnswerDetailActivity;
import net.fenrezo.xuelets.homework.activity.SmartWorkStudentActivity;
import net.fenrezo.xuelets.homework.activity.StudentDoWorkListActivity;
import net.fenrezo.xuelets.homework.adapter.SmartQueListTeacherAdapter;
import net.fenrezo.xuelets.homework.event.HomeWorkChangeEvent;
import net.fenrezo.xuelets.homework.helper.SmartHomeworkHelper;
import net.fenrezo.xuelets.homework.model.ChallengeListBean;
import net.fenrezo.xuelets.homework.model.RE_SmartTotal;
import net.fenrezo.xuelets.homework.model.RE_SmartWorkDetailStu;
import net.fenrezo.xuelets.homework.model.RE_SmartWorkDetailTea;
import net.fenrezo.xuelets.homework.model.RE_StuWorkSummary;
import net.fenrezo.xuelets.homework.model.RE_StudentWorkList;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.view.HexagonBoardView;
import net.fenrezo.xuelets.homework.view.HomeworkTargetView;
import net.fenrezo.xuelets.homework.view.VerticalDoubleTextViewLayout;
import net.fenrezo.xuelets.homework.view.tools.ViewSwitchRecyclerScrollHelper;

public class SmartStudentQuestionFragment extends XLBaseFragment implements OnRefreshListener, ILoadingIndicatorImp.IListener {

    private Presenter mPresenter;
    /**
     * Host activity, assigned in initParams. initViews reads its title, answer entry and
     * right-hand text view, so initParams must have run before views are initialised.
     */
    public SmartWorkStudentActivity mActivity;
    /**
     * Lets onResume skip reloading on the first resume, where bindDatas already starts a refresh.
     * Every later resume reloads.
     */
    private boolean isFirst = true;
    private ViewSwitchRecyclerScrollHelper mScrollHelper;

    /**
     * Header types returned by HeaderHolder.getType. initHeaderHolder compares them with the
     * submitted flag to decide whether the header must be rebuilt.
     */
    public static final int WORK_UN_DO = 0;
    public static final int WORK_HAD_DO = 1;

    private TextView mTvTitle;
    private XLRecyclerView mRcRectView;
    private SmartQueListTeacherAdapter mSmartQueListTeacherAdapter;
    private HeaderHolder mHeaderHolder;
    private String mWorkId;
    private View mViewToAnswer;
    private TextView mTvShare;
    /**
     * Set by pretreatWorkDeleted and reset by Presenter.loadData. While it is true, every fillData
     * overload and finishRequest return at once.
     */
    private boolean mIsWorkDeleted = false;
    /**
     * True only when the summary is non-null and its subStatus is one. It picks the submitted
     * header and is reused when the detail response is filled later.
     */
    private boolean mSubStatus = false;
    /**
     * Recomputed from the detail's realFinishStatus in updateAnswerView and passed to the
     * activity's refreshAdapter.
     */
    private boolean mIsOverDate = false;

    /**
     * Stores the work id under PARAM_WORK_ID, which initParams reads back. The Bundle is sized for
     * that single entry.
     */
    public static SmartStudentQuestionFragment newInstance(String workId) {
        SmartStudentQuestionFragment smartWorkStudentFragment = new SmartStudentQuestionFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString("PARAM_WORK_ID", workId);
        smartWorkStudentFragment.setArguments(bundle);
        return smartWorkStudentFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hw_fr_smart_question_stu;
    }

    @Override

    protected void initViews() {
        // The title, the floating answer entry and the share view belong to the activity, so
        // header state changes made here alter the activity's own views.
        mTvTitle = mActivity.mTvTitle;
        mRcRectView = bindView(R.id.rc_rect_list);
        mViewToAnswer = mActivity.mViewToAnswer;
        mTvShare = mActivity.mTvRight;

        // Listens on the inner RecyclerView. updateAnswerView later tells it which views to switch
        // and at what scroll distance. onDestroy stops the listening.
        mScrollHelper = new ViewSwitchRecyclerScrollHelper(mRcRectView.getRecyclerView());
        mScrollHelper.setHasAnima(false);
        mScrollHelper.startListen();

        mSmartQueListTeacherAdapter = new SmartQueListTeacherAdapter();
        // Keeps the header shown even when the challenge list is empty.
        mSmartQueListTeacherAdapter.setHeaderAndEmpty(true);
        mRcRectView.setAdapter(mSmartQueListTeacherAdapter);
        mRcRectView.setEnableOverScrollDragAct(false);
        // Pull-to-refresh calls loadData directly. The error-reload path calls refresh on the list
        // instead.
        mRcRectView.setOnRefreshListener(this);
        mRcRectView.setErrorReloadListener(this);
        mRcRectView.getRefreshHeader().setPrimaryColors(Color.WHITE);
        mRcRectView.getRecyclerView().setBackgroundColor(getResources().getColor(R.color.global_bg));

        mSmartQueListTeacherAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each row is a ChallengeListBean. Tapping it opens StudentDoWorkListActivity for
                // that row's challengeId.
                ChallengeListBean listBean = mSmartQueListTeacherAdapter.getItem(position);
                StudentDoWorkListActivity.startByQuestion(mActivity, listBean.challengeId);
            }
        });
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        // Precondition: the fragment was created through newInstance, because the bundle is read
        // here without a null check.
        mWorkId = bundle.getString("PARAM_WORK_ID");
        mActivity = (SmartWorkStudentActivity) getActivity();
        // The Presenter keeps this fragment until destroy clears it.
        mPresenter = new Presenter(this);
    }


    @Override
    public void bindDatas() {
        // The first load goes through the list's refresh call. This is why onResume skips its
        // first pass.
        mRcRectView.refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: open, then return from another screen. The first resume only clears isFirst,
        // and the second calls loadData.
        if (!isFirst) {
            loadData();
        }
        isFirst = false;

    }

    @Override
    public boolean doAction(String actionCode, Object actionData) {
        // Only ACTION_RESET_TITLE is handled, by resetting the scroll helper. The method returns
        // false for every action code.
        if (CommonUtil.equals(actionCode, "ACTION_RESET_TITLE")) {
            mScrollHelper.reset();
        }
        return false;

    }

    @Override
    public void onDestroy() {
        // Destroying the Presenter cancels its pending calls and drops its fragment reference, so
        // no callback fills this fragment afterwards. The null checks cover a destroy before
        // initParams or initViews ran.
        if (mPresenter != null) {
            mPresenter.destroy();
        }

        if (mScrollHelper != null) {
            mScrollHelper.stopListen();
        }

        super.onDestroy();
    }


    private void loadData() {
        // Puts the list back into its success state before the three requests start, so an earlier
        // error indicator is not left up during the reload.
        mRcRectView.indicatorSuccess();
        mPresenter.loadData();
    }

    /**
     * Called from every request callback. It acts only once all three Presenter calls have
     * cleared, so the refresh ends once per load. Example: with summary and detail done but the
     * list still running, isRequestFinish is false and this returns early.
     */
    private void finishRequest() {
        if (mIsWorkDeleted) { //作业已经被删除
            return;
        }
        if (!mPresenter.isRequestFinish()) {
            return;
        }

        // A header exists only after a summary callback has built one. Without a header, the error
        // indicator is shown in place of the content.
        if (mHeaderHolder == null) {
            mRcRectView.indicatorError(ContextCompat.getDrawable(mActivity, R.mipmap.ic_en_sent_no_data), "出错啦");
        } else {
            mRcRectView.indicatorSuccess();
        }
        mRcRectView.refreshComplete();
    }

    /**
     * Handles the summary result, which is null when the request failed. A null summary, or a
     * subStatus other than one, counts as not submitted and yields the undone header. The detail
     * is read from the current header before initHeaderHolder may replace it, so the answer entry
     * keeps using the last known detail.
     */
    private void fillData(@Nullable RE_StuWorkSummary workSummary) {
        if (mIsWorkDeleted) { //作业已经被删除
            return;
        }
        RE_SmartWorkDetailStu.WrapperBean workDetail = mHeaderHolder == null ? null : mHeaderHolder.mWorkDetail;

        mSubStatus = workSummary != null
                && CommonUtil.isOne(workSummary.subStatus);

        // Order matters: the header must exist before updateAnswerView and the header fill below.
        // refreshAdapter here still sees the mIsOverDate left by the previous detail, because
        // updateAnswerView recomputes it afterwards.
        initHeaderHolder(mSubStatus);
        mActivity.refreshAdapter(mSubStatus, mIsOverDate);
        updateAnswerView(workDetail, mSubStatus);

        if (mHeaderHolder != null) {
            // For the submitted header, workSummary is never null here. That header is only chosen
            // when the summary is non-null with subStatus one, and it reads the summary without a
            // null check.
            mHeaderHolder.fillData(workSummary);

            // Use time comes from the student statistics and is shown only on the submitted
            // header.
            if (mHeaderHolder instanceof SmartStudentQuestionFragment.ReDoWorkHeaderHolder
                    && workSummary != null && workSummary.stuStatistics != null) {
                RE_StuWorkSummary.StuStatisticsBean stuStatistics = workSummary.stuStatistics;
                ReDoWorkHeaderHolder reDoWorkHeaderHolder = ((SmartStudentQuestionFragment.ReDoWorkHeaderHolder) mHeaderHolder);
                reDoWorkHeaderHolder.fillUseTime(stuStatistics.myUseTimes);
            }
        }
    }

    /**
     * Applies the work detail to an existing header. When no header exists yet, the Presenter
     * parks the response and does not call this. updateAnswerView runs before refreshAdapter, so
     * the activity receives the freshly derived mIsOverDate.
     */
    private void fillData(RE_SmartWorkDetailStu response) {
        if (mIsWorkDeleted) { //作业已经被删除
            return;
        }
        if (mHeaderHolder != null) {
            updateAnswerView(response == null ? null : response.wrapper, mSubStatus);
            mHeaderHolder.fillData(response == null ? null : response.wrapper);
            mActivity.refreshAdapter(mSubStatus, mIsOverDate);
            mActivity.setWorkDetail(response == null ? null : response.wrapper);
        }
    }

    /**
     * Replaces the list content with the response's challenge list. An empty list leaves the list
     * cleared and the situation container unchanged. The response itself is dereferenced, so it
     * must be non-null.
     */
    private void fillData(RE_StudentWorkList response) {
        if (mIsWorkDeleted) { //作业已经被删除
            return;
        }

        mSmartQueListTeacherAdapter.clear();
        if (!CommonUtil.isEmpty(response.challengeList)) {
            mSmartQueListTeacherAdapter.addAll(response.challengeList);

            if (mHeaderHolder != null) {
                mHeaderHolder.mLLWorkSituationContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the first header, or swaps it when the submitted flag no longer matches its type.
     * Example: an undone header (WORK_UN_DO) followed by a summary with subStatus one creates a
     * submitted header, removes the old header view and copies the old detail into the new one.
     * Once submitted, the overview totals are requested on every summary, even when the header
     * stays.
     */
    private void initHeaderHolder(boolean isSubmit) {
        if (mHeaderHolder == null) {
            createHeaderHolder(isSubmit);
        } else {
            if (isSubmit) {
                requestTotal(mWorkId);
            }


            //状态没有修改的话，不做处理
            if ((mHeaderHolder.getType() == WORK_HAD_DO && isSubmit)
                    || (mHeaderHolder.getType() == WORK_UN_DO && !isSubmit)) {
                return;
            }

            // The new header view is added by createHeaderHolder before the old root is removed
            // from the adapter.
            HeaderHolder oldHeaderHolder = mHeaderHolder;
            mHeaderHolder = null;
            createHeaderHolder(isSubmit);
            mSmartQueListTeacherAdapter.removeHeaderView(oldHeaderHolder.mRoot);
            // Copies the last detail so the new header does not start blank. This goes through the
            // subclass fillData, so a submitted header also updates its finish status from it.
            mHeaderHolder.fillData(oldHeaderHolder.mWorkDetail);
        }
    }

    /**
     * Sets the activity title for the state, creates the matching holder and adds its inflated
     * root as the list header. Only the submitted branch requests the overview totals.
     */
    private void createHeaderHolder(boolean isDone) {

        if (isDone) {
            mTvTitle.setText("AI堂堂清");
        } else {
            mTvTitle.setText("请按时写作业");
        }
        if (isDone) {
            mHeaderHolder = new ReDoWorkHeaderHolder();
            requestTotal(mWorkId);
        } else {
            mHeaderHolder = new UnDoWorkHeaderHolder();
        }
        View view = mHeaderHolder.inflate(mActivity);
        mSmartQueListTeacherAdapter.addHeaderView(view);
    }

    /**
     * Loads the overview counts for the work and the logged-in class id. Failures are ignored. A
     * result is applied only if the current header is still the submitted kind, since the header
     * may have been swapped or cleared while the call ran.
     */
    private void requestTotal(String workId) {
        Api.ready.getIntelligentWorkOverview(workId, LoginManager.getInstance().getClassId())
                .requestV2(new ReqCallBackV2<RE_SmartTotal>() {

                    @Override
                    public void onReqSuccess(RE_SmartTotal reSmartTotal) {
                        if (mHeaderHolder instanceof ReDoWorkHeaderHolder) {
                            ReDoWorkHeaderHolder reDoWorkHeaderHolder = (ReDoWorkHeaderHolder) mHeaderHolder;
                            reDoWorkHeaderHolder.fillTotalData(reSmartTotal.wrapper);
                        }
                    }

                    @Override
                    public void onReqFailed(String errCode, String errMessage) {

                    }
                });
    }

    /**
     * Decides whether the header's answer button and the activity's floating answer entry are
     * offered. Both are hidden for a parent, when the detail is missing or its answerStatus is not
     * one, or once submitted. In those cases the scroll helper is reset and given no views.
     */
    private void updateAnswerView(RE_SmartWorkDetailStu.WrapperBean workDetail, final boolean isSubmit) {
        if (mHeaderHolder == null) {
            mViewToAnswer.setVisibility(View.GONE);
            return;
        }


        boolean isAnswerEnable = workDetail != null && CommonUtil.isOne(workDetail.answerStatus);
        // Every caller refreshes mIsOverDate here. A null detail sets it to false.
        mIsOverDate = workDetail != null && CommonUtil.isOne(workDetail.realFinishStatus);
        if (LoginManager.getInstance().isParent()
                || !isAnswerEnable
                || isSubmit) {
            mHeaderHolder.mTvToAnswer.setVisibility(View.GONE);
            mViewToAnswer.setVisibility(View.GONE);
            mScrollHelper.reset();
            mScrollHelper.prepare(null, null);
            return;
        }

        mHeaderHolder.mTvToAnswer.setVisibility(View.VISIBLE);
        // The button's position inside the header is delivered through a callback. That callback
        // checks the header again, because it may have been cleared in the meantime, for example
        // by pretreatWorkDeleted.
        UIUtils.getViewCoord(mHeaderHolder.mTvToAnswer, mHeaderHolder.mRoot, new UIUtils.IViewLocationListener() {
            @Override
            public void location(int x, int y) {
                if (mHeaderHolder == null) {
                    return;
                }
                // isSubmit is always false at this point, because a submitted state returned
                // above, so no share view is passed. The trigger distance is the button's bottom
                // edge within the header: a button at y 300 that is 40 high gives 340 pixels.
                mScrollHelper.prepare(isSubmit ? mTvShare : null, mViewToAnswer);
                mScrollHelper.setVerticalTriggerPx(y + mHeaderHolder.mTvToAnswer.getMeasuredHeight());
            }
        });
    }

    //作业已被删除时切换到空页面并返回true
    private boolean pretreatWorkDeleted(RE_SmartWorkDetailStu response) {
        // A null response or a null wrapper is not treated as deleted. Any workStatus other than
        // one is treated as deleted.
        if ((response != null && response.wrapper != null)
                && !CommonUtil.isOne(response.wrapper.workStatus)) {

            // Setting the flag stops the other callbacks from filling data. The title, share view,
            // answer entry, header and list content are then cleared, refresh is switched off, the
            // empty indicator is shown and a DELETE change event carrying the work id is posted.
            mIsWorkDeleted = true;

            //删除作页面状态修改
            mTvTitle.setText("");
            mTvShare.setVisibility(View.GONE);
            mViewToAnswer.setVisibility(View.GONE);
            mSmartQueListTeacherAdapter.removeAllHeaderView();
            mSmartQueListTeacherAdapter.clear();
            mHeaderHolder = null;

            mRcRectView.refreshComplete();
            mRcRectView.setEnableRefresh(false);
            mRcRectView.indicatorEmpty();

            RxBusManager.getInstance().post(new HomeWorkChangeEvent(HomeWorkChangeEvent.ChangeType.DELETE, mWorkId));
            return true;
        }
        return false;
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadData();
    }

    @Override
    public void onErrorReLoadData() {
        mRcRectView.refresh();
    }

    /**
     * Turns a server score into the value given to the hexagon board's targets by subtracting
     * five. A score of 7 gives 2.
     */
    private static int score2Index(int score) {
        return score - 5;
    }

    /**
     * Holds the three in-flight calls and the results that arrive before a header exists. A call
     * field is non-null only while its request runs: it is set when the request starts and cleared
     * first in both callbacks. isRequestFinish and the duplicate-request guards both rely on this.
     * The class is static and reaches the fragment only through its field, which destroy clears.
     */
    private static class Presenter {

        private SmartStudentQuestionFragment mStudentQuestionFragment;

        private XLCall mXLCallWorkSummary;
        private XLCall mXLCallWorkDetail;
        private XLCall mXLCallWorkNearest;

        /**
         * Detail and list results parked here when they arrive before the summary has created a
         * header. The summary callbacks replay them. Each is reset when its request starts again.
         */
        private RE_SmartWorkDetailStu mWorkDetailTmp;
        private RE_StudentWorkList mWorkNearestTmp;

        Presenter(SmartStudentQuestionFragment reDoWorkStudentFragment) {
            mStudentQuestionFragment = reDoWorkStudentFragment;
        }

        /**
         * Clears the fragment reference and cancels each call that is still running. Afterwards
         * isRequestFinish reports true.
         */
        void destroy() {
            mStudentQuestionFragment = null;

            if (mXLCallWorkSummary != null) {
                mXLCallWorkSummary.cancel();
                mXLCallWorkSummary = null;
            }

            if (mXLCallWorkDetail != null) {
                mXLCallWorkDetail.cancel();
                mXLCallWorkDetail = null;
            }

            if (mXLCallWorkNearest != null) {
                mXLCallWorkNearest.cancel();
                mXLCallWorkNearest = null;
            }
        }

        boolean isAlive() {
            return ContextUtil.isAlive(mStudentQuestionFragment);
        }

        /**
         * Resets the deleted flag so the work is checked afresh. Each request is skipped if one of
         * the same kind is still running, so a quick second refresh does not duplicate calls.
         */
        void loadData() {
            if (!isAlive()) {
                return;
            }

            String workId = mStudentQuestionFragment.mWorkId;
            mStudentQuestionFragment.mIsWorkDeleted = false;
            requestWorkSummary(workId);
            requestWorkDetail(workId);
            requestWorkNearest(workId);
        }

        boolean isRequestFinish() {
            // Example: summary finished, detail still running, list finished gives false.
            return mXLCallWorkSummary == null && mXLCallWorkDetail == null && mXLCallWorkNearest == null;
        }

        private void requestWorkSummary(String workId) {
            if (mXLCallWorkSummary != null) {
                return;
            }

            mXLCallWorkSummary = Api.ready.stuWorkSummary(workId, LoginManager.getInstance().getChildrenStudentIdOrUserId())
                    .request(new ReqCallBack<RE_StuWorkSummary>() {
                        @Override
                        public void onReqSuccess(RE_StuWorkSummary result) {
                            mXLCallWorkSummary = null;
                            if (isAlive()) {
                                // The summary fill builds or swaps the header first. Only after
                                // that can the parked detail and list results be applied, in that
                                // order, before the request is settled.
                                mStudentQuestionFragment.fillData(result);

                                //只有两者都获取到了数据，才刷新数据
                                if (mWorkDetailTmp != null) {
                                    mStudentQuestionFragment.fillData(mWorkDetailTmp);
                                }

                                if (mWorkNearestTmp != null) {
                                    mStudentQuestionFragment.fillData(mWorkNearestTmp);
                                }

                                mStudentQuestionFragment.finishRequest();
                            }
                        }

                        @Override
                        public void onReqFailed(String errorMsg) {
                            mXLCallWorkSummary = null;
                            if (isAlive()) {
                                // A failed summary still builds a header: filling with null yields
                                // the undone header. Parked results are then replayed as on
                                // success, and a blank error message is replaced by a default text
                                // before the toast.
                                mStudentQuestionFragment.fillData((RE_StuWorkSummary) null);
                                if (mWorkDetailTmp != null) {
                                    mStudentQuestionFragment.fillData(mWorkDetailTmp);
                                }
                                if (mWorkNearestTmp != null) {
                                    mStudentQuestionFragment.fillData(mWorkNearestTmp);
                                }
                                mStudentQuestionFragment.finishRequest();
                                if (TextUtils.isEmpty(errorMsg)) {
                                    errorMsg = "获取概览数据失败";
                                }
                                ToastUtil.toastBottom(mStudentQuestionFragment.mActivity, errorMsg);
                            }
                        }
                    });
        }

        private void requestWorkDetail(String workId) {
            if (mXLCallWorkDetail != null) {
                return;
            }

            // Cleared before each request so that a detail from an earlier load is never replayed.
            mWorkDetailTmp = null;
            mXLCallWorkDetail = Api.ready.getSmartWorkDetailStu(workId, LoginManager.getInstance().getChildrenStudentIdOrUserId())
                    .request(new ReqCallBack<RE_SmartWorkDetailStu>() {
                        @Override
                        public void onReqSuccess(RE_SmartWorkDetailStu response) {
                            mXLCallWorkDetail = null;
                            if (!isAlive()) {
                                return;
                            }

                            //作业已经被删除过滤掉数据
                            if (mStudentQuestionFragment.pretreatWorkDeleted(response)) {
                                return;
                            }

                            //防止有所未完成的情况，需要等summary信息结束之后在填充数据
                            if (mStudentQuestionFragment.mHeaderHolder != null) {
                                mStudentQuestionFragment.fillData(response);
                            } else {
                                // Parked until the summary callback creates the header and replays
                                // it.
                                mWorkDetailTmp = response;
                            }

                            mStudentQuestionFragment.finishRequest();

                        }

                        @Override
                        public void onReqFailed(String errorMsg) {
                            // A failed detail only settles the request and shows a toast. The
                            // header keeps whatever detail it had before.
                            mXLCallWorkDetail = null;
                            if (isAlive()) {
                                mStudentQuestionFragment.finishRequest();
                                if (TextUtils.isEmpty(errorMsg)) {
                                    errorMsg = "获取作业数据失败";
                                }
                                ToastUtil.toastBottom(mStudentQuestionFragment.mActivity, errorMsg);

                            }
                        }
                    });
        }

        private void requestWorkNearest(String workId) {
            if (mXLCallWorkNearest != null) {
                return;
            }

            // Cleared before each request so that a list from an earlier load is never replayed.
            mWorkNearestTmp = null;
            mXLCallWorkNearest = Api.ready.getSmartWorkTeaNearest(workId, null, LoginManager.getInstance().getChildrenStudentId())
                    .request(new ReqCallBack<RE_StudentWorkList>() {
                        @Override
                        public void onReqSuccess(RE_StudentWorkList result) {
                            mXLCallWorkNearest = null;
                            if (isAlive()) {
                                if (mStudentQuestionFragment.mHeaderHolder != null) {
                                    mStudentQuestionFragment.fillData(result);
                                } else {
                                    // Parked until the summary callback creates the header and
                                    // replays it.
                                    mWorkNearestTmp = result;
                                }
                                mStudentQuestionFragment.finishRequest();
                            }
                        }

                        @Override
                        public void onReqFailed(String errorMsg) {
                            mXLCallWorkNearest = null;
                            if (isAlive()) {
                                mStudentQuestionFragment.finishRequest();
                                if (TextUtils.isEmpty(errorMsg)) {
                                    errorMsg = "获取最近完成数据失败";
                                }
                                ToastUtil.toastBottom(mStudentQuestionFragment.mActivity, errorMsg);
                            }
                        }
                    });
        }
    }

    /**
     * Inner holder for the list header, non-static so its click handling can use the fragment's
     * work id and activity. inflate must run before any fill, because it binds every view field.
     * mWorkDetail keeps the last detail, for clicks and for copying into a replacement header.
     */
    private abstract class HeaderHolder implements View.OnClickListener {
        View mTvToAnswer;
        FrameLayout mLlFinishStatus;
        LinearLayout mLlLabelSummary;
        TextView mTvWorkSummayTitle;
        TextView mTvWorkSummayContent;

        View mLLWorkSituationContainer;
        HomeworkTargetView mHomeworkTargetView;
        TextView mTvWorkRequireContent;

        ViewGroup mRoot;
        View mTvWorkSituation;

        RE_SmartWorkDetailStu.WrapperBean mWorkDetail;

        View llWorkRequireContainer;
        View mViewWorkRequireEnter;


        View inflate(Context context) {
            // Inflated without a parent. createHeaderHolder attaches the returned root to the
            // adapter as a header view.
            mRoot = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.hw_view_smartwork_stu_summary, null);

            mLLWorkSituationContainer = mRoot.findViewById(R.id.ll_work_situationContainer);

            mTvToAnswer = mRoot.findViewById(R.id.tv_begin_answer);
            mTvToAnswer.setOnClickListener(this);

            mTvWorkSituation = mRoot.findViewById(R.id.tv_work_situation);
            mTvWorkSituation.setOnClickListener(this);

            mViewWorkRequireEnter = mRoot.findViewById(R.id.tv_go_work_requireEnter);
            mViewWorkRequireEnter.setOnClickListener(this);

            mRoot.findViewById(R.id.ll_work_summary).setOnClickListener(this);

            UIUtils.trySetRippleBg(R.drawable.transparent_gray_selector, mTvWorkSituation, mViewWorkRequireEnter);
            mTvWorkSummayTitle = (TextView) mRoot.findViewById(R.id.tv_work_summary_title);
            mTvWorkSummayContent = (TextView) mRoot.findViewById(R.id.tv_work_summary_content);
            mHomeworkTargetView = (HomeworkTargetView) mRoot.findViewById(R.id.htv_work_summary_progress);
            mLlFinishStatus = (FrameLayout) mRoot.findViewById(R.id.ll_work_finish_status);
            mLlLabelSummary = (LinearLayout) mRoot.findViewById(R.id.ll_label_work_summary);
            mHomeworkTargetView.setBaseLevel(5);

            llWorkRequireContainer = mRoot.findViewById(R.id.ll_work_requireContainer);
            mTvWorkRequireContent = (TextView) mRoot.findViewById(R.id.tv_work_requireContent);
            return mRoot;
        }

        /**
         * Stores the detail even when it is null, so later clicks see the cleared state. A
         * non-null detail fills the requirement text, the punitName and unitName line joined by "
         * | " and the target view, then reveals the requirement and situation sections.
         */
        protected void fillData(RE_SmartWorkDetailStu.WrapperBean response) {
            mWorkDetail = response;

            if (response == null) {
                return;
            }

            mTvWorkRequireContent.setText(response.workClaim);
            mTvWorkSummayContent.setText(String.format("%s | %s", response.punitName, response.unitName));
            mHomeworkTargetView.setVisibility(View.VISIBLE);
            mHomeworkTargetView.bindData(response);

            llWorkRequireContainer.setVisibility(View.VISIBLE);
            mTvWorkSituation.setVisibility(View.VISIBLE);
        }

        /**
         * Does nothing for the undone header. The submitted header overrides it to show
         * statistics.
         */
        protected void fillData(RE_StuWorkSummary workSummary) {

        }

        @Override
        public void onClick(View v) {
            // tv_begin_answer_sub is registered only by the submitted header, and only for
            // non-parents. Both answer buttons defer to the activity. The situation entry passes
            // an empty unit id when no detail is known yet, and the requirement entry does nothing
            // without a detail.
            int id = v.getId();
            if (id == R.id.tv_work_situation) {
                String unitId = mWorkDetail == null ? "" : mWorkDetail.unitId;

                QuestionAnswerDetailActivity.startBySmart(SmartStudentQuestionFragment.this, mWorkId, null, unitId, 0);

            } else if (id == R.id.tv_begin_answer || id == R.id.tv_begin_answer_sub) {
                mActivity.onToAnswerClick();

            } else if (id == R.id.tv_go_work_requireEnter) {  //作业要求
                if (mWorkDetail != null) {
                    HomeWorkRequireActivity.show(mActivity, mWorkDetail.workClaim, null, null, null);
                }
            } else if (id == R.id.ll_work_summary) {
                mActivity.onSummaryClick();
            }
        }

        abstract int getType();
    }

    /**
     * Undone header: inflates the undo statistics layout into the shared stub and binds its text
     * views.
     */
    private class UnDoWorkHeaderHolder extends HeaderHolder {
        TextView mTvMyAnswerTimeCount;
        TextView mTvMyAnswerAmount;

        TextView mTvTopLevel;
        TextView mTvTopCorrectPercent;

        @Override
        View inflate(Context context) {
            View view = super.inflate(context);

            // Setting a layout and then making the ViewStub visible inflates it in place, so its
            // children can be found from the header root afterwards.
            ViewStub viewStub = (ViewStub) view.findViewById(R.id.vs_statistics_info);
            viewStub.setLayoutResource(R.layout.hw_view_smartwork_stu_undo);
            viewStub.setVisibility(View.VISIBLE);

            mTvMyAnswerTimeCount = (TextView) view.findViewById(R.id.tv_my_answer_time_count);
            mTvMyAnswerAmount = (TextView) view.findViewById(R.id.tv_my_answer_amount);

            mTvTopLevel = (TextView) view.findViewById(R.id.tv_top_level);
            mTvTopCorrectPercent = (TextView) view.findViewById(R.id.tv_top_correct_percent);
            return view;
        }

        @Override
        int getType() {
            return WORK_UN_DO;
        }
    }

    /**
     * Submitted header: a student-versus-class comparison of levels, counts and correct rates,
     * plus overview counts, use time and a finish-status line.
     */
    private class ReDoWorkHeaderHolder extends HeaderHolder {
        HexagonBoardView mHexagonBoardView;
        TextView mTvMaxAnswerTimeCountMy;
        TextView mTvMaxAnswerTimeCountClass;
        RepeatImageProgressBar mRePbMaxAnswerTimeCountMy;
        RepeatImageProgressBar mRePbMaxAnswerTimeCountClass;

        TextView mTvMaxAnswerAmountMy;
        TextView mTvMaxAnswerAmountClass;
        RepeatImageProgressBar mRePbMaxAnswerAmountMy;
        RepeatImageProgressBar mRePbMaxAnswerAmountClass;

        ProgressBar mPbMyCorrectRate;
        ProgressBar mPbClassCorrectRate;
        TextView mTvMyCorrectRate;
        TextView mTvClassCorrectRate;

        TextView mTvFinishStatus;
        TextView mTvToAnswerSub;

        private VerticalDoubleTextViewLayout mAvgAnswerTimeTextView;
        private VerticalDoubleTextViewLayout mCommunicateCountTextView;
        private VerticalDoubleTextViewLayout mCommentCountTextView;
        private VerticalDoubleTextViewLayout mLikeCountTextView;

        private RE_SmartWorkDetailTea.WrapperBean mSmartWorkDetail;

        @Override
        View inflate(Context context) {
            View view = super.inflate(context);

            ViewStub viewStub = (ViewStub) view.findViewById(R.id.vs_statistics_info);
            viewStub.setLayoutResource(R.layout.hw_view_smartwork_stu_redo);
            viewStub.setVisibility(View.VISIBLE);

            findView(view);
            return view;
        }

        private void findView(View view) {
            mHexagonBoardView = (HexagonBoardView) view.findViewById(R.id.ll_hexagon_board);
            mTvMaxAnswerTimeCountMy = (TextView) view.findViewById(R.id.tv_block_left_max);
            mTvMaxAnswerTimeCountClass = (TextView) view.findViewById(R.id.tv_block_left_ave);
            mRePbMaxAnswerTimeCountMy = (RepeatImageProgressBar) view.findViewById(R.id.ripb_block_left_max);
            mRePbMaxAnswerTimeCountClass = (RepeatImageProgressBar) view.findViewById(R.id.ripb_block_left_ave);

            mTvMaxAnswerAmountMy = (TextView) view.findViewById(R.id.tv_block_right_max);
            mTvMaxAnswerAmountClass = (TextView) view.findViewById(R.id.tv_block_right_ave);
            mRePbMaxAnswerAmountMy = (RepeatImageProgressBar) view.findViewById(R.id.ripb_block_right_max);
            mRePbMaxAnswerAmountClass = (RepeatImageProgressBar) view.findViewById(R.id.ripb_block_right_ave);

            mPbMyCorrectRate = (ProgressBar) view.findViewById(R.id.pb_my_correct_rate);
            mTvMyCorrectRate = (TextView) view.findViewById(R.id.tv_my_correct_rate);

            mPbClassCorrectRate = (ProgressBar) view.findViewById(R.id.pb_class_correct_rate);
            mTvClassCorrectRate = (TextView) view.findViewById(R.id.tv_class_correct_rate);

            mTvFinishStatus = (TextView) view.findViewById(R.id.tv_work_finish_status);
            mTvToAnswerSub = (TextView) view.findViewById(R.id.tv_begin_answer_sub);

            mAvgAnswerTimeTextView = (VerticalDoubleTextViewLayout) view.findViewById(R.id.view_stuSmart_avgAnswerTime);
            mCommunicateCountTextView = (VerticalDoubleTextViewLayout) view.findViewById(R.id.view_stuSmart_communicateCount);
            mCommentCountTextView = (VerticalDoubleTextViewLayout) view.findViewById(R.id.view_stuSmart_commentCount);
            mLikeCountTextView = (VerticalDoubleTextViewLayout) view.findViewById(R.id.view_stuSmart_LikeCount);
            // Parents get no secondary answer button. For everyone else it routes through the
            // shared onClick.
            if (LoginManager.getInstance().isParent()) {
                mTvToAnswerSub.setVisibility(View.GONE);
            } else {
                mTvToAnswerSub.setVisibility(View.VISIBLE);
                mTvToAnswerSub.setOnClickListener(this);
            }
        }

        @Override
        protected void fillData(RE_StuWorkSummary workSummary) {
            RE_StuWorkSummary.StuStatisticsBean stuStatistics = workSummary.stuStatistics;

            int tmpMaxByMy = 0;
            int tmpMaxByClass = 0;
            if (stuStatistics != null) {
                mHexagonBoardView.setBottomTarget(score2Index(ConvertUtil.toIntForServer(stuStatistics.bestScore)), "我的最高等级");

                // tmpMaxByMy carries the student's maxTimes and tmpMaxByClass the student's
                // maxQueNum. The class pair below holds the same two fields for the class, and
                // setRepeatProgress compares each value with its class counterpart.
                tmpMaxByMy = ConvertUtil.toIntForServer(stuStatistics.maxTimes);
                SmartHomeworkHelper.setSummaryCountView(mTvMaxAnswerTimeCountMy, "我的", tmpMaxByMy);
                tmpMaxByClass = ConvertUtil.toIntForServer(stuStatistics.maxQueNum);
                SmartHomeworkHelper.setSummaryCountView(mTvMaxAnswerAmountMy, "我的", tmpMaxByClass);

                // Clamped to 0 through 100, so 130 shows as 100 and -5 as 0. The animated
                // setProgress overload exists from Android N; older versions set the value without
                // animation.
                int bestRate = Math.max(Math.min(ConvertUtil.toIntForServer(stuStatistics.bestRate), 100), 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mPbMyCorrectRate.setProgress(bestRate, true);
                } else {
                    mPbMyCorrectRate.setProgress(bestRate);
                }
                mTvMyCorrectRate.setText(String.format("我的：%s%%", bestRate));
            }

            int tmpMaxByMyClass = 0;
            int tmpMaxByClassClass = 0;

            RE_StuWorkSummary.ClassStatisticsBean classStatistics = workSummary.classStatistics;
            if (classStatistics != null) {
                mHexagonBoardView.setTopTarget(score2Index(ConvertUtil.toIntForServer(classStatistics.bestScore)), "班级最高等级");

                tmpMaxByMyClass = ConvertUtil.toIntForServer(classStatistics.maxTimes);
                SmartHomeworkHelper.setSummaryCountView(mTvMaxAnswerTimeCountClass, "班级", tmpMaxByMyClass);
                tmpMaxByClassClass = ConvertUtil.toIntForServer(classStatistics.maxQueNum);
                SmartHomeworkHelper.setSummaryCountView(mTvMaxAnswerAmountClass, "班级", tmpMaxByClassClass);

                // Same clamping and version split as the student's rate above.
                int bestRate = Math.max(Math.min(ConvertUtil.toIntForServer(classStatistics.bestRate), 100), 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mPbClassCorrectRate.setProgress(bestRate, true);
                } else {
                    mPbClassCorrectRate.setProgress(bestRate);
                }
                mTvClassCorrectRate.setText(String.format("班级：%s%%", bestRate));
            }
            setRepeatProgress(tmpMaxByMy, mRePbMaxAnswerTimeCountMy, tmpMaxByMyClass, mRePbMaxAnswerTimeCountClass);
            setRepeatProgress(tmpMaxByClass, mRePbMaxAnswerAmountMy, tmpMaxByClassClass, mRePbMaxAnswerAmountClass);
        }

        /**
         * Shows the communicate, comment and praise counts from the overview. It is called only
         * from requestTotal's success path, while this header is current.
         */
        public void fillTotalData(RE_SmartTotal.SmartOverViewDTO wrapper) {
            mCommunicateCountTextView.setContentText(wrapper.communicateNum + "");
            mCommentCountTextView.setContentText(wrapper.commentsNum + "");
            mLikeCountTextView.setContentText(wrapper.praiseNum + "");
        }

        /**
         * myUseTimes is passed to DateTimeUtil's formatter, and the result becomes the content
         * text of mAvgAnswerTimeTextView.
         */
        public void fillUseTime(int myUseTimes) {
            String userTime = DateTimeUtil.formatMillionSecondsWithMinutesAndSeconds(myUseTimes);
            mAvgAnswerTimeTextView.setContentText(userTime);
        }

        /**
         * The target counts as reached when the student's score is at least the aim score. A score
         * of 0 counts as not reached. Example: aim 6 and score 7 give true; aim 8 and score 7 give
         * false.
         */
        public boolean isDoTarget(RE_SmartWorkDetailStu.WrapperBean wrapperBean) {
            int aimScore = ConvertUtil.toInt(wrapperBean.aimScore);
            int studentScore = ConvertUtil.toInt(wrapperBean.studentScore);

            if (studentScore == 0) {
                //如果学生没有做，默认认为 都是未完成 目标的
                return false;
            }

            return aimScore <= studentScore;
        }

        /**
         * Scales two bars against the larger value, so the larger one is full. Example: my 8 and
         * class 4 give 1 and 0.5; my 0 and class 5 give 0 and 1. Equal non-zero values fill both
         * bars. Equal zeros set both to 0 without animation, which avoids a 0/0 division.
         */
        private void setRepeatProgress(float myValueInServer, RepeatImageProgressBar reMy, float myClassValue, RepeatImageProgressBar reClass) {
            if (myValueInServer > myClassValue) {  //我比班级的大 我100% 班级按比例来
                reMy.bindData(1);
                reClass.bindData(myClassValue / myValueInServer);
            } else if (myClassValue > myValueInServer) {
                reClass.bindData(1);
                reMy.bindData(myValueInServer / myClassValue);
            } else {
                if (myValueInServer == 0) {
                    reMy.bindDataWithOutAnim(0);
                    reClass.bindDataWithOutAnim(0);
                } else {
                    reMy.bindData(1);
                    reClass.bindData(1);
                }
            }
        }

        @Override
        protected void fillData(RE_SmartWorkDetailStu.WrapperBean response) {
            // Sets hadDoWork on the wrapper before the base fill. The fragment then passes this
            // same wrapper to the activity's setWorkDetail.
            if (response != null) {
                response.hadDoWork = true;
            }

            super.fillData(response);
            if (response != null) { //完成作业状态
                if (isDoTarget(response)) {  //完成作业
                    mTvFinishStatus.setText("已完成作业");
                    mTvFinishStatus.setTextColor(0x85757575);
                } else {
                    mTvFinishStatus.setText("未达成作业目标");
                    mTvFinishStatus.setTextColor(0xFFFF6161);

                }

                // When finishStatus is zero, the finish-status frame is shown, the summary label
                // is placed below it and the inline requirement text gives way to the requirement
                // entry. Other values leave these views as they are.
                if (CommonUtil.isZero(response.finishStatus)) {
                    mLlFinishStatus.setVisibility(View.VISIBLE);
                    ((RelativeLayout.LayoutParams) mLlLabelSummary.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.ll_work_finish_status);
                    llWorkRequireContainer.setVisibility(View.GONE);
                    mViewWorkRequireEnter.setVisibility(View.VISIBLE);
                }

            }

        }

        @Override
        int getType() {
            return WORK_HAD_DO;
        }
    }
}
