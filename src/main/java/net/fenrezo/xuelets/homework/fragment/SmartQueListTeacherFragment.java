/*
 * Shows a teacher the per-question overview of one smart homework for one class: a summary header,
 * built on demand, sits above a list of questions. Each load fires four requests at once, and
 * their responses can arrive in any order. Results that need the header are parked in Helper
 * fields until the detail response, or a failed statistics request, creates the header, and are
 * then replayed. Helper owns the three tracked in-flight calls and a generation counter, and
 * finishRequest settles the loading indicator only when none of those calls is pending. A host
 * activity switches classes through the registered Helper and gets callbacks for fetched data,
 * praise and summary taps.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.constant.PracticeResultConfig;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.QuestionAnswerDetailActivity;
import net.fenrezo.xuelets.homework.activity.SmartWorkTeacherActivity;
import net.fenrezo.xuelets.homework.activity.StudentDoWorkListActivity;
import net.fenrezo.xuelets.homework.adapter.SmartQueListTeacherAdapter;
import net.fenrezo.xuelets.homework.model.RE_SmartTotal;
import net.fenrezo.xuelets.homework.model.RE_SmartWorkDetailTea;
import net.fenrezo.xuelets.homework.model.RE_SmartWorkTeaOverView;
import net.fenrezo.xuelets.homework.model.RE_StudentWorkList;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.view.HomeworkGapView;
import net.fenrezo.xuelets.homework.view.SmartWorkTeacherSummaryView;

/**
 * 智能作业-教师端-题目概览
 */
public class SmartQueListTeacherFragment extends XLBaseFragment implements OnRefreshListener, ILoadingIndicatorImp.IListener {

    /**
     * Bundle keys read back in initParams.
     */
    public static final String PARAM_WORKID = "PARAM_WORKID";
    public static final String PARAM_CLASSID = "PARAM_CLASSID";

    private String mWorkId;
    private String mClassId;
    private String mUnitId;

    private XLRecyclerView mXLRecyclerView;

    private SmartQueListTeacherAdapter mSmartQueListTeacherAdapter;

    private SmartWorkTeacherSummaryView mSmartWorkTeacherSummaryView;

    /**
     * Host contract set only by newInstance, never through the bundle, so every use below
     * null-checks it.
     */
    private SmartWorkTeacherActivity.Contract.Parent mParent;

    /**
     * Created in initParams, before initViews and bindDatas use it, so those calls must follow
     * initParams.
     */
    private Helper mHelper;

