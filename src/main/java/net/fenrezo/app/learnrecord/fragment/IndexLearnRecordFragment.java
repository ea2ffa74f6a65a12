/*
 * Drives a learning-record home screen: a header with the user's daily title, level icon and
 * upgrade progress, a homework tip, and a four-page ViewPager of detail pages whose tabs appear in
 * two tab layouts that swap as the sticky layout reaches or leaves the top. Data comes from a
 * LearnRecordStatisticsHelper created in initParams; bindDatas, pull-to-refresh and the error
 * retry call indexInit, and the helper reports back through onSuccess, which redraws the header
 * only for states 2 and 5. Child-change and child-icon bus events are subscribed in onCreate and
 * unregistered in onDestroy. A child change resets the helper, redraws the header and forwards an
 * action to every page already created. The floating button opens one of two activities depending
 * on whether a parent is logged in, and a successful result from the parent one reloads state and
 * shows a Snackbar.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.common.event.ChangeChildEvent;
import net.fenrezo.android.common.event.ChildIconChangeEvent;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.redpoint.RedPointManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.common.widget.CornerTabLayout;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshViewHelper;
import net.fenrezo.android.ui.widget.stickylayout.header.TranslationRefreshHeader;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.activity.ParentCreateSmartQuestionActivity;
import net.fenrezo.app.learnrecord.activity.SmartCoachPropActivity;
import net.fenrezo.app.learnrecord.imp.HelperCallBack;
import net.fenrezo.app.learnrecord.model.ReBeadStudy;
import net.fenrezo.app.learnrecord.model.ReState;
import net.fenrezo.app.learnrecord.model.local.LearnSubject;
import net.fenrezo.app.learnrecord.util.LearnRecordStatisticsHelper;
import net.fenrezo.app.learnrecord.view.ChangeChildDialog;
import net.fenrezo.android.core.http.XLApiManager;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Serves as the helper's callback, the sticky layout's refresh and completion listener, and the
 * loading indicator's retry listener, so most loaded data reaches the screen through the
 * overridden callbacks near the end of the class.
 */
