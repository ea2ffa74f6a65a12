/*
 * Runs a competition screen made of a sticky header and a four-page ViewPager of child fragments.
 * The header's season label, description and date range come from one request in loadData. That
 * request also posts the rule URL and the date range as sticky events that the child pages can
 * pick up. mXLCall holds the request while it is in flight, so repeated loads collapse into one.
 * Pull-to-refresh and every other doAction call go to the visible child, except
 * "action_refresh_complete", which stops the refresh header here. When the action bar is shown,
 * scrolling the header fades in its background and title.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.event.ChangeChildEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.redpoint.RedPointManager;
import net.fenrezo.android.common.tools.ColorUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.event.SmartCompetDateEvent;
import net.fenrezo.app.learnrecord.event.SmartCompetRuleUrlEvent;
import net.fenrezo.app.learnrecord.model.RE_SmartCompetRule;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

import org.greenrobot.eventbus.Subscribe;

public class SmartCompetitionFragment extends BaseMainFragment {

    /**
     * Bundle key that newInstance writes and initParams reads; it is the only source of
     * mShowActionBar.
     */
    public static final String PARAM_SHOW_ACTIONBAR = "param_show_actionbar";
    private StickyNavLayout mStickyNavLayout;
    private XLTabLayoutV2 mXLTabLayoutV2;
    private ViewPager mVpSmartCompetition;
    private XLActionbarLayout mActionbarLayout;
    private FixCountFragmentPagerAdapter<XLBaseFragment> mPagerAdapter;
    private TextView mTvSmartCompetInfo;
    private TextView mTvSmartCompetMsg;
    private View mTitleView;
    private View mStickTopView;
    private TextView mTvSmartCompetDate;
    /**
     * Chooses between two layouts: a visible action bar with a fading header, or no action bar and
     * a fixed sticky bottom offset.
     */
    private boolean mShowActionBar = false;
    private int mActionBarBgColor;
    /**
     * Non-null while the rule request is pending, and loadData returns early in that case. Both
     * callback paths reset it, including the null-wrapper case, which goes through onReqFailed.
     */
    private XLCall mXLCall;

    /**
     * Titles are indexed by pager position, so this array must keep exactly as many entries as the
     * adapter's fixed count of 4.
     */
    private String[] mPageTitle = new String[] {
            "实时赛况",
            "赛季排行",
            "每周排行",
            "活动规则"
    };

    public static SmartCompetitionFragment newInstance(boolean showActionBar) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(PARAM_SHOW_ACTIONBAR, showActionBar);
        SmartCompetitionFragment fragment = new SmartCompetitionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lr_fragment_smart_competition;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);

        if (bundle != null) {
            mShowActionBar = bundle.getBoolean(PARAM_SHOW_ACTIONBAR, false);
        }
    }

    @Override
    protected void initViews() {
        // Kept as a field because changeActionBarBg rebuilds the bar background from this base
        // color with a new alpha on every header scroll.
        mActionBarBgColor = getResources().getColor(R.color.color00afee);

        mActionbarLayout = bindView(R.id.xl_actionbar);
        mTitleView = bindView(R.id.title_text);
        // The title starts fully transparent, and changeActionBarBg raises its alpha together with
        // the bar background.
        mTitleView.setAlpha(0);
        mStickyNavLayout = bindView(R.id.sticky);
        mXLTabLayoutV2 = bindView(R.id.xltabindicator);
        mVpSmartCompetition = bindView(R.id.vp_smart_competition);
        mStickTopView = bindView(R.id.sticky_top);
        mTvSmartCompetInfo = bindView(R.id.tv_smart_compet_info);
        mTvSmartCompetMsg = bindView(R.id.tv_smart_compet_msg);
        mTvSmartCompetDate = bindView(R.id.tv_smart_compet_date);

        if (mShowActionBar) {
            mActionbarLayout.setVisibility(View.VISIBLE);
            mActionbarLayout.setBackgroundColor(mActionBarBgColor);
            // Leaves 40dp at the top of the info block for the visible action bar.
            bindView(R.id.rl_smart_compet_info).setPadding(0, DisplayUtil.dip2px(40), 0, 0);

            mStickyNavLayout.setStickyHeight(DisplayUtil.dip2px(70));

            mStickyNavLayout.setStickyNavLayoutListener(new StickyNavLayout.StickyNavLayoutListener() {
                @Override
                public void onHeadScroll(StickyNavLayout layout, int scrollY) {
                    // Only the header scroll offset drives the fade; the other two listener
                    // callbacks are deliberately empty.
                    changeActionBarBg(scrollY);
                }

                @Override
                public void onTotalScrollDy(StickyNavLayout layout, int dy) {

                }

                @Override
                public void onTotalScrollStop(StickyNavLayout layout, int scrollY) {

                }
            });
        } else {
            mStickyNavLayout.setStickyBottom(DisplayUtil.dip2px(120));
        }

        mStickyNavLayout.bindKeyViewId(
                R.id.sticky_top,
                R.id.sticky_pin,
                R.id.vp_smart_competition,
                R.id.fl_smart_compet_refreshHead
        );
        mStickyNavLayout.addRefreshListener(new StickyRefreshListenerHelper.OnRefreshListener() {
            @Override
            public boolean onRefresh(StickyRefreshListenerHelper stickyRefreshListenerHelper) {
                // Each pull also refreshes red-point data. The boolean from refresh() tells the
                // sticky layout whether a refresh actually started.
                RedPointManager.getInstance().updateFromServer();
                return refresh();
            }
        });

        mStickyNavLayout.setRefreshType(StickyNavLayout.RefreshType.REFRESH_HEADER);

        // createFragment maps positions to pages. Position 0 depends on the teacher role, and
        // positions 1 and 2 are the same rank fragment with the quarter and week modes. Any other
        // position, here only 3, falls through to the rules page.
        mPagerAdapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(getChildFragmentManager(), 4) {
            @NonNull
            @Override
            protected XLBaseFragment createFragment(int position) {
                switch (position) {
                    case 0:
                        return LoginManager.getInstance().isTeacher() ? SmartCompetRealTimeTeaFragment.newInstance() : SmartCompetRealTimeStuFragment.newInstance();
                    case 1:
                        return SmartCompetRankFragment.newInstance(SmartCompetRankFragment.RANK_QUARTER);
                    case 2:
                        return SmartCompetRankFragment.newInstance(SmartCompetRankFragment.RANK_WEEK);
                }

                return SmartCompetRuleFragment.newInstance();
            }


            @Override
            public CharSequence getPageTitle(int position) {
                return mPageTitle[position];
            }
        };
        mVpSmartCompetition.setAdapter(mPagerAdapter);
        mXLTabLayoutV2.setupWithViewPager(mVpSmartCompetition);

        // Each page change asks the parent to re-evaluate this fragment's floating button. mParent
        // is checked because the fragment may not be hosted by it.
        mVpSmartCompetition.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (mParent != null) {
                    mParent.getFab(SmartCompetitionFragment.this).refreshFabVisual(SmartCompetitionFragment.this);
                }
            }
        });
    }

    @Override
    public void bindDatas() {
        loadData();
    }

    /**
     * Asks the visible child to refresh through doAction first. Header data is reloaded only if
     * that child accepts. When no child exists yet, nothing reloads and false is returned, so the
     * sticky layout does not start a refresh.
     */
    public boolean refresh() {
        if (doAction("action_refresh", this)) {
            loadData();
            return true;
        } else {
            return false;
        }
    }

    private void loadData() {
        if (mXLCall != null) {
            return;
        }

        // The request is keyed by the selected child's student id, or otherwise the user's id.
        // That is why onChildChanged triggers a reload.
        mXLCall = LearnRecordApi.ready.smartCompetRule(LoginManager.getInstance().getChildrenStudentIdOrUserId())
                .requestV2(this, new ReqCallBackV2<RE_SmartCompetRule>() {
                    @Override
                    public void onReqSuccess(RE_SmartCompetRule result) {
                        // A missing wrapper takes the failure path, so mXLCall is still cleared
                        // and a toast is shown.
                        if (result.wrapper == null) {
                            onReqFailed(null, null);
                            return;
                        }

                        mXLCall = null;
                        // The season value in ladder is formatted into the label and wrapped in a
                        // colored HTML span before being parsed for the TextView.
                        String info = "智能辅导提分赛 " + HtmlUtil.wrapColor(String.format("第%s赛季", result.wrapper.ladder), "#38FFEA");
                        mTvSmartCompetInfo.setText(HtmlUtil.fromHtml(info));
                        mTvSmartCompetMsg.setText(LoginManager.getInstance().isTeacher() ? result.wrapper.tfTchDes : result.wrapper.tfStuDes);

                        // Sticky posting lets child pages that are created or subscribe later
                        // still receive the latest URL. An empty URL posts nothing, so any earlier
                        // sticky value stays.
                        if (!TextUtils.isEmpty(result.wrapper.url)) {
                            EventBusManager.postSticky(new SmartCompetRuleUrlEvent(result.wrapper.url));
                        }

                        // Both dates must be present, or the date text and the date event are left
                        // as they were. Each date is parsed as "yyyy-MM-dd" and shown as
                        // "yyyy.MM.dd". The parsed long values themselves are posted to the
                        // children.
                        if (!TextUtils.isEmpty(result.wrapper.tfBeginTime) && !TextUtils.isEmpty(result.wrapper.tfEndTime)) {
                            long startDate = DateTimeUtil.dateStrToLong(result.wrapper.tfBeginTime, "yyyy-MM-dd");
                            long endDate = DateTimeUtil.dateStrToLong(result.wrapper.tfEndTime, "yyyy-MM-dd");
                            String startDateStr = DateTimeUtil.longToDateStr(startDate, "yyyy.MM.dd");
                            String endDateStr = DateTimeUtil.longToDateStr(endDate, "yyyy.MM.dd");
                            mTvSmartCompetDate.setText(String.format("%s — %s", startDateStr, endDateStr));
                            EventBusManager.postSticky(new SmartCompetDateEvent(startDate, endDate));
                        }
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        // Cleared before the liveness check, so a later loadData can start a new
                        // request even if this screen was leaving.
                        mXLCall = null;
                        if (!isActAlive()) {
                            return;
                        }

                        ToastUtil.toastBottom(getContext(), TextUtils.isEmpty(errorCode) ? "获取提分赛信息失败" : errorCode);
                    }
                });
    }

    @Override
    protected void registerEventSafe() {
        // Only parent accounts subscribe, so onChildChanged runs only for parents.
        // unRegisterEventSafe unregisters unconditionally.
        if (LoginManager.getInstance().isParent()) {
            EventBusManager.register(this);
        }
    }

    @Override
    protected void unRegisterEventSafe() {
        EventBusManager.unregister(this);
    }

    @Subscribe
    public void onChildChanged(ChangeChildEvent event) {
        // Events that arrive before initViews has built the pager are ignored.
        if (mPagerAdapter == null || mVpSmartCompetition == null) {
            return;
        }

        loadData();

        // Every child page created so far is told to refresh, not just the visible one, so
        // off-screen pages also switch to the new child.
        SparseArray<XLBaseFragment> existFragments = mPagerAdapter.getExistFragments();
        if (existFragments.size() <= 0) {
            return;
        }

        for (int i = 0; i < existFragments.size(); i++) {
            XLBaseFragment fragment = existFragments.valueAt(i);
            if (fragment != null) {
                fragment.doAction("action_refresh", this);
            }
        }

        // Ends the refresh header right after dispatching; the children's refreshes are not
        // awaited.
        mStickyNavLayout.refreshComplete();
    }

    /**
     * Returns true only when the refresh header was stopped or when the visible child handled the
     * action. It returns false if the views or the current child don't exist yet.
     */
    @Override
    public boolean doAction(String action, Object param) {
        if (CommonUtil.equals(action, "action_refresh_complete")) {
            if (mStickyNavLayout != null) {
                mStickyNavLayout.refreshComplete();
                return true;
            }
        } else {
            if (mPagerAdapter != null && mVpSmartCompetition != null) {
                XLBaseFragment baseFragment = mPagerAdapter.getExistFragment(mVpSmartCompetition.getCurrentItem());
                if (baseFragment != null) {
                    return baseFragment.doAction(action, param);
                }
            }
        }
        return false;
    }

    /**
     * The fade starts once the scroll passes the header height minus twice the bar height, and it
     * reaches full opacity one bar height later. Example: header 600 and bar 100 give a threshold
     * of 400. A scrollY of 450 gives an alpha of 0.5, 300 gives 0, and 700 gives 3.0, which is
     * clamped to 1.
     */
    private void changeActionBarBg(int scrollY) {
        int actionbarHeight = mActionbarLayout.getMeasuredHeight();

        int stickTopValue = mStickTopView.getMeasuredHeight() - (actionbarHeight * 2);
        scrollY = scrollY - stickTopValue;
        scrollY = scrollY < 0 ? 0 : scrollY;

        float alpha = 1.0f * scrollY / actionbarHeight;
        alpha = alpha > 1.0f ? 1.0f : alpha;
        alpha = alpha < 0 ? 0.0f : alpha;

        mActionbarLayout.setBackgroundColor(ColorUtil.calcColorWithAlpha(alpha, mActionBarBgColor));
        mTitleView.setAlpha(alpha);
    }

    @Override
    public void scrollToTop() {
        super.scrollToTop();
        // Passes the scroll-to-top request on to the page currently shown in the pager.
        dispatchScrollToTop(mPagerAdapter.getCurrentPrimaryItem());
    }

    /**
     * Removes both sticky events, so a later instance or other subscribers do not receive this
     * screen's URL and dates.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.removeSticky(SmartCompetDateEvent.class);
        EventBusManager.removeSticky(SmartCompetRuleUrlEvent.class);
    }
}
