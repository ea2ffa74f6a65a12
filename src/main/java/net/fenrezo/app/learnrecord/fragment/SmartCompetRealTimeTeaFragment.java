/*
 * Shows a teacher's real-time competition standing in a list, fetching a score summary and class
 * list from the learning-record API and sending each row button to a detail screen or a
 * score-claim request. The load in flight is tracked in mXLCall. loadComplete clears it and, once
 * a parent fragment has handed itself over through doAction, reports "action_refresh_complete"
 * back to that parent. A successful claim, both event subscriptions and the class-setup result all
 * lead to refresh. refresh asks a SmartCompetitionFragment parent to refresh and reloads only when
 * no load is pending. A failed claim shows either a teacher-name popup or a plain alert, chosen by
 * the returned status.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.ui.widget.FlowLayoutV2;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.activity.CompetitionCreditActivity;
import net.fenrezo.app.learnrecord.activity.ReceiveRecordsActivity;
import net.fenrezo.app.learnrecord.activity.ReceiveRewardsActivity;
import net.fenrezo.app.learnrecord.activity.SmartCompetClassScoreActivity;
import net.fenrezo.app.learnrecord.adapter.SmartCompetRealTeaAdapter;
import net.fenrezo.app.learnrecord.event.SmartCompetRewardsChangeEvent;
import net.fenrezo.app.learnrecord.model.RE_ReceiveResult;
import net.fenrezo.app.learnrecord.model.RE_SmartCompetReal;
import net.fenrezo.app.learnrecord.model.RefreshSmartCompetitionEvent;
import net.fenrezo.app.learnrecord.model.SmartCompetTeaClassBean;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmartCompetRealTimeTeaFragment extends XLBaseFragment {

    /**
     * Request code for the class-setup route, so onActivityResult can recognise its return; any
     * other code goes to the superclass.
     */
    private static final int RC_SET_TEACLASS = 1;

    /**
     * Status strings compared with the claim response. "0" is success and "1" shows the
     * teacher-name popup. Any other status, including "2", falls through to the plain alert.
     */
    public static final String RECEIVE_REWARD_SUCCESS = "0";
    public static final String RECEIVE_REWARD_FAIL_TEACHERES = "1";
    public static final String RECEIVE_REWARD_FAIL_OUTTIME = "2";

    private XLRecyclerView mRecyclerView;
    private SmartCompetRealTeaAdapter mAdapter;

    /**
     * Handle of the data load in flight, and null when none is running; refresh relies on this to
     * avoid starting a second request. The claim request is never stored here.
     */
    private XLCall mXLCall;

    /**
     * Set only by doAction "action_refresh". While it is null, loadComplete reports nothing and
     * refresh skips the parent refresh.
     */
    private XLBaseFragment mParentFragment;

    public static SmartCompetRealTimeTeaFragment newInstance() {
        return new SmartCompetRealTimeTeaFragment();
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
        // The list's own pull-to-refresh and load-more are off; reloads come only through
        // bindDatas, doAction, events or refresh.
        mRecyclerView.setEnableRefresh(false);
        mRecyclerView.setEnableLoadmore(false);

        mAdapter = new SmartCompetRealTeaAdapter.SmartCompetRealTeaAdapterImp();
        // Clicks are dispatched by view id. Row-bound actions fetch the item at the position and
        // act only when it is a SmartCompetTeaClassBean; otherwise the click is ignored.
        mAdapter.getBaseAdapter().setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();

                if (id == R.id.tv_set_teaclass) {
                    onSetTeaClassClick();
                } else if (id == R.id.tv_receive_record) {
                    Object item = mAdapter.getBaseAdapter().getItem(position);
                    if (item instanceof SmartCompetTeaClassBean) {
                        onReceiveRecordClick(((SmartCompetTeaClassBean) item));
                    }
                } else if (id == R.id.tv_receive_score) {
                    Object item = mAdapter.getBaseAdapter().getItem(position);
                    if (item instanceof SmartCompetTeaClassBean) {
                        onReceiveScoreClick(((SmartCompetTeaClassBean) item));
                    }
                } else if (id == R.id.tv_classname_subject) {
                    Object item = mAdapter.getBaseAdapter().getItem(position);
                    if (item instanceof SmartCompetTeaClassBean) {
                        onClassScoreInfoItemClick(((SmartCompetTeaClassBean) item));
                    }
                } else if (id == R.id.ll_weekly_score) {
                    onWeeklyScoreClick();
                } else if (id == R.id.ll_quarter_score) {
                    onQuarterScoreClick();
                } else if (id == R.id.tv_get_prize) {
                    onGetPrizeClick();
                }
            }
        });

        mAdapter.bindAdapter(mRecyclerView);
    }

    @Override
    public void bindDatas() {
        // First load; later loads go through doAction or refresh.
        loadData();
    }

    private void loadData() {
        // The returned call is kept so doAction can cancel it and refresh can see that a load is
        // pending.
        mXLCall = LearnRecordApi.ready
                .smartCompetReal(null)
                .requestV2(this, new ReqCallBackV2<RE_SmartCompetReal>() {
                    @Override
                    public void onReqSuccess(RE_SmartCompetReal result) {
                        // A response without a wrapper is treated as a failure with a null
                        // message, so it still clears the pending handle and shows the default
                        // toast.
                        if (null == result.wrapper) {
                            onReqFailed(null, null);
                            return;
                        }

                        // Clears the pending handle and notifies the parent, then fills the
                        // adapter with the score summary and the teacher's class list.
                        loadComplete();
                        mAdapter.setScoreBean(result.wrapper);
                        mAdapter.addTeaClassList(result.wrapper.tchClassInfos);
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String errorCode) {
                        // Runs before the alive check so mXLCall is reset even when the activity
                        // is gone; if it stayed set, refresh would never reload again.
                        loadComplete();
                        if (!isActAlive()) {
                            return;
                        }

                        // A null or empty message, as in the missing-wrapper case, falls back to a
                        // fixed text.
                        if (TextUtils.isEmpty(errorMessage)) {
                            errorMessage = "获取实时赛况失败";
                        }

                        ToastUtil.toastBottom(getActivity(), errorMessage);
                    }
                });
    }

    private void loadComplete() {
        mXLCall = null;
        // No parent has been handed over yet, so there is nobody to notify.
        if (mParentFragment == null) {
            return;
        }
        mParentFragment.doAction("action_refresh_complete", this);
    }

    private void onSetTeaClassClick() {
        // Opens class setup for a result. On return, onActivityResult calls refresh whatever the
        // result code is.
        XLRouteHelper
                .want("user/userInitAddClass")
                .requestCode(RC_SET_TEACLASS)
                .by(this)
                .go();
    }

    private void onReceiveRecordClick(SmartCompetTeaClassBean item) {
        ReceiveRecordsActivity.start(getContext(), item.classId, item.grade, item.subjectId);
    }

    private void onReceiveScoreClick(SmartCompetTeaClassBean item) {
        // Every success and failure path below dismisses this dialog first.
        displayLoadingDlg("领取中");
        // Sends the row's class, grade, subject and unclaimed score. The call is not kept in
        // mXLCall, so doAction cannot cancel it and refresh does not wait for it.
        LearnRecordApi.ready.receiveScore(item.classId, item.grade, item.subjectId, item.unclaimedScore)
                .requestV2(new ReqCallBackV2<RE_ReceiveResult>() {
                    @Override
                    public void onReqSuccess(RE_ReceiveResult result) {
                        dismissLoadingDlg();
                        RE_ReceiveResult.WrapperBean wrapper = result.wrapper;
                        // A missing wrapper is passed on as a failure with an empty message, which
                        // shows the generic retry toast.
                        if (wrapper == null) {
                            onReqFailed("", "");
                            return;
                        }

                        // On success, only the toast needs a live activity; the event and refresh
                        // still run. This fragment also subscribes to that event, so refresh can
                        // run twice, and the mXLCall check stops a second load from starting while
                        // one is pending.
                        if (CommonUtil.equals(wrapper.status, RECEIVE_REWARD_SUCCESS)) {
                            if (isActAlive()) {
                                ToastUtil.shortShow(getActivity(), "领取成功");
                            }
                            EventBusManager.post(new RefreshSmartCompetitionEvent());
                            refresh();
                        } else if (!isActAlive()) {
                            return;
                        } else if (CommonUtil.equals(wrapper.status, RECEIVE_REWARD_FAIL_TEACHERES)) {
                            showReceiveFailPop(wrapper);
                        } else {
                            // Every status other than "0" and "1", such as "2", shows the server's
                            // content text in an alert.
                            showReceiveFailPop(wrapper.content);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String errorCode) {
                        dismissLoadingDlg();
                        if (!isActAlive()) {
                            return;
                        }
                        if (TextUtils.isEmpty(errorMessage)) {
                            ToastUtil.shortShow(getActivity(), "领取失败，请重试");
                        } else {
                            ToastUtil.shortShow(getActivity(), errorMessage);
                        }
                    }
                });
    }

    private void onClassScoreInfoItemClick(SmartCompetTeaClassBean item) {
        SmartCompetClassScoreActivity.start(getActivity(), item.classInfo, item.classId, item.grade, item.subjectId);
    }

    /**
     * The weekly and quarter views open the same screen and differ only in the type string passed.
     */
    private void onWeeklyScoreClick() {
        CompetitionCreditActivity.start(getContext(), "TYPE_TEACHER_WEEKLY");
    }

    private void onQuarterScoreClick() {
        CompetitionCreditActivity.start(getContext(), "TYPE_TEACHER_SEASON");
    }

    private void onGetPrizeClick() {
        ReceiveRewardsActivity.start(getContext());
    }

    /**
     * The parent is refreshed only when it is a SmartCompetitionFragment. A local reload starts
     * only when none is pending, so repeated triggers don't stack requests.
     */
    private void refresh() {
        if (mParentFragment instanceof SmartCompetitionFragment) {
            ((SmartCompetitionFragment) mParentFragment).refresh();
        }

        if (mXLCall == null) {
            loadData();
        }
    }

    /**
     * Both subscriptions are delivered on the main thread and only call refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRewardsChangedEvent(SmartCompetRewardsChangeEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshSmartCompetiton(RefreshSmartCompetitionEvent pEvent) {
        refresh();
    }


    @Override
    public boolean doAction(String actionStr, Object data) {
        if (CommonUtil.equals(actionStr, "action_refresh")) {
            if (data instanceof XLBaseFragment) {
                mParentFragment = (XLBaseFragment) data;
            }

            if (mXLCall != null) {
                mXLCall.cancel();
                mXLCall = null;
            }

            loadData();

            return true;
        }

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RC_SET_TEACLASS == requestCode) {
            refresh();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Full-screen popup titled with the wrapper's content that lists teacher names as padded chips
     * in a flow layout. Its confirm button only dismisses the window.
     */
    public void showReceiveFailPop(final RE_ReceiveResult.WrapperBean wrapper) {
        new XLPopup.Builder(getActivity(), rootView)
                .setLayout(R.layout.ll_receive_reward_fail)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View contentView, final PopupWindow window) {
                        TextView tv_text_title = (TextView) contentView.findViewById(R.id.tv_text_title);
                        FlowLayoutV2 fl_text_container = (FlowLayoutV2) contentView.findViewById(R.id.fl_text_container);
                        TextView tv_sure = (TextView) contentView.findViewById(R.id.tv_sure);

                        ArrayList<String> teacherName = wrapper.teacherName;
                        fl_text_container.setChildSpacing(DisplayUtil.dip2px(10));
                        // A null or empty name list adds no chips, and the title is still shown.
                        if (!CommonUtil.isEmpty(teacherName)) {
                            int teacherNameSize = teacherName.size();
                            // Caps the chips at six, so 4 names give 4 chips and 9 names give the
                            // first 6.
                            int tempMax = (teacherNameSize > 6 ? 6 : teacherName.size());
                            for (int i = 0; i < tempMax; i++) {
                                TextView textView = new TextView(getActivity());
                                textView.setText(teacherName.get(i));
                                textView.setPadding(DisplayUtil.dip2px(20), DisplayUtil.dip2px(4), DisplayUtil.dip2px(20), DisplayUtil.dip2px(4));
                                textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_square_dfdfdf));
                                fl_text_container.addView(textView);
                            }
                        }

                        tv_text_title.setText(wrapper.content);
                        tv_sure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                window.dismiss();
                            }
                        });
                    }
                })
                .build()
                .showFullScreen();
    }

    /**
     * Plain alert with a fixed title and confirm text, showing the server's content.
     */
    public void showReceiveFailPop(String content) {
        new XLAlertPopup.Builder(getActivity(), rootView)
                .setPositiveText("完成")
                .setTitle("领取失败")
                .setContent(content)
                .build()
                .show();
    }
}