public class IndexLearnRecordFragment extends BaseMainFragment implements LoadingIndicatorView.IListener,
        StickyRefreshListenerHelper.OnRefreshCompleteListener,
        StickyRefreshListenerHelper.OnRefreshListener,
        StickyRefreshViewHelper.OnStickyStretchHeightListener, HelperCallBack {


    /**
     * Tab layout inside the scrolling header, visible while the sticky layout has not reached the
     * top.
     */
    CornerTabLayout mTabLayoutLearnRecordDay;

    /**
     * Second tab layout bound to the same ViewPager, shown in place of mTabLayoutLearnRecordDay
     * once the sticky layout reaches the top, so tab selection stays in sync between both.
     */
    XLTabLayoutV2 mTabLayoutLearnRecordDayTop;

    ImageView mIvLevelIcon;

    TextView mIvLevelName;

    RelativeLayout mRelativeLayout;

    ViewPager mViewpager;

    StickyNavLayout mLearnRecordIndexSticky;

    TranslationRefreshHeader mImageViewBg;

    TextView mTvHomeworkTip;

    LinearLayout mLlChildContainer;

    ImageView mIvLevelAbout;

    ProgressBar mPbUpgradeExperience;

    TextView mTvLevelExp;

    TextView mTvNextLevel;

    ImageView mIvChangeChild;

    LinearLayout mLlExpContainer;

    /**
     * Shadow moved to the pager's Y position and shown only while the top tab layout is in use.
     */
    View mShadow;

    /**
     * Created with a fixed count of 4, which must stay equal to the lengths of titleArray and
     * dayArray, since both are indexed by pager position.
     */
    FixCountFragmentPagerAdapter<XLBaseFragment> mPagerAdapter;

    /**
     * Page titles indexed by pager position, in the same order as dayArray.
     */
    public static final String[] titleArray = {"日", "周", "月", "本学期"};
    /**
     * Type handed to each detail page: position 0 creates a page of type 1, position 3 a page of
     * type 4.
     */
    public static final int[] dayArray = {1, 2, 3, 4};
    LearnRecordStatisticsHelper mIndexHelper;
    private ChangeChildDialog mChangeChildDialog;
    private Observable<ChangeChildEvent> mChangeChildObservable;
    private Observable<ChildIconChangeEvent> mChangeChildIconObservable;

    private XLPopup mRuluXLPopup;

    /**
     * Cleared inside the posted runnable after the first slide-in, so later tip updates show the
     * tip without animating it again.
     */
    private boolean isFirstShowHomeTip = true;

    /**
     * The arguments bundle is left empty; the fragment reads no arguments.
     */
    public static IndexLearnRecordFragment newInstance() {
        Bundle bundle = new Bundle();
        IndexLearnRecordFragment fragment = new IndexLearnRecordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscriptions start in onCreate, before initViews, so events can arrive while views are
        // unbound; the icon handler checks for that and onChangeChild checks the helper.
        registerObservable();
    }

    private void registerObservable() {
        mChangeChildObservable = RxBusManager.getInstance().register(ChangeChildEvent.class);
        // Delivered on the main thread because the handler redraws views.
        mChangeChildObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ChangeChildEvent>() {
            @Override
            public void call(ChangeChildEvent changeChildEvent) {
                onChangeChild();
            }
        });

        mChangeChildIconObservable = RxBusManager.getInstance().register(ChildIconChangeEvent.class);
        mChangeChildIconObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ChildIconChangeEvent>() {
            @Override
            public void call(ChildIconChangeEvent childIconChangeEvent) {
                if (mIvLevelIcon != null) {
                    ImageManager.bindImage(getActivity(), mIvLevelIcon, LoginManager.getInstance().getChildrenStudentIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
                }
            }
        });
    }

    /**
     * Called from onDestroy; each unregister is skipped when its observable was never registered.
     */
    private void unRegisterObservable() {
        if (mChangeChildObservable != null) {
            RxBusManager.getInstance().unregister(ChangeChildEvent.class, mChangeChildObservable);
        }
        if (mChangeChildIconObservable != null) {
            RxBusManager.getInstance().unregister(ChildIconChangeEvent.class, mChangeChildIconObservable);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_index_learn_record;
    }

    /**
     * One instance is passed to every detail page the adapter creates, so all four pages share it.
     */
    private LearnSubject mSubject = new LearnSubject();

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        // Every later use of mIndexHelper in onResume, bindDatas, refresh and retry relies on this
        // having run first; the helper reports results back through onSuccess and onError.
        mIndexHelper = new LearnRecordStatisticsHelper(this);
        mIndexHelper.setCallBack(this);
    }

    @Override
    protected void initViews() {

        mIvLevelIcon = bindViewWithClick(R.id.iv_level_icon);
        mIvLevelName = bindView(R.id.tv_level_name);
        mRelativeLayout = bindView(R.id.learn_record_top_view);

        mTabLayoutLearnRecordDay = bindView(R.id.tab_layout_learn_record_day);
        mTabLayoutLearnRecordDay.setIndicatorDrawableId(R.drawable.bg_corners_0cd3fe);
        mTabLayoutLearnRecordDayTop = bindView(R.id.tab_layout_learn_record_day_top);
        mViewpager = bindView(R.id.learn_record_scroll_view);
        mLearnRecordIndexSticky = bindView(R.id.learn_record_index_sticky);
        mImageViewBg = bindView(R.id.learn_record_load_more_view);
        mLlChildContainer = bindView(R.id.ll_child_container);

        mIvLevelAbout = bindViewWithClick(R.id.iv_level_about);

        mPbUpgradeExperience = bindView(R.id.pb_upgrade_experience);
        mTvLevelExp = bindView(R.id.tv_level_exp);
        mTvNextLevel = bindView(R.id.tv_next_level);
        mLlExpContainer = bindView(R.id.ll_exp_container);
        mShadow = bindView(R.id.view_shadow);

        // Refresh start and completion are routed to onRefresh and onRefreshComplete on this
        // fragment.
        mLearnRecordIndexSticky.addRefreshListener(this);
        mLearnRecordIndexSticky.setCompleteListener(this);
        mLearnRecordIndexSticky.setRefreshType(StickyRefreshListenerHelper.RefreshCallbackType.ALL);
        mLearnRecordIndexSticky.setRefreshType(StickyNavLayout.RefreshType.REFRESH_HEADER);

        mIvChangeChild = bindViewWithClick(R.id.iv_change_child);
        mTvHomeworkTip = bindViewWithClick(R.id.tv_homework_tip);
        // Tells the sticky layout which children are the header, the tab indicator, the scrolling
        // content and the refresh header; these ids must exist in fragment_index_learn_record.
        mLearnRecordIndexSticky.bindKeyViewId(
                R.id.learn_record_top_view,
                R.id.learn_record_indicator,
                R.id.learn_record_scroll_view,
                R.id.learn_record_load_more_view);

        // Applies a ripple background to the change-child button using the gray selector drawable.
        UIUtils.trySetRippleBg(mIvChangeChild, R.drawable.transparent_gray_selector);

        // The pager and its adapter must be set before the tab layouts and sticky listener depend
        // on them.
        initViewpager();
        mLearnRecordIndexSticky.setStickyHeight(DisplayUtil.dip2px(15));
        tabLayoutChange();

        // For non-parent logins the child container is hidden, so child switching is only
        // reachable by parents.
        if (!LoginManager.getInstance().isParent()) {
            mLlChildContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Uses a threshold of 0 dp, so the swap happens exactly when the header has scrolled fully
     * away and reverses as soon as it moves back.
     */
    private void tabLayoutChange() {
        mLearnRecordIndexSticky.setStickyNavLayoutListener(new StickyNavLayout.StickyNavLayoutScrollStateListener(DisplayUtil.dip2px(0)) {

            @Override
            public void onReachTop() {
                mTabLayoutLearnRecordDayTop.setVisibility(View.VISIBLE);
                mTabLayoutLearnRecordDay.setVisibility(View.GONE);
                mShadow.setY(mViewpager.getY());
                mShadow.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLeaveTop() {
                mTabLayoutLearnRecordDayTop.setVisibility(View.GONE);
                mTabLayoutLearnRecordDay.setVisibility(View.VISIBLE);
                mShadow.setVisibility(View.GONE);
            }

        });

    }

    /**
     * Slides the tip from 140 dp left of its place, overshoots 14 dp (10% of 140) to the right and
     * settles at 0 over 800 ms with deceleration; it becomes visible only when the animation
     * starts, so it is never seen at rest before sliding in.
     */
    private void initHomeworkTipAnim() {
        int xStart = -DisplayUtil.dip2px(140);
        float xMiddle = DisplayUtil.dip2px(140) * 0.1f;
        int xEnd = 0;

        ObjectAnimator animator = AnimUtil.generateTranslationXAnim(mTvHomeworkTip, xStart, xMiddle, xEnd);
        animator.setDuration(800);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mTvHomeworkTip.setVisibility(View.VISIBLE);
            }
        });
        animator.start();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterObservable();
    }

    /**
     * Lets the first onResume pass without loading, since bindDatas does the initial load; each
     * later resume re-queries permission data and the smart coach task count.
     */
    private boolean mIsResumeCalled;

    @Override
    public void onResume() {
        super.onResume();
        if (!mIsResumeCalled) {
            mIsResumeCalled = true;
            return;
        }
        mIndexHelper.getJurisdiction();
        mIndexHelper.fetchSmartCoachTaskCount();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initViewpager() {

        // Each page is created on demand from its position, mapped through dayArray to a type.
        mPagerAdapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(getChildFragmentManager(), 4) {
            @NonNull
            @Override
            protected XLBaseFragment createFragment(int position) {
                int type = dayArray[position];
                return LearnRecordDetailFragment.newInstance(type, mSubject);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titleArray[position];
            }
        };
        mViewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Remembered for doAction's floating-button query and for the parent's action bar
                // layout.
                mCurrentPosition = position;
                // The floating button is refreshed so it reflects the newly selected page's answer
                // to ACTION_IS_SHOW_FAB; skipped when there is no parent.
                if (mParent != null) {
                    mParent.getFab(IndexLearnRecordFragment.this).refreshFabVisual(IndexLearnRecordFragment.this);
                }
            }
        });
        mViewpager.setAdapter(mPagerAdapter);
        mTabLayoutLearnRecordDay.setupWithViewPager(mViewpager);
        mTabLayoutLearnRecordDayTop.setupWithViewPager(mViewpager);
    }

    @Override
    public void bindDatas() {
        // indexInit starts loading while updateUI draws whatever the helper already holds; missing
        // data hides the tip and leaves the level header untouched until onSuccess redraws it.
        mIndexHelper.indexInit();
        updateUI();
    }

    private int mCurrentPosition;

    /**
     * Pending homework takes priority over completed: with 3 pending and 5 finished it shows
     * pending 3 with an icon; with 0 and 5 it shows finished 5 without icon; with 0 and 0, or no
     * state, the tip is hidden.
     */
    private void updateHomeworkTip() {
        ReState state = mIndexHelper.getState();

        if (state == null) {
            mTvHomeworkTip.setVisibility(View.GONE);
            return;
        }

        if (state.getNonFinishCount() > 0) {
            mTvHomeworkTip.setText(String.format(Locale.CHINESE, "待交作业 : %s", state.getNonFinishCount()));
            mTvHomeworkTip.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_un_hand_in_homework, 0, 0, 0);
        } else if (state.getFinishedCount() > 0) {
            mTvHomeworkTip.setText(String.format(Locale.CHINESE, "已完成作业 : %s", state.getFinishedCount()));
            mTvHomeworkTip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            mTvHomeworkTip.setVisibility(View.GONE);
            return;
        }

        if (isFirstShowHomeTip) {
            // Posted to the view's queue so the translation runs after the current layout pass
            // rather than immediately.
            mTvHomeworkTip.post(new Runnable() {
                @Override
                public void run() {
                    initHomeworkTipAnim();
                    isFirstShowHomeTip = false;
                }
            });
        } else {
            mTvHomeworkTip.setVisibility(View.VISIBLE);
        }
    }

    private void updateUI() {
        updateHomeworkTip();
        updateLevelView();
        // The change-child button appears only when the login has two or more children.
        mIvChangeChild.setVisibility(LoginManager.getInstance().getChildCount() < 2 ? View.GONE : View.VISIBLE);
        if (mParent != null) {
            mParent.setActionBarLayout(mCurrentPosition);
        }
    }

    /**
     * Returns without touching any view when the study data or its wrapper is missing, so the
     * previous header stays on screen.
     */
    private void updateLevelView() {
        ReBeadStudy reBeadStudy = mIndexHelper.getReBeadStudy();

        if (reBeadStudy == null) {
            return;
        }

        ReBeadStudy.WrapperBean wrapper = reBeadStudy.getWrapper();

        if (wrapper == null) {
            return;
        }

        //背景
        mImageViewBg.setImageResource(CommonUtil.isZero(wrapper.getSex()) ? R.mipmap.bg_learn_record_boy_blue : R.mipmap.bg_learn_record_girl_red);

        // Parents see the selected child's name; other logins see their own user name.
        String userName = LoginManager.getInstance().isParent() ?
                LoginManager.getInstance().getChildrenStudentName() :
                LoginManager.getInstance().getUserName();

        mIvLevelName.setText(String.format(Locale.CHINESE, "%s今日称号:%s", userName, wrapper.getPerformanceName()));

        // Level 1 hides the progress bar and its labels; any other level shows progress out of
        // 100, for example a progress of 40 fills the bar to 40 and shows "40/100" with the next
        // level's name.
        if (wrapper.getPerformanceLevel() == 1) {
            mPbUpgradeExperience.setVisibility(View.GONE);
            mLlExpContainer.setVisibility(View.GONE);
        } else {
            mPbUpgradeExperience.setVisibility(View.VISIBLE);
            mLlExpContainer.setVisibility(View.VISIBLE);

            mPbUpgradeExperience.setProgress(wrapper.getUpgradeProgress());
            mPbUpgradeExperience.setMax(100);

            mTvLevelExp.setText(String.format(Locale.CHINESE, "%d/100", wrapper.getUpgradeProgress()));
            mTvNextLevel.setText(String.format(Locale.CHINESE, "(下一等级:%s)", wrapper.getNextPerformanceName()));
        }

        mIvLevelIcon.setImageResource(getLevelIconResId(wrapper.getPerformanceLevel()));
        mIvLevelAbout.setVisibility(View.VISIBLE);
    }

    /**
     * Maps levels 1 to 5 to their big icons; any other value, including 0 or a negative number,
     * falls back to the level 5 icon.
     */
    private int getLevelIconResId(int level) {
        switch (level) {
            case 1:
                return R.mipmap.lr_icon_zhuangyuan_big;
            case 2:
                return R.mipmap.lr_icon_jinshi_big;
            case 3:
                return R.mipmap.lr_icon_juren_big;
            case 4:
                return R.mipmap.lr_icon_xiucai_big;
            case 5:
                return R.mipmap.lr_icon_tongsheng_big;
            default:
                return R.mipmap.lr_icon_tongsheng_big;
        }
    }

    @Override
    public boolean doAction(String action, Object object) {
        if (TextUtils.equals(action, "ACTION_ON_FAB_CLICK")) {
            if (LoginManager.getInstance().isParent()) {
                ParentCreateSmartQuestionActivity.start(this, true);
            } else {
                SmartCoachPropActivity.start(getActivity());
            }
        } else if (TextUtils.equals(action, "ACTION_IS_SHOW_FAB")) {
            if (mPagerAdapter == null) {
                return false;
            } else {
                return XLBaseFragment.doAction(mPagerAdapter.getExistFragment(mCurrentPosition), action, object);

            }
        }

        return false;

    }

    @Override
    public void onError(int state) {


    }

    /**
     * Only state codes 2 and 5 trigger a header redraw; other codes, and all errors, leave the
     * screen unchanged.
     */
    @Override
    public void onSuccess(int state) {
        if (state == 2
                || state == 5) {
            updateUI();
        }
    }

    @Override
    public void onErrorReLoadData() {
        // Retry from the loading indicator restarts the same load as bindDatas.
        mIndexHelper.indexInit();
    }

    @Override
    public void onClick(View v) {
        // Handles only the four views bound with bindViewWithClick in initViews.
        int i = v.getId();
        if (i == R.id.iv_level_about) {
            // The popup is built on the first tap and reused afterwards.
            initRulePop();
            mRuluXLPopup.showAtLocation();

        } else if (i == R.id.iv_change_child) {
            changeChildDialog();

        } else if (i == R.id.iv_level_icon) {
            //点击等级图标
            CommonWebViewActivity.from(this)
                    .url(ConfigManager.generateLearnReport(ConfigManager.ReportDuration.day, new Date().getTime()))
                    .hideTitle(true).enablePullRefresh(false).isLimitShare(UserLimitManager.getInstance().isUserLimit("202020"))
                    .go();

        } else if (i == R.id.tv_homework_tip) {
            ReState mState = mIndexHelper.getState();
            if (mState == null) {
                return;
            }

            // When both counts are zero no IS_COMPLETE entry is added and the homework list opens
            // without it.
            HashMap<String, String> params = new HashMap<>();

            if (mState.getNonFinishCount() > 0) {
                params.put("IS_COMPLETE", "0");
            } else if (mState.getFinishedCount() > 0) {
                params.put("IS_COMPLETE", "1");
            }

            XLRouteHelper.want("homeWork/homeworkParentList", params).by(getContext()).go();

        }
    }


    /**
     * The dialog is created once and reused, but the child list is rebound on every open so it
     * reflects the current children.
     */
    private void changeChildDialog() {
        if (mChangeChildDialog == null) {
            mChangeChildDialog = new ChangeChildDialog(getContext());
        }

        mChangeChildDialog.bindData(this, LoginManager.getInstance().getChildList());
        mChangeChildDialog.updateUI();
        if (!mChangeChildDialog.isShowing()) {
            mChangeChildDialog.show();
        }

    }

    /**
     * Builds a full-screen popup whose web view loads the rule page through mapHost; tapping
     * anywhere on its content or the close icon dismisses it.
     */
    private void initRulePop() {
        if (mRuluXLPopup != null) {
            return;
        }

        mRuluXLPopup = new XLPopup.Builder(getContext(), mIvLevelAbout)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setLayout(R.layout.lr_level_tip_layout)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View contentView, final PopupWindow popupWindow) {
                        View.OnClickListener onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        };

                        WebView webView = (WebView) contentView.findViewById(R.id.wb_level_rule);
                        webView.getSettings().setLoadWithOverviewMode(true);
                        webView.loadUrl(XLApiManager.ready().mapHost("http://act.example/growing/rule.html"));

                        contentView.setOnClickListener(onClickListener);
                        contentView.findViewById(R.id.iv_close_level_tip).setOnClickListener(onClickListener);
                    }
                }).build();
    }

    /**
     * Runs on ChangeChildEvent; when the helper does not exist yet the event is ignored.
     */
    private void onChangeChild() {
        if (mIndexHelper == null) {
            return;
        }
        mIndexHelper.onIndexChangeChild();
        updateUI();

        SparseArray<XLBaseFragment> existFragments = mPagerAdapter.getExistFragments();

        if (CommonUtil.isEmpty(existFragments)) {
            return;
        }

        // Only pages already created by the adapter receive ACTION_CHANGE_CHILD; null slots are
        // skipped.
        for (int i = 0; i < existFragments.size(); i++) {
            XLBaseFragment fragment = existFragments.valueAt(i);
            if (fragment != null) {
                fragment.doAction("ACTION_CHANGE_CHILD", "");
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result under ParentCreateSmartQuestionActivity.PARAM_REQUEST_CODE
        // reloads the homework state and shows the confirmation.
        if (requestCode == ParentCreateSmartQuestionActivity.PARAM_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Reloads homework state so the tip reflects the question just created, then shows the
            // confirmation.
            mIndexHelper.obtainState();
            toastButton();
        }
    }

    private void toastButton() {

        // LENGTH_INDEFINITE keeps the message up until the user taps the action, which dismisses
        // it; the listener itself does nothing.
        Snackbar.make(rootView, "已布置\n您可以提醒孩子在云教学app中练习了", Snackbar.LENGTH_INDEFINITE)
                .setAction("知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    /**
     * Reloads the index data; for parents the R_COACH red point is disabled and updated, otherwise
     * red points are refreshed from the server. Returning true reports the refresh as handled.
     */
    @Override
    public boolean onRefresh(StickyRefreshListenerHelper helper) {

        mIndexHelper.indexInit();
        if (LoginManager.getInstance().isParent()) {
            RedPointManager.getInstance().disableAndUpdateRedNode("R_COACH");
        } else {
            RedPointManager.getInstance().updateFromServer();
        }
        return true;
    }

    @Override
    public void onRefreshComplete() {

    }

    @Override
    public void onStretchHeight(int height) {

    }

    @Override
    public void scrollToTop() {

    }

    /**
     * Returns null until initParams has run.
     */
    public LearnRecordStatisticsHelper getIndexHelper() {
        return mIndexHelper;
    }
}
