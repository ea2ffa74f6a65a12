/*
 * Hosts a home page made of three parts: a header with the current child's avatar and name, a
 * sticky layout with a refresh header and banner indicator, and a two-tab ViewPager of child
 * fragments. reSetChildInfo redraws the header on resume, after a refresh, before the child
 * switcher opens, and whenever a child-change or avatar-change event arrives on the RxBus. Tab
 * switches requested through slideToTab go through mInitHelper, which waits until the pager and
 * adapter exist and then posts them to the pager. Actions and scroll-to-top requests are forwarded
 * to the tab fragment currently shown.
 */
package net.fenrezo.xuelejz.common.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.event.ChangeChildEvent;
import net.fenrezo.android.common.event.ChildIconChangeEvent;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.CornerTabLayout;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.android.extension.helper.XLInitHelper;
import net.fenrezo.android.ui.widget.custom.NoScrollViewPager;
import net.fenrezo.android.ui.widget.imageSwitch.InfiniteIndicator;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.app.growup.fragment.IndexHomePageGrowFragment;
import net.fenrezo.app.learnrecord.view.ChangeChildDialog;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelets.app.user.homepage.HomePageHelper;
import net.fenrezo.xuelets.app.user.homepage.fragment.IndexHomePageTrackFragment;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Observable;

public class IndexHomePageFragment extends BaseMainFragment implements StickyRefreshListenerHelper.OnRefreshCompleteListener, StickyRefreshListenerHelper.OnRefreshListener {

    /**
     * Tab positions. They also index PAGE_ITEMS, whose length sets the pager's page count.
     */
    private static final int INDEX_PAGE_TODO = 0;
    public static final int INDEX_PAGE_TRACK = 1;

    private static final String[] PAGE_ITEMS = {
            "待办事项",
            "成长轨迹"
    };

    private StickyNavLayout mStickyNavLayout;
    private StickyRefreshListenerHelper mStickyRefreshHelper;

    private CornerTabLayout mCornerTabLayout;

    /**
     * Created in initParams, before initViews hands it the banner indicator.
     */
    private HomePageHelper mHomePageHelper;
    private NoScrollViewPager mViewpager;
    private FixCountFragmentPagerAdapter<XLBaseFragment> mPagerAdapter;

    private Observable<ChangeChildEvent> mChangeChildObservable;
    private Observable<ChildIconChangeEvent> mChangeChildIconObservable;

    private ImageView mIvChildHead;
    private TextView mTvChildName;

    private void reSetChildInfo() {
        // Returns early when called before initViews has bound the header views, for example from
        // an event.
        if (mIvChildHead == null) {
            return;
        }
        // The switch-child arrow beside the name appears only when there are two or more children,
        // and 0 removes it. This is set before the null-child check, so the arrow updates even
        // when there is no current child.
        int resectId = LoginManager.getInstance().getChildCount() < 2 ? 0 : R.mipmap.parent_ic_change_child;
        mTvChildName.setCompoundDrawablesWithIntrinsicBounds(0, 0, resectId, 0);

        M_Child curChild = LoginManager.getInstance().getCurChild();

        if (curChild == null) return;

        //更换头像
        ImageManager.bindImage(mIvChildHead, curChild.getStudentHead(), ImageManager.getCommonProvider().getOrangeAvatarOption());

        mTvChildName.setText(curChild.getStudentName());
    }

    /**
     * Gates tab-switch tasks. canInit is true only after initViewpager has created both the pager
     * and the adapter, and runInit posts each task to the pager's message queue, so it runs later
     * on the main thread.
     */
    private XLInitHelper mInitHelper = new XLInitHelper() {
        @Override
        protected boolean canInit() {
            return mViewpager != null && mPagerAdapter != null;
        }

        @Override
        protected void runInit(@NonNull Runnable task) {
            if (mViewpager != null) {
                mViewpager.post(task);
            }
        }
    };

    public static IndexHomePageFragment newInstance() {
        return new IndexHomePageFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_homepage;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        mHomePageHelper = new HomePageHelper(this);
    }


    @Override
    protected void initViews() {
        mIvChildHead = bindViewWithClick(R.id.iv_child_head);
        mTvChildName = bindView(R.id.tv_child_name);

        // Both the container and the avatar are clickable; onClick opens the child switcher for
        // the container and the child info route for the avatar.
        View viewContainer = bindViewWithClick(R.id.ll_child_container);
        UIUtils.trySetRippleBg(viewContainer);

        mStickyNavLayout = bindView(R.id.sticky_layout);
        InfiniteIndicator infiniteIndicator = bindView(R.id.infinite_indicator);
        mCornerTabLayout = bindView(R.id.sticky_indicator_tab_layout);
        mCornerTabLayout.setIndicatorDrawableId(R.drawable.ui_bg_homepage_indicator_selector);
        mViewpager = bindView(R.id.vp_content);
        mViewpager.setNoScroll(true);
        // This fragment is both the refresh listener and the completion listener. onRefresh starts
        // loadData, which later reports completion through the stored helper.
        mStickyNavLayout.addRefreshListener(this);
        mStickyNavLayout.setCompleteListener(this);
        mStickyNavLayout.setRefreshType(StickyRefreshListenerHelper.RefreshCallbackType.ALL);
        mStickyNavLayout.setRefreshType(StickyNavLayout.RefreshType.REFRESH_HEADER);
        mStickyNavLayout.bindKeyViewId(R.id.sticky_top_view, 0, R.id.vp_content, R.id.load_more_view);

        initViewpager();
        mHomePageHelper.setInfiniteIndicator(infiniteIndicator);
    }

