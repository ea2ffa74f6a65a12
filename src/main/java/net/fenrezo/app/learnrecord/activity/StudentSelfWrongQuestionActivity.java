/*
 * Shows a student's wrong-question coaching screen: a card of parent-assigned tasks and a two-page
 * pager of self-corrected subjects. The loading indicator wraps the sticky container, and this
 * activity is its retry listener. bindDatas requests all three lists at once, and updateUI decides
 * which sections are visible. onResume either marks the VIP check as passed or re-queries it. That
 * needs mVipLimitCallback, which is built in initViews. A sticky CoachTaskCountEvent toggles the
 * smart-coach mark. A result carrying COACH_REQUEST_CODE reloads everything. onDestroy cancels any
 * request still in flight and releases the wave animation.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.event.CoachTaskCountEvent;
import net.fenrezo.app.learnrecord.model.RE_WrongCoachStuSubject;
import net.fenrezo.app.learnrecord.model.Re_Jurisdiction;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.WrongWorkHelper;
import net.fenrezo.app.learnrecord.view.ItemWrongCoachView;
import net.fenrezo.app.learnrecord.view.MultiWaveView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@XLRouteAnno("learnRecord/wrongCoachStudent")
public class StudentSelfWrongQuestionActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {
    /**
     * Any result that comes back with this request code triggers a full reload in
     * onActivityResult, whatever the result code is.
     */
    public static final int COACH_REQUEST_CODE = 132;
    private static final String PARAM_NEED_CHECK_VIP = "PARAM_NEED_CHECK_VIP";

    public static void start(Context context) {
        start(context, true, false);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing instance in the task to the front and closes the
     * activities above it, instead of stacking a second copy.
     */
    public static void startSingleTask(Context context) {
        start(context, true, true);
    }

    public static void start(Context context, boolean isNeedCheckVip, boolean isSingleTask) {
        Intent intent = new Intent(context, StudentSelfWrongQuestionActivity.class);
        // onResume reads this extra with a default of true, so an intent without it still runs the
        // VIP query.
        intent.putExtra(PARAM_NEED_CHECK_VIP, isNeedCheckVip);
        if (isSingleTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    private MultiWaveView mMultiWaveView;
    private View mSmartCoachMark;

    private LoadingIndicatorView mLoadingIndicatorView;

    private View mParentWorkView;
    private LinearLayout mLlParentWorkContainer;

    private View mSelfWorkView;
    private XLTabLayoutV2 mXLTabLayoutV2;
    private ViewPager mViewPager;
    private SelfCoachPageAdapter mPagerAdapter;

    private XLCall mXLCall;

    /**
     * Created in initViews and read by onResume and isCheckVipSuccess, so neither may run before
     * initViews.
     */
    WrongWorkHelper.VipLimitCallback mVipLimitCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lr_activity_student_wrongquestion);
        setStatusBarColor(ContextCompat.getColor(this, R.color.color475CCF));
        EventBusManager.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A false extra skips the network query and marks the user as passed. Otherwise the VIP
        // status is queried again on every resume.
        if (!getIntent().getBooleanExtra(PARAM_NEED_CHECK_VIP, true)) {
            mVipLimitCallback.markVipStatus(true);
        } else {
            WrongWorkHelper.queryWrongVip(mVipLimitCallback);
        }
    }

    @Override
    protected void initParams() {
        BJDotServiceCluster.getInstance().writeDotCluster("3100001", 17);
    }

    @Override
    protected void initViews() {
        mMultiWaveView = bindView(R.id.waveView_smart);
        bindViewWithClick(R.id.rl_smart_coach_entry);
        mSmartCoachMark = bindView(R.id.iv_smart_coach_mark);
        mLoadingIndicatorView = bindView(R.id.loading_indicator_view);
        mParentWorkView = bindView(R.id.cv_parent_homework);
        mLlParentWorkContainer = bindView(R.id.ll_parent_homework_container);
        mSelfWorkView = bindView(R.id.ll_self_homework_lab);
        mXLTabLayoutV2 = bindView(R.id.tabl_layout);
        mViewPager = bindView(R.id.viewpager);

        WrongWorkHelper.setWrongCoachWaveColor(this, mMultiWaveView);

        mLoadingIndicatorView.setEmptyIcon(R.mipmap.lr_icon_wrong_coach_empty);
        mLoadingIndicatorView.setEmptyText("您已经订正所有错题");
        mLoadingIndicatorView.readyForWork(this, bindView(R.id.sv_wrongwork_container));

        StickyNavLayout stickyNavLayout = bindView(R.id.sv_wrongwork_container);
        stickyNavLayout.setRefreshType(StickyNavLayout.RefreshType.NONE);
        stickyNavLayout.bindKeyViewId(R.id.ll_wrongwork_container, 0, R.id.viewpager, 0);

        // showVipPopup only delegates. onQueryFaild closes this screen after the base handling, so
        // a failed VIP query never leaves the page open.
        mVipLimitCallback = new WrongWorkHelper.VipLimitCallback(this, mXLTabLayoutV2) {
            @Override
            protected void showVipPopup(@NonNull XLBaseActivity activity, @NonNull View anchorView, @NonNull Re_Jurisdiction jurisdiction) {
                super.showVipPopup(activity, anchorView, jurisdiction);
            }

            @Override
            protected void onQueryFaild(String message) {
                super.onQueryFaild(message);
                StudentSelfWrongQuestionActivity.this.finish();
            }
        };
    }

    @Override
    public void bindDatas() {
        mLoadingIndicatorView.loading();
        // The handle is kept so onDestroy can cancel it. Both callbacks clear it, so a non-null
        // value always means a request is still pending.
        mXLCall = LearnRecordApi.ready.getWrongCoachStuSubject().requestV2(new ReqCallBackV2<RE_WrongCoachStuSubject>() {
            @Override
            public void onReqSuccess(RE_WrongCoachStuSubject result) {
                mXLCall = null;
                // A missing wrapper is routed to the failure path with an empty code and message,
                // so the error state shows instead of a blank page.
                if (result.wrapper == null) {
                    onReqFailed("", "");
                    return;
                }
                mLoadingIndicatorView.success();
                // Success is shown first and then switched to empty only when all three lists are
                // empty. updateUI still runs, so both sections are hidden in that case.
                if (CommonUtil.isEmpty(result.wrapper.taskList)
                        && CommonUtil.isEmpty(result.wrapper.cortSubjectList)
                        && CommonUtil.isEmpty(result.wrapper.uncortSubjectList)) {
                    mLoadingIndicatorView.empty();
                }
                updateUI(result.wrapper.taskList, result.wrapper.cortSubjectList, result.wrapper.uncortSubjectList);
            }

            @Override
            public void onReqFailed(String errorCode, String msg) {
                mXLCall = null;
                mLoadingIndicatorView.error(errorCode, msg);
            }
        });

        // Only the fetches are started here. Their results are not read in this method.
        WrongWorkHelper.fetchSmartCoachTaskCount();
        WrongWorkHelper.fetchWrongTaskCount();
    }

    /**
     * The parent card depends only on taskList. The self section and pager are shown when either
     * subject list has items, so the adapter never receives two empty lists from here.
     */
    private void updateUI(List<RE_WrongCoachStuSubject.SubjectTaskBean> taskList, List<RE_WrongCoachStuSubject.SubjectSelfBean> cortSubjectList, List<RE_WrongCoachStuSubject.SubjectSelfBean> uncortSubjectList) {
        if (CommonUtil.isEmpty(taskList)) {
            mParentWorkView.setVisibility(View.GONE);
        } else {
            updateTaskUI(taskList);
            mParentWorkView.setVisibility(View.VISIBLE);
        }

        if (CommonUtil.isEmpty(cortSubjectList) && CommonUtil.isEmpty(uncortSubjectList)) {
            mSelfWorkView.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
        } else {
            mSelfWorkView.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.VISIBLE);
            updateSelftUI(cortSubjectList, uncortSubjectList);
        }
    }

    /**
     * Rows are reused and never removed. The container grows to the list size, and surplus rows
     * are hidden. Example: 5 rows and 3 tasks gives addCount = -2, so nothing is added, rows 0–2
     * are bound and rows 3–4 are hidden. With 2 rows and 4 tasks, 2 rows are added.
     */
    private void updateTaskUI(List<RE_WrongCoachStuSubject.SubjectTaskBean> taskList) {
        int size = taskList.size();
        int addCount = size - mLlParentWorkContainer.getChildCount();
        for (int i = 0; i < addCount; i++) {
            mLlParentWorkContainer.addView(new ItemWrongCoachView(this));
        }

        int container = mLlParentWorkContainer.getChildCount();
        for (int i = 0; i < container; i++) {
            ItemWrongCoachView child = (ItemWrongCoachView) mLlParentWorkContainer.getChildAt(i);
            if (i >= size) {
                child.setVisibility(View.GONE);
            } else {
                child.bindData(taskList.get(i));
                child.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The first call creates the adapter and links the tabs to the pager. Later calls reuse it:
     * setData triggers notifyDataSetChanged, and switchViewPager refreshes the tabs for a page
     * count that may have changed.
     */
    private void updateSelftUI(List<RE_WrongCoachStuSubject.SubjectSelfBean> cortSubjectList, List<RE_WrongCoachStuSubject.SubjectSelfBean> uncortSubjectList) {
        if (mPagerAdapter == null) {
            mPagerAdapter = new SelfCoachPageAdapter();
            mPagerAdapter.setData(cortSubjectList, uncortSubjectList);
            mViewPager.setAdapter(mPagerAdapter);
            mXLTabLayoutV2.setupWithViewPager(mViewPager);
        } else {
            mPagerAdapter.setData(cortSubjectList, uncortSubjectList);
            mXLTabLayoutV2.switchViewPager(mViewPager);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_smart_coach_entry) {
            SmartCoachPropActivity.start(this);
        } else if (id == R.id.title_left_image) {
            finish();
        } else {
            super.onClick(v);
        }
    }

    public boolean isCheckVipSuccess() {
        return mVipLimitCallback.isVipCheckPass();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Triggers a reload whatever the result code, including a cancelled return.
        if (requestCode == COACH_REQUEST_CODE) {
            bindDatas();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.unregister(this);
        mMultiWaveView.stop();
        mMultiWaveView.release();
        if (mXLCall != null) {
            mXLCall.cancel();
            mXLCall = null;
        }
    }


    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    /**
     * Because the event is sticky, a count posted before register() runs is still delivered. The
     * mark changes only for a student whose event passes isCurrentUserValid, and it shows only for
     * a count above zero.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSmartCoachTaskCountEvent(CoachTaskCountEvent event) {
        if (LoginManager.getInstance().isStudent() && event.isCurrentUserValid()) {
            mSmartCoachMark.setVisibility(event.taskCount > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * These are logical page indexes. 0 is the correction page, backed by correctList, and 1 is
     * the consolidation page, backed by practiceList.
     */
    private static final int PAGE_COUNT = 2;
    private static final int PAGE_WRONG_CORRECT = 0;

    private class SelfCoachPageAdapter extends PagerAdapter {

        /**
         * Indexed by logical page, not by visible position. Each page's scroll view is built once
         * and reused whenever the pager re-instantiates it.
         */
        private NestedScrollView[] views = new NestedScrollView[PAGE_COUNT];
        private List<RE_WrongCoachStuSubject.SubjectSelfBean> practiceList;
        private List<RE_WrongCoachStuSubject.SubjectSelfBean> correctList;
        private int pageOffset = 0;

        /**
         * pageOffset counts how many of the two lists are empty (0–2), and getCount subtracts it.
         * Page 0 shows uncortSubjectList, and page 1 shows cortSubjectList.
         */
        public void setData(List<RE_WrongCoachStuSubject.SubjectSelfBean> cortSubjectList, List<RE_WrongCoachStuSubject.SubjectSelfBean> uncortSubjectList) {
            pageOffset = 0;
            if (CommonUtil.isEmpty(cortSubjectList)) {
                pageOffset++;
            }
            if (CommonUtil.isEmpty(uncortSubjectList)) {
                pageOffset++;
            }

            this.correctList = uncortSubjectList;
            this.practiceList = cortSubjectList;
            notifyDataSetChanged();
        }

        /**
         * Uses the same grow-and-hide reuse as updateTaskUI. A null list counts as size 0, so
         * every existing row is hidden.
         */
        private void updateUI(LinearLayout parent, List<RE_WrongCoachStuSubject.SubjectSelfBean> list) {
            int size = CommonUtil.isEmpty(list) ? 0 : list.size();
            int addCount = size - parent.getChildCount();
            for (int i = 0; i < addCount; i++) {
                parent.addView(new ItemWrongCoachView(parent.getContext()));
            }

            int container = parent.getChildCount();
            for (int i = 0; i < container; i++) {
                ItemWrongCoachView child = (ItemWrongCoachView) parent.getChildAt(i);
                if (i >= size) {
                    child.setVisibility(View.GONE);
                } else {
                    child.bindData(list.get(i));
                    child.setVisibility(View.VISIBLE);
                }
            }

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Maps the visible position to a logical page, so views[] and the list choice below
            // use the logical index.
            position = offsetPosition(position);
            NestedScrollView rootView = views[position];
            LinearLayout contentView;
            if (rootView == null) {
                rootView = new NestedScrollView(container.getContext());
                rootView.setVerticalScrollBarEnabled(false);
                rootView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                contentView = new LinearLayout(container.getContext());
                contentView.setOrientation(LinearLayout.VERTICAL);
                rootView.addView(contentView);
                views[position] = rootView;
            } else {
                contentView = (LinearLayout) rootView.getChildAt(0);
            }
            updateUI(contentView, position == PAGE_WRONG_CORRECT ? correctList : practiceList);
            container.addView(rootView);
            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaching here lets the cached view from views[] be added to the container again on
            // the next instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return Math.max(PAGE_COUNT - pageOffset, 0);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (offsetPosition(position) == PAGE_WRONG_CORRECT) {
                return "错题订正";
            } else {
                return "错题巩固";
            }
        }

        //只有订正页为空时才需要跳过第一页
        private int offsetPosition(int position) {
            // Example: correctList is empty and practiceList has items. That gives pageOffset 1
            // and count 1, so position 0 maps to logical page 1. If instead only practiceList is
            // empty, pageOffset is also 1, but correctList has items, so position 0 stays the
            // correction page.
            return CommonUtil.isEmpty(correctList) ? position + pageOffset : position;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager drop and re-instantiate every page after
            // notifyDataSetChanged, which rebinds the cached views to the new lists.
            return POSITION_NONE;
        }
    }

}