    /**
     * Gap view kept as a field so fillData can turn its background from transparent to white once
     * question data has arrived.
     */
    private View footerView;
    /**
     * The parent is stored straight on the instance rather than in the arguments, so only a
     * fragment built here has a parent to report to.
     */
    public static SmartQueListTeacherFragment newInstance(String workId, String classId, SmartWorkTeacherActivity.Contract.Parent parent) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_WORKID, workId);
        bundle.putString(PARAM_CLASSID, classId);
        SmartQueListTeacherFragment fragment = new SmartQueListTeacherFragment();
        fragment.mParent = parent;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hw_fr_smartque_overview;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        // A missing class id becomes an empty string, while a missing work id stays null and is
        // passed to the requests as is.
        if (bundle != null) {
            mWorkId = bundle.getString(PARAM_WORKID);
            mClassId = bundle.getString(PARAM_CLASSID, "");
        }
        mHelper = new Helper();

        // Registering the helper lets the host call filterClass and reach the summary-view
        // listener methods.
        if (mParent != null) {
            mParent.registerChild(mHelper);
        }
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = bindView(R.id.rc_question_list);
        mXLRecyclerView.setEnableOverScrollDragAct(false);
        mSmartQueListTeacherAdapter = new SmartQueListTeacherAdapter();
        // Keeps header views on screen when the list is empty, so the summary header still shows
        // for a homework with no questions.
        mSmartQueListTeacherAdapter.setHeaderAndEmpty(true);
        mXLRecyclerView.setAdapter(mSmartQueListTeacherAdapter);

        footerView = new HomeworkGapView(getContext());
        footerView.setBackgroundColor(Color.TRANSPARENT);
        mSmartQueListTeacherAdapter.addFooterView(footerView);

        mSmartQueListTeacherAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the per-question student list using the tapped question's challenge id.
                StudentDoWorkListActivity.startByQuestion(getActivity(), mSmartQueListTeacherAdapter.getItem(position).challengeId);
            }
        });


        mXLRecyclerView.setOnRefreshListener(this);
        // The error view's reload action ends up in onErrorReLoadData, which repeats the first
        // load.
        mXLRecyclerView.setErrorReloadListener(this);
        mXLRecyclerView.getRefreshHeader().setPrimaryColors(Color.WHITE);
    }

    @Override
    public void bindDatas() {
        // The full-screen loading state is shown only here; pull-to-refresh goes straight to
        // loadData.
        mXLRecyclerView.indicatorLoading();
        mHelper.loadData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        mHelper.loadData();
    }

    /**
     * Builds the header if needed and binds the overview part; the request code calls this only
     * once the header already exists.
     */
    private void fillData(RE_SmartWorkTeaOverView smartWorkOverview) {
        initSmartWorkTeaSummaryView();
        mSmartWorkTeacherSummaryView.bindData(smartWorkOverview.wrapper);
    }

    private void fillData(RE_SmartWorkDetailTea smartWorkDetailData) {
        initSmartWorkTeaSummaryView();
        // The header is created first, so this bind and the parent callback below always have a
        // view, unless the fragment has no context.
        mSmartWorkTeacherSummaryView.bindData(smartWorkDetailData.wrapper);
        //view 有了，可以回调关联前页数据
        if (mParent != null) {
            mParent.onSmartQueDataFetched(smartWorkDetailData.wrapper);
        }
    }

    /**
     * Also reached with an empty DTO when the statistics request fails, which can create the
     * header on its own.
     */
    private void fillData(RE_SmartTotal.SmartOverViewDTO smartOverViewDTO) {
        initSmartWorkTeaSummaryView();
        mSmartWorkTeacherSummaryView.bindData(smartOverViewDTO);
    }

    private void fillData(RE_StudentWorkList smartQueList) {
        // Clears the old questions first, so a refresh or a class switch with an empty or null
        // list leaves no stale rows.
        mSmartQueListTeacherAdapter.clear();
        if (smartQueList != null && !CommonUtil.isEmpty(smartQueList.challengeList)) {
            mSmartQueListTeacherAdapter.addAll(smartQueList.challengeList);
            if (mSmartWorkTeacherSummaryView != null) {
                // The work-situation block is shown only when at least one question arrived; it is
                // never hidden again here.
                mSmartWorkTeacherSummaryView.getLLWorkSituation().setVisibility(View.VISIBLE);
            }
        }

        footerView.setBackgroundColor(Color.WHITE);

    }

    //放着 所有网络请求结果
    private class Helper implements SmartWorkTeacherActivity.Contract.Child, SmartWorkTeacherSummaryView.IListener {

        /**
         * Non-null while that request is in flight; finishRequest waits until all three are null.
         */
        private XLCall mSmartWorkDetailCall;
        private XLCall mSmartWorkOverviewCall;
        private XLCall mSmartWorkNearestCall;
        /**
         * Parked responses that arrived before the header existed, replayed by the detail success
         * handler.
         */
        private RE_SmartWorkTeaOverView mWorkSummaryTmp;
        private RE_StudentWorkList mNearestTmp;
        private RE_SmartTotal mTotalTmp;
        /**
         * Bumped by filterClass; a callback whose captured value no longer matches returns at once
         * and touches no state.
         */
        private int mLoadGen;

        boolean isAlive() {
            // Delegates to the base class, and every callback stops once this is false.
            return isActAlive();
        }

        void loadData() {
            // The four requests start together; the parking fields, not the order of these calls,
            // decide the order in which results are bound.
            requestTotal();
            requestOverView();
            requestDetail();
            requestNearest();
        }

        private void requestTotal() {
            // Not stored in an XLCall field, so finishRequest does not wait for it and a new load
            // can start it again while one is pending.
            Api.ready.getIntelligentWorkOverview(mWorkId, mClassId).requestV2(new ReqCallBackV2<RE_SmartTotal>() {
                @Override
                public void onReqSuccess(RE_SmartTotal result) {
                    // Without the header, the result is parked in mTotalTmp and replayed once
                    // the detail response builds it, as the overview is.
                    if (!isAlive()) {
                        return;
                    }
                    if (mSmartWorkTeacherSummaryView == null) {
                        mTotalTmp = result;
                        return;
                    }
                    fillData(result.wrapper);
                }

                @Override
                public void onReqFailed(String errCode, String errMessage) {
                    if (!isAlive()) {
                        return;
                    }
                    // Uses the error code as the toast text when there is one, otherwise the fixed
                    // message.
                    if (TextUtils.isEmpty(errCode)) {
                        showOpenApiErrorToast("获取AI堂堂清统计失败");
                    } else {
                        showOpenApiErrorToast(errCode);
                    }
                    fillData(new RE_SmartTotal.SmartOverViewDTO());
                }
            });
        }

        private void requestOverView() {
            // Skips a new request while one is already in flight, so repeated refreshes do not
            // stack calls.
            if (mSmartWorkOverviewCall != null) {
                return;
            }
            // Drops any parked result from an earlier round so it cannot be replayed over the new
            // one.
            mWorkSummaryTmp = null;
            final int gen = mLoadGen;
            mSmartWorkOverviewCall = Api.ready.getSmartWorkTeaOverview(mWorkId, mClassId)
                    .request(new ReqCallBack<RE_SmartWorkTeaOverView>() {
                        @Override
                        public void onReqSuccess(RE_SmartWorkTeaOverView result) {
                            if (gen != mLoadGen) {
                                return;
                            }
                            // Cleared before the liveness check so the in-flight flag never stays
                            // set after a response, even if the screen is gone.
                            mSmartWorkOverviewCall = null;
                            if (!isAlive()) {
                                return;
                            }

                            if (mSmartWorkTeacherSummaryView != null) {
                                fillData(result);

                                // 补填之前缓存的最近数据
                                if (mNearestTmp != null) {
                                    fillData(mNearestTmp);
                                    mNearestTmp = null;
                                }
                            } else {
                                mWorkSummaryTmp = result;
                            }
                            finishRequest();
                        }

                        @Override
                        public void onReqFailed(String errMsg) {
                            if (gen != mLoadGen) {
                                return;
                            }

                            // On failure the call is cleared as well, so finishRequest can still
                            // finish the round without this result.
                            mSmartWorkOverviewCall = null;

                            if (!isAlive()) {
                                return;
                            }
                            // Failure leaves any earlier header content in place and only shows a
                            // toast.
                            ToastUtil.toastBottom(getContext(), TextUtils.isEmpty(errMsg) ? "获取题目概览失败" : errMsg);
                            finishRequest();

                        }
                    });
        }

        private void requestDetail() {
            if (mSmartWorkDetailCall != null) {
                return;
            }
            final int gen = mLoadGen;
            mSmartWorkDetailCall = Api.ready.getSmartWorkDetailTea(mWorkId, mClassId)
                    .request(new ReqCallBack<RE_SmartWorkDetailTea>() {
                        @Override
                        public void onReqSuccess(RE_SmartWorkDetailTea result) {
                            if (gen != mLoadGen) {
                                return;
                            }
                            mSmartWorkDetailCall = null;
                            if (!isAlive()) {
                                return;
                            }

                            if (result.wrapper != null) {
                                // Saved for finishRequest, which passes it to the header's
                                // challenge button after every round.
                                mUnitId = result.wrapper.unitId;
                            }
                            // Must run before fillData so that scoresView is set when the header
                            // binds the wrapper.
                            pretreatResult(result.wrapper);



                            // This is the call that normally creates the header; the parked
                            // results below can be bound only after it.
                            fillData(result);

                            // 补填之前缓存的概览数据
                            if (mWorkSummaryTmp != null) {
                                fillData(mWorkSummaryTmp);
                                mWorkSummaryTmp = null;
                            }
                            // Parked statistics, replayed after the overview and before the
                            // question list.
                            if (mTotalTmp != null) {
                                fillData(mTotalTmp.wrapper);
                                mTotalTmp = null;
                            }

                            // 补填之前缓存的最近数据
                            if (mNearestTmp != null) {
                                fillData(mNearestTmp);
                                mNearestTmp = null;
                            }
                            finishRequest();
                        }

                        @Override
                        public void onReqFailed(String errMsg) {
                            if (gen != mLoadGen) {
                                return;
                            }
                            mSmartWorkDetailCall = null;
                            if (!isAlive()) {
                                return;
                            }
                            // A failed detail request leaves the header uncreated on a first load,
                            // unless the statistics request failed; finishRequest then shows the
                            // error indicator.
                            ToastUtil.toastBottom(getContext(), TextUtils.isEmpty(errMsg) ? "获取作业详情失败" : errMsg);
                            finishRequest();

                        }

                        //预处理数据   转换scoreview
                        private void pretreatResult(RE_SmartWorkDetailTea.WrapperBean wrapper) {
                            // A deleted work, or a missing wrapper, keeps whatever scoresView the
                            // wrapper already had.
                            if (wrapper == null || wrapper.isWorkDeleted()) {
                                return;
                            }

                            // Six level labels; scoreKeys[i] pairs with the count in scores[i]
                            // when the list is built below.
                            String[] scoreKeys = {PracticeResultConfig.getLevelText(PracticeResultConfig.LEVEL_1_SCORE)
                                    , PracticeResultConfig.getLevelText(PracticeResultConfig.LEVEL_2_SCORE)
                                    , PracticeResultConfig.getLevelText(PracticeResultConfig.LEVEL_3_SCORE)
                                    , PracticeResultConfig.getLevelText(PracticeResultConfig.LEVEL_4_SCORE)
                                    , PracticeResultConfig.getLevelText(PracticeResultConfig.LEVEL_5_SCORE)
                                    , PracticeResultConfig.getLevelText(PracticeResultConfig.LEVEL_6_SCORE)
                            };

                            int[] scores = new int[scoreKeys.length];
                            Arrays.fill(scores, 0);

                            // Example: a server entry with score 7 and studentNum 3 sets scores[2]
                            // to 3, next to the level-3 label. A score of 4 gives a negative index
                            // and a score of 11 gives index 6, past the end, so both are skipped.
                            // If a score occurs twice, the later count overwrites the earlier one.
                            // Levels with no entry stay 0.
                            if (!CommonUtil.isEmpty(wrapper.scores)) {
                                for (RE_SmartWorkDetailTea.WrapperBean.ScoresBean scoresBean : wrapper.scores) {
                                    int score = ConvertUtil.toIntForServer(scoresBean.score);

                                    // 等级从 5 开始，映射到数组下标
                                    if ((score - 5 < 0) || (score - 5 + 1 > scores.length)) {
                                        continue;
                                    }
                                    scores[score - 5] = ConvertUtil.toIntForServer(scoresBean.studentNum);
                                }
                            }

                            // The list always has six pairs in level order, whatever the server
                            // sent.
                            List<Pair<String, Integer>> scoreList = new ArrayList<>(scores.length);
                            for (int i = 0; i < scores.length; i++) {
                                scoreList.add(new Pair<>(scoreKeys[i], scores[i]));
                            }

                            wrapper.scoresView = scoreList;
                        }
                    });
        }

        private void requestNearest() {
            if (mSmartWorkNearestCall != null) {
                return;
            }
            // Clears parked nearest data from an earlier round before asking again.
            mNearestTmp = null;
            final int gen = mLoadGen;
            // The third argument is passed as an empty string on every call.
            mSmartWorkNearestCall = Api.ready.getSmartWorkTeaNearest(mWorkId, mClassId, "").request(new ReqCallBack<RE_StudentWorkList>() {
                @Override
                public void onReqSuccess(RE_StudentWorkList result) {
                    if (gen != mLoadGen) {
                        return;
                    }
                    mSmartWorkNearestCall = null;
                    if (!isAlive()) {
                        return;
                    }
                    // Parked until the overview or detail handler replays it once the header
                    // exists.
                    if (mSmartWorkTeacherSummaryView == null) {
                        mNearestTmp = result;
                    } else {
                        fillData(result);
                    }
                    finishRequest();
                }

                @Override
                public void onReqFailed(String errMsg) {
                    if (gen != mLoadGen) {
                        return;
                    }

                    mSmartWorkNearestCall = null;

                    if (!isAlive()) {
                        return;
                    }
                    // On failure the previous question rows stay in the adapter.
                    ToastUtil.toastBottom(getContext(), TextUtils.isEmpty(errMsg) ? "获取最近数据失败" : errMsg);
                    finishRequest();
                }
            });
        }

        @Override
        public void filterClass(String classId) {
            // Reselecting the current class does nothing, so no reload happens.
            if (CommonUtil.equals(classId, mClassId)) {
                return;
            }
            mClassId = classId;
            // Invalidates every callback still pending from the old class. Nulling the call fields
            // then lets the request methods start fresh calls instead of skipping them as already
            // in flight.
            mLoadGen++;
            mSmartWorkOverviewCall = null;
            mSmartWorkDetailCall = null;
            mSmartWorkNearestCall = null;

            if (mXLRecyclerView != null) {
                // Asks the list to refresh; the fragment's onRefresh is what calls loadData for
                // the new class.
                mXLRecyclerView.refresh();
            }
        }

        @Override
        public void onWorkSituationClick(View v, RE_SmartWorkDetailTea.WrapperBean wrapperBean) {
            // A null wrapper yields an empty unit id, so the detail screen still opens.
            String unitId = wrapperBean == null ? "" : wrapperBean.unitId;
            QuestionAnswerDetailActivity.startBySmart(SmartQueListTeacherFragment.this.getActivity(), mWorkId, mClassId, unitId, 0);
        }

        @Override
        public void onPraiseClick() {
            if (mParent != null) {
                // Praise and summary taps are handled by the host; with no parent they do nothing.
                mParent.praiseAction();
            }
        }

        @Override
        public void onSummaryClick() {
            if (mParent != null) {
                mParent.goAchieveTab();
            }
        }
    }


    private void finishRequest() {
        // Any tracked request still pending means this round is not over, so the indicator is left
        // unchanged.
        if (mHelper.mSmartWorkDetailCall != null
                || mHelper.mSmartWorkOverviewCall != null
                || mHelper.mSmartWorkNearestCall != null) {
            return;
        }

        // No header after all three requests means no usable data, typically because the detail
        // request failed.
        if (mSmartWorkTeacherSummaryView == null) {
            if (getContext() != null) {
            // Without a context the drawable cannot be loaded, so the error state is skipped, but
            // refreshComplete below still ends the pull.
            mXLRecyclerView.indicatorError(ContextCompat.getDrawable(getContext(), R.mipmap.ic_en_sent_no_data), "出错啦");
            }
        } else {
            // mUnitId may be null when no detail wrapper has arrived.
            mSmartWorkTeacherSummaryView.showChallengeBtn(mUnitId);
            mXLRecyclerView.indicatorSuccess();
        }
        mXLRecyclerView.refreshComplete();
        // Returns to the top so the header is visible after each reload.
        mXLRecyclerView.scrollToPosition(0);

    }

    private void initSmartWorkTeaSummaryView() {
        // Idempotent: the header is created at most once per fragment and reused on reloads.
        if (mSmartWorkTeacherSummaryView != null) {
            return;
        }
        // A detached fragment has no context, so no header is built and the fillData callers then
        // bind nothing.
        if (getContext() == null) {
            return;
        }
        SmartWorkTeacherSummaryView view = new SmartWorkTeacherSummaryView(getContext());
        // The helper receives the header's click events and forwards them to the parent.
        view.setIListener(mHelper);
        mSmartQueListTeacherAdapter.addHeaderView(view);
        mSmartWorkTeacherSummaryView = view;
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public boolean doAction(String actionName, Object actionObj) {
        // This fragment handles no named actions.
        return false;
    }
}
