/*
 * Shows a paged challenge ranking of either students or classes, picked by the selector helper's
 * rankType and the range passed in the arguments. onCreate reads the arguments and subscribes to
 * selection-change events on the Rx bus. initViews binds the recycler view, registers on the event
 * bus and calls setAdapter to choose one of three adapters. Every load cancels any pending request
 * kept in mCall, asks the API for a 20-row page through XLRecyclerViewHelper, then hands the rows
 * to the helper and the viewer's own rank info to the host activity. Refresh, load-more,
 * reload-after-error and app-center refresh events all go through getRankList.
 */
package net.fenrezo.xuelets.challenge.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.event.AppCenterRefreshEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.activity.ChallengeStudentRankActivity;
import net.fenrezo.xuelets.challenge.adapter.ChallengeClassRankAdapter;
import net.fenrezo.xuelets.challenge.adapter.ChallengeStudentRankAdapter;
import net.fenrezo.xuelets.challenge.adapter.ChallengeTeacherRankAdapter;
import net.fenrezo.xuelets.challenge.event.ChallengeSelectionChangeEvent;
import net.fenrezo.xuelets.challenge.model.ChallengeUserInfo;
import net.fenrezo.xuelets.challenge.model.re.RE_ClassRank;
import net.fenrezo.xuelets.challenge.model.re.RE_StudentRank;
import net.fenrezo.xuelets.challenge.util.ChallengeApi;
import net.fenrezo.xuelets.challenge.util.ChallengeRankSelectorHelper;
import net.fenrezo.xuelets.challenge.view.StudentAchieveCardDialog;

import org.greenrobot.eventbus.Subscribe;

import rx.Observable;

public class ChallengeStudentRankingFragment extends XLBaseFragment implements BaseQuickAdapter.OnItemClickListener, com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, ILoadingIndicatorImp.IListener {
    public static final String PARAM_GRADE_RANGE = "PARAM_GRADE_RANGE";
    public static final String PARAM_HELPER = "PARAM_HELPER";
    /**
     * Kept so onDestroy can unregister the same observable instance from the Rx bus.
     */
    private Observable<ChallengeSelectionChangeEvent> mObservable;

    XLRecyclerView mRecyclerView;
    XLRecyclerViewHelper mRecyclerViewHelper;
    private String mRange;
    /**
     * True only when the logged-in user is a teacher and the range is "class"; e.g. range "class"
     * gives true, any other range gives false.
     */
    private boolean isTeacherClass;
    private StudentAchieveCardDialog mStudentAchieveCardDialog;
    private ChallengeRankSelectorHelper mChallengeRankSelectorHelper;
    private ChallengeStudentRankAdapter mStuAdapter;
    private ChallengeClassRankAdapter mClassAdapter;
    private ChallengeTeacherRankAdapter mTeacherAdapter;
    /**
     * The viewer's own row, rebuilt only on a refreshing load and pushed to the host activity.
     */
    private ChallengeUserInfo mSelfUserInfo;
    /**
     * The request in flight, shared by student and class loads, so starting either one cancels
     * whichever is still pending.
     */
    private XLCall mCall;