    private void initViewpager() {
        // The page count is PAGE_ITEMS.length, which is 2.
        mPagerAdapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(getChildFragmentManager(), PAGE_ITEMS.length) {
            @NonNull
            @Override
            protected XLBaseFragment createFragment(int position) {
                // Position 1 builds the growth fragment; 0 and any other position build the track
                // fragment with true.
                switch (position) {
                    case INDEX_PAGE_TRACK:
                        return IndexHomePageGrowFragment.newInstance(null);
                    default:
                        return IndexHomePageTrackFragment.newInstance(true);
                }
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return PAGE_ITEMS[position];
            }
        };
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a tab asks the parent's floating button to change for that position.
                mParent.getFab(IndexHomePageFragment.this).changeFab(position, IndexHomePageFragment.this);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewpager.setAdapter(mPagerAdapter);
        mCornerTabLayout.setupWithViewPager(mViewpager);
        // Called once the pager and adapter are both set, which is the point from which canInit
        // returns true.
        mInitHelper.executeInit();
    }

    @Override
    public void bindDatas() {
        loadData();
    }

    private void loadData() {
        // Runs 500 ms later on the UI thread. It then redraws the header and, if a pull-to-refresh
        // started this, tells the stored helper that the refresh is done. On the first bindDatas
        // the helper is still null.
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reSetChildInfo();
                if (mStickyRefreshHelper != null) {
                    mStickyRefreshHelper.refreshComplete(IndexHomePageFragment.this);
                }
            }
        }, 500);
    }

    @Override
    protected void registerEventSafe() {
        super.registerEventSafe();
        mChangeChildObservable = RxBusManager.getInstance().register(ChangeChildEvent.class);
        mChangeChildObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ChangeChildEvent>() {
                    @Override
                    public void call(ChangeChildEvent changeChildEvent) {
                        reSetChildInfo();
                    }
                });

        mChangeChildIconObservable = RxBusManager.getInstance().register(ChildIconChangeEvent.class);
        mChangeChildIconObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ChildIconChangeEvent>() {
                    @Override
                    public void call(ChildIconChangeEvent childIconChangeEvent) {
                        reSetChildInfo();
                    }
                });
    }

    @Override
    protected void unRegisterEventSafe() {
        super.unRegisterEventSafe();
        // The null checks cover unregistering when registerEventSafe never ran.
        if (mChangeChildObservable != null) {
            RxBusManager.getInstance().unregister(ChangeChildEvent.class, mChangeChildObservable);
        }
        if (mChangeChildIconObservable != null) {
            RxBusManager.getInstance().unregister(ChildIconChangeEvent.class, mChangeChildIconObservable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reSetChildInfo();
    }


    private ChangeChildDialog mChangeChildDialog;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ll_child_container) {
            changeChildDialog();
        } else if (v.getId() == R.id.iv_child_head) {
            XLRouteHelper.want("learnRecord/childInfo").go(this);
        }
    }

    /**
     * Refreshes the header first, then reuses one dialog instance, rebinding the current child
     * list each time. The dialog is shown only if it is not already showing.
     */
    private void changeChildDialog() {
        reSetChildInfo();
        if (mChangeChildDialog == null) {
            mChangeChildDialog = new ChangeChildDialog(getContext());
        }
        mChangeChildDialog.bindData(this, LoginManager.getInstance().getChildList());
        mChangeChildDialog.updateUI();
        if (!mChangeChildDialog.isShowing()) {
            mChangeChildDialog.show();
        }
    }

    @Override
    public boolean doAction(String action, Object data) {
        // Returns false before the views exist; otherwise it delegates to the fragment already
        // created for the current page.
        if (mViewpager == null || mPagerAdapter == null) {
            return false;
        }
        XLBaseFragment fragment = mPagerAdapter.getExistFragment(mViewpager.getCurrentItem());
        return XLBaseFragment.doAction(fragment, action, data);
    }

    @Override
    public void scrollToTop() {
        if (mStickyNavLayout != null) {
            mStickyNavLayout.scrollTo(0, 0);
        }
        if (mPagerAdapter != null) {
            XLBaseFragment baseFragment = mPagerAdapter.getCurrentPrimaryItem();
            dispatchScrollToTop(baseFragment);
        }
    }

    @Override
    public boolean onRefresh(StickyRefreshListenerHelper helper) {
        this.mStickyRefreshHelper = helper;
        loadData();
        return false;
    }

    @Override
    public void onRefreshComplete() {

    }

    /**
     * Routed through mInitHelper instead of touching the pager directly, so the switch waits on
     * canInit; passing false switches without the page scroll animation.
     */
    public void slideToTab(final int tabPos) {
        mInitHelper.pushInit(new Runnable() {
            @Override
            public void run() {
                if (mViewpager != null) {
                    mViewpager.setCurrentItem(tabPos, false);
                }
            }
        });
    }
}
