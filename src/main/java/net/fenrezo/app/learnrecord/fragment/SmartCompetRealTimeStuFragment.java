/*
 * Shows the current user's real-time competition status in a single unpaged list and opens
 * follow-up screens from its buttons. loadData allows one request at a time through mCallReal,
 * then hands the reply to the adapter or shows a failure toast. A parent fragment that asks for a
 * reload through doAction is remembered and told when each request ends. Reward changes and
 * refresh events reload this list and also ask the parent competition screen to refresh. Coach
 * task counts come from a global value at start and from events afterwards.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.activity.CompetitionCreditActivity;
import net.fenrezo.app.learnrecord.activity.ParentCreateSmartQuestionActivity;
import net.fenrezo.app.learnrecord.activity.ReceiveRewardsActivity;
import net.fenrezo.app.learnrecord.activity.SmartCoachPropActivity;
import net.fenrezo.app.learnrecord.adapter.SmartCompetRealStuAdapter;
import net.fenrezo.app.learnrecord.event.CoachTaskCountEvent;
import net.fenrezo.app.learnrecord.event.SmartCompetRewardsChangeEvent;
import net.fenrezo.app.learnrecord.model.RE_SmartCompetReal;
import net.fenrezo.app.learnrecord.model.RefreshSmartCompetitionEvent;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmartCompetRealTimeStuFragment extends XLBaseFragment {

    private XLRecyclerView mRecyclerView;
    private SmartCompetRealStuAdapter mAdapter;
    /**
     * Request in flight, or null; while it is set, loadData drops further calls until it ends.
     */
    private XLCall mCallReal;

    /**
     * Parent that asked for a reload through doAction; it is told when each request ends.
     */
    private XLBaseFragment mParentFragment;

    public static SmartCompetRealTimeStuFragment newInstance() {
        return new SmartCompetRealTimeStuFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lr_fragment_smart_compet_real;
    }

    @Override
    protected void registerEventSafe() {
        EventBusManager.register(this);

    }

    @Override
    protected void unRegisterEventSafe() {
        EventBusManager.unregister(this);
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.xl_recycleview);
        // The list has neither pull-to-refresh nor load more, so reloads come only from doAction
        // and events.
        mRecyclerView.setEnableRefresh(false);
        mRecyclerView.setEnableLoadmore(false);
        mAdapter = new SmartCompetRealStuAdapter.SmartCompetRealStuAdapterImpl();
        // Child taps are routed by view id to the four actions below; any other id is ignored.
        mAdapter.getBaseAdapter().setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                if (id == R.id.tv_smart_question) {
                    onSmartQuestionClick();
                } else if (id == R.id.tv_get_prize) {
                    onGetPrizeClick();
                } else if (id == R.id.ll_weekly_score) {
                    onWeeklyScoreClick();
                } else if (id == R.id.ll_quarter_score) {
                    onQuarterScoreClick();
                }
            }
        });
        // Picks up a coach task count stored globally before this view existed; the value is cast
        // to Integer, so it must have been stored as one.
        if (XLGlobalManager.getInstance().containsKey("GLOBAL_KEY_COACH_TASKCOUNT")) {
            int taskCount = (Integer) XLGlobalManager.getInstance().getTempVariable("GLOBAL_KEY_COACH_TASKCOUNT");
            mAdapter.setCoachTaskCount(taskCount);
        }
        mRecyclerView.setAdapter(mAdapter.getBaseAdapter());
    }

    @Override
    public void bindDatas() {
        loadData();
    }

    private void loadData() {
        // Calls made while a request is pending are dropped; both callbacks clear mCallReal first,
        // so the next call can start a new request.
        if (mCallReal == null) {
            mCallReal = LearnRecordApi.ready.smartCompetReal(LoginManager.getInstance().getChildrenStudentIdOrUserId())
                    .requestV2(this, new ReqCallBackV2<RE_SmartCompetReal>() {
                @Override
                public void onReqSuccess(RE_SmartCompetReal result) {
                    mCallReal = null;
                    // The parent is told before the data reaches the adapter.
                    loadComplete();
                    mAdapter.setData(result);
                }

                @Override
                public void onReqFailed(String errorMsg, String rawData) {
                    mCallReal = null;
                    loadComplete();
                    // The parent has been told already; only the toast depends on the activity
                    // still being alive.
                    if (!isActAlive()) return;
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = "获取实时赛况失败";
                    }
                    ToastUtil.toastBottom(getActivity(), errorMsg);
                }
            });
        }
    }

    private void loadComplete() {
        // Both callbacks clear mCallReal before calling this, so the parent is told whenever one
        // has been set.
        if (mCallReal == null && mParentFragment != null) {
            // SmartCompetitionFragment 处于 refresh 状态并等待刷新完成才回调
            mParentFragment.doAction("action_refresh_complete", this);
        }
    }

    private void onSmartQuestionClick() {
        // Records the tap through the dot service, then parents go to the question creation screen
        // and other users to the coach prop screen.
        BJDotServiceCluster.getInstance().writeDotCluster("3100001", 2);
        if (LoginManager.getInstance().isParent()) {
            ParentCreateSmartQuestionActivity.start(this, true);
        } else {
            SmartCoachPropActivity.start(getActivity());
        }
    }

    private void onGetPrizeClick() {
        ReceiveRewardsActivity.start(getContext());
    }

    private void onWeeklyScoreClick() {
        // The weekly and quarter score taps open the same credit screen with different type
        // strings.
        CompetitionCreditActivity.start(getContext(), "TYPE_STUDENT_WEEKLY");
    }

    private void onQuarterScoreClick() {
        CompetitionCreditActivity.start(getContext(), "TYPE_STUDENT_SEASON");
    }

    /**
     * Asks the parent competition screen to refresh too, then reloads; with no parent set only the
     * reload happens.
     */
    private void refresh() {
        if (mParentFragment instanceof SmartCompetitionFragment) {
            ((SmartCompetitionFragment) mParentFragment).refresh();
        }
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRewardsChangedEvent(SmartCompetRewardsChangeEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCoachTaskCountEvent(CoachTaskCountEvent event) {
        mAdapter.setCoachTaskCount(event.taskCount);
    }

    @Override
    public boolean doAction(String action, Object param) {
        if (CommonUtil.equals(action, "action_refresh")) {
            if (param instanceof XLBaseFragment) {
                mParentFragment = (XLBaseFragment) param;
            }
            loadData();
            return true;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshSmartCompetiton(RefreshSmartCompetitionEvent event) {
        refresh();
    }
}