    /**
     * The helper is stored with putSerializable, so whatever is passed here goes through Bundle
     * serialization.
     */
    public static ChallengeStudentRankingFragment newInstance(ChallengeRankSelectorHelper helper, String range) {
        ChallengeStudentRankingFragment fragment = new ChallengeStudentRankingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_HELPER, helper);
        bundle.putString(PARAM_GRADE_RANGE, range);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_challenge_student_ranking;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mRange = bundle.getString(PARAM_GRADE_RANGE);
            mChallengeRankSelectorHelper = (ChallengeRankSelectorHelper) bundle.getSerializable(PARAM_HELPER);
            isTeacherClass = LoginManager.getInstance().isTeacher() && "class".equals(mRange);
        }
        // Subscribed before any view exists; the subscriber checks mRecyclerView for null, so an
        // early event only updates the helper.
        registerObservable();
    }

    @Override
    protected void initViews() {
        mRecyclerView = (XLRecyclerView) bindView(R.id.xrv_challenge_studentRank);
        mRecyclerView.setOnLoadMoreListener(this);
        mRecyclerView.setErrorReloadListener(this);
        // Paired with the unregister in onDestroy.
        EventBusManager.register(this);
        setAdapter();
    }

    /**
     * rankType 0 uses the student adapter with item clicks; any other value means class ranking,
     * with the teacher adapter when isTeacherClass and the class adapter otherwise. A new
     * XLRecyclerViewHelper is built around the chosen adapter each time, so paging state starts
     * over when the rank type changes. Needs mChallengeRankSelectorHelper to be non-null.
     */
    private void setAdapter() {
        TextView mEmptyText = (TextView) mRecyclerView.getEmptyView().findViewById(R.id.recycler_empty);
        if (mChallengeRankSelectorHelper.rankType == 0) {
            mStuAdapter = new ChallengeStudentRankAdapter(mRange, isTeacherClass);
            mRecyclerView.setAdapter(mStuAdapter);
            mStuAdapter.setOnItemClickListener(this);
            mEmptyText.setText("暂无学生排名");
            mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mStuAdapter, this);
        } else { //班级排名
            mEmptyText.setText("暂无班级排名");
            if (isTeacherClass) {
                mTeacherAdapter = new ChallengeTeacherRankAdapter();
                // Year and month are set at creation and set again on every refreshing class load.
                mTeacherAdapter.setYearMonth(mChallengeRankSelectorHelper.year, mChallengeRankSelectorHelper.month);
                mRecyclerView.setAdapter(mTeacherAdapter);
                mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mTeacherAdapter, this);
            } else {
                mClassAdapter = new ChallengeClassRankAdapter(mRange);
                mRecyclerView.setAdapter(mClassAdapter);
                mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mClassAdapter, this);
            }
        }
    }

    private void registerObservable() {
        mObservable = RxBusManager.getInstance().register(ChallengeSelectionChangeEvent.class);
        mObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<ChallengeSelectionChangeEvent>() {
            @Override
            public void call(ChallengeSelectionChangeEvent s) {
                // The helper is replaced even before views exist, so a later bindDatas uses the
                // latest selection.
                mChallengeRankSelectorHelper = s.getHelper();
                if (mRecyclerView == null) {
                    return;
                }
                // The adapter is rebuilt only when the rank type changes; otherwise the current
                // adapter is reloaded from the first page.
                if (s.isRankTypeChange()) {
                    setAdapter();
                }
                bindDatas();
            }
        });
    }

    private void unRegisterObservable() {
        RxBusManager.getInstance().unregister(ChallengeSelectionChangeEvent.class, mObservable);
    }

    @Subscribe
    public void onAppCenterRefreshEvent(AppCenterRefreshEvent event) {
        // Refreshes only when the event names a non-empty subject id equal to the current
        // selection's subject.
        if (!TextUtils.isEmpty(event.subjectId) && CommonUtil.equals(event.subjectId, mChallengeRankSelectorHelper.subjectId)) {
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        unRegisterObservable();
        EventBusManager.unregister(this);
        super.onDestroy();
    }

    @Override
    public void bindDatas() {
        getRankList(true);
    }

    private void getRankList(boolean isRefresh) {
        if (mChallengeRankSelectorHelper.rankType == 0) {
            getStuRankList(isRefresh);
        } else {
            getClassRankList(isRefresh);
        }
    }

    /**
     * 列表刷新
     */
    @Override
    public boolean doAction(String action, Object data) {
        //判断是否已经销毁
        if (TextUtils.equals(action, "CODE_REFRESH")) {
            // A refresh request is ignored once the activity is no longer alive; the method
            // returns false in every case.
            if (!isActAlive()) {
                return false;
            }
            refresh();
        }
        return false;
    }

    public void refresh() {
        getRankList(true);
    }

    private void getStuRankList(final boolean isRefresh) {
        // Cancelling first stops a response for an older selection or page from reaching the list
        // after a newer request.
        if (mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
        }
        // The refresh flag is handed to the helper before its page index is read for the request.
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        mCall = ChallengeApi.ready.getChallengeStudentRank(mChallengeRankSelectorHelper.subjectId,
                mRange,
                String.valueOf(mChallengeRankSelectorHelper.year),
                String.format("%02d", mChallengeRankSelectorHelper.month),
                mRecyclerViewHelper.getPageIndex(),
                20,
                mChallengeRankSelectorHelper.mGradeNum);

        mRecyclerViewHelper.query(mCall, new ReqCallBackV2<RE_StudentRank>() {
            @Override
            public void onReqSuccess(RE_StudentRank result) {
                // Cleared so the next load does not try to cancel a finished call.
                mCall = null;
                refreshComplete();
                // Own info is rebuilt only on a refreshing load; load-more pages leave it as it
                // is. A parent account shows the child's name and icon, while any other account
                // shows its own.
                if (isRefresh) {
                    if (result.getUserInfo() != null) {
                        mSelfUserInfo = new ChallengeUserInfo(result.getUserInfo());
                        if (LoginManager.getInstance().isParent()) {
                            mSelfUserInfo.setStudentName(LoginManager.getInstance().getChildrenStudentName());
                            mSelfUserInfo.setStudentIcon(LoginManager.getInstance().getChildrenStudentIcon());
                        } else {
                            mSelfUserInfo.setStudentName(LoginManager.getInstance().getUserName());
                            mSelfUserInfo.setStudentIcon(LoginManager.getInstance().getUserIcon());
                        }
                    }
                    // Runs on every refreshing load, even when the response has no user info, in
                    // which case the previous mSelfUserInfo is pushed again.
                    updateActivityInfo();
                }
                mRecyclerViewHelper.handleDataSuccess(result.getStuStatisticsList());
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // On failure the toast is shown and the refresh indicator ends, but mCall is kept;
                // the next load cancels it if it is not already canceled.
                ToastUtil.xToast(errorCode, "加载失败");
                refreshComplete();
            }
        });
    }

    private void getClassRankList(final boolean isRefresh) {
        if (mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
        }
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        mCall = ChallengeApi.ready.getChallengeClassRank(mChallengeRankSelectorHelper.subjectId,
                mRange,
                String.valueOf(mChallengeRankSelectorHelper.year),
                String.format("%02d", mChallengeRankSelectorHelper.month),
                mRecyclerViewHelper.getPageIndex(),
                20,
                mChallengeRankSelectorHelper.mGradeNum);
        mRecyclerViewHelper.query(mCall, new ReqCallBackV2<RE_ClassRank>() {
            @Override
            public void onReqSuccess(RE_ClassRank result) {
                refreshComplete();
                mCall = null;
                // The teacher class ranking has no own-info row, so a refresh only renews the
                // adapter's year and month; other class rankings update own info.
                if (isTeacherClass) {
                    if (isRefresh) {
                        mTeacherAdapter.setYearMonth(mChallengeRankSelectorHelper.year, mChallengeRankSelectorHelper.month);
                    }
                } else {
                    updateSelfInfo(result, isRefresh);
                }
                mRecyclerViewHelper.handleDataSuccess(result.getClassStatisticsList());
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                ToastUtil.xToast(errorCode, "加载失败");
                refreshComplete();
            }
        });
    }

    /**
     * On refresh the own info becomes the class info from the response, or an empty
     * ChallengeUserInfo when there is none, so the activity does not keep a row from an earlier
     * selection.
     */
    private void updateSelfInfo(RE_ClassRank result, boolean isRefresh) {
        if (isRefresh) {
            if (result.getUserClassInfo() != null) {
                mSelfUserInfo = new ChallengeUserInfo(result.getUserClassInfo());
            } else {
                mSelfUserInfo = new ChallengeUserInfo();
            }
            updateActivityInfo();
        }
    }

    //更新Activity中的自己的信息
    private void updateActivityInfo() {
        // Only a ChallengeStudentRankActivity host receives the info, together with this fragment.
        if (getActivity() instanceof ChallengeStudentRankActivity) {
            ((ChallengeStudentRankActivity) getActivity()).setUserInfo(mSelfUserInfo, this);
        }
    }

    private void refreshComplete() {
        // Tells the host that a load ended, after either success or failure.
        if (getActivity() instanceof IChallengeRefreshListener) {
            ((IChallengeRefreshListener) getActivity()).challengeRefreshComplete();
        }
    }

    public ChallengeUserInfo getSelfUserInfo() {
        return mSelfUserInfo;
    }

    @Override
    public void onErrorReLoadData() {
        // Reloading after an error starts again from the first page.
        bindDatas();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Asks for the next page without the refresh flag, so own info is left untouched.
        getRankList(false);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The cast expects student rows; only the student adapter gets this click listener in
        // setAdapter.
        RE_StudentRank.StuStatisticsListBean bean = (RE_StudentRank.StuStatisticsListBean) adapter.getItem(position);
        // The dialog is built on the first click and reused after that.
        if (mStudentAchieveCardDialog == null) {
            mStudentAchieveCardDialog = new StudentAchieveCardDialog(getActivity());
        }
        mStudentAchieveCardDialog.setUserInfo(new ChallengeUserInfo(bean).createAchieveUseInfo(),
                mChallengeRankSelectorHelper.getMonthSubject());
        mStudentAchieveCardDialog.show();
    }

    /**
     * Host activities implement this to learn when a ranking load has ended.
     */
    public interface IChallengeRefreshListener {
        void challengeRefreshComplete();
    }
}
