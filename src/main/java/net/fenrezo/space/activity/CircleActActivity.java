/*
 * Shows one activity post as a collapsing header over five tabbed pages, and lets the user join,
 * leave, edit, delete, manage or ban from a title-bar menu and a floating button. initParams takes
 * the post and school ids from the notification or from the launching intent, then initViews
 * builds the pager and asks the server for the post detail, whose response drives the header, the
 * menu icon and the button. Two RxBus subscriptions made in onCreate keep the join summary and
 * join status in sync, and onDestroy releases them. Changes are passed back to list screens as
 * CircleListEvent or CircleActListEvent, depending on which bean opened the screen.
 */
package net.fenrezo.space.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.utils.FabUtil;
import net.fenrezo.android.ui.tools.IAppbarOffsetProvider;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.ActAddOrWaiteEvent;
import net.fenrezo.space.events.ActRefreshEvent;
import net.fenrezo.space.events.CirCleUserDescEvent;
import net.fenrezo.space.events.CircleActJoinEvent;
import net.fenrezo.space.events.CircleActListEvent;
import net.fenrezo.space.events.CircleDeleteEvent;
import net.fenrezo.space.events.CircleListEvent;
import net.fenrezo.space.fragment.CircleActContentFragment;
import net.fenrezo.space.fragment.CircleActStatusFragment;
import net.fenrezo.space.fragment.CircleFragment;
import net.fenrezo.space.fragment.CircleMediaFragment;
import net.fenrezo.space.fragment.CircleStarFragment;
import net.fenrezo.space.interfaces.IComment;
import net.fenrezo.space.model.M_ActivityBean;
import net.fenrezo.space.model.M_CircleRegisterDetail;
import net.fenrezo.space.model.M_Evaluation;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.BanHelper;
import net.fenrezo.space.util.CircleLimitHelper;
import net.fenrezo.space.util.CircleUtils;

import rx.functions.Action1;
import rx.Observable;

@XLRouteAnno("circle/activityDetail")
public class CircleActActivity extends XLBaseNotifyActivity implements AppBarLayout.OnOffsetChangedListener, ViewPager.OnPageChangeListener, IAppbarOffsetProvider, IComment {
    //新建动态可选参数
    public final static int POST_NO_IMG = 1001;
    public final static int POST_IMG_VIDEO = 1002;
    //编辑动态参数
    public final static int POST_EDIT = 1004;
    //删除动态标记
    public final static int POST_DELETE = 1006;
    //参加活动标记
    public final static int POST_JOIN = 1005;
    public static final int CIRCLE_DELETE = 1007;
    /**
     * Keys that identify menu options; showDeletePop adds them and its listener switches on them.
     */
    private static final String CMD_MANAGE = "CircleActActivity.CMD_MANAGE";
    private static final String CMD_EDIT_ACT = "CircleActActivity.EDIT";
    private static final String CMD_EXIT_ACT = "CircleActActivity.EXIT";
    private static final String CMD_DELETE_ACT = "CircleActActivity.DELETE";
    private static final String CMD_BAN = "CircleActActivity.BAN";

    /**
     * Fixed-size adapter whose page count is the length of mTittlesWithVideo; pages are built
     * lazily and read back through getExistFragment.
     */
    private FixCountFragmentPagerAdapter<XLBaseFragment> mPagerAdapter;

    private XLTabLayout mXLTabLayout;
    private ViewPager mViewPager;
    private ImageView mIvActContent;
    private XLActionbarLayout mXLActionbarLayout;
    private ImageView mTitleRightImageView;

    /**
     * Set only from the "data" intent extra or, after an edit, from the fresh server detail;
     * updates for this bean go out as CircleListEvent.
     */
    private RE_PostDetail.PostDetailBean mPostInfoDetail;
    /**
     * Latest post detail returned by getActDetail; it stays null until the first successful
     * response, so the handlers that read it check for null first.
     */
    private RE_PostDetail.PostDetailBean mWrapperBean;
    /**
     * Set only from the "act_bean" extra; updates for this bean go out as CircleActListEvent on
     * both buses.
     */
    private M_ActivityBean mActivityBean;

    private Observable mJoinObservable;
    private Observable<ActAddOrWaiteEvent> mAddOrWaiteEventObservable;

    private FloatingActionButton mFloatingActionButton;
    private AppBarLayout mAppBarLayout;
    /**
     * Holds the last vertical offset reported by the app bar, not its height, and getOffset hands
     * it out.
     */
    private int mAppbarHeight;

    public String mPostId;
    public String mSchoolId;

    /**
     * Participants from the latest join event, plus their total in mCheckCount; leaving the
     * activity removes the current user from both.
     */
    private ArrayList<M_CircleRegisterDetail.CheckBean> mCheckBeans;
    private int mCheckCount;
    private BanHelper mBanHelper;

    private boolean isAdmin;
    private boolean canBan;
    /**
     * Tab titles, in the same order as the pages built in createFragment.
     */
    private static String[] mTittlesWithVideo = {"活动内容", "精华", "相册", "活动之星", "参加情况"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_act);
        // Registration paired with the unRegisterFragment call in onDestroy.
        IUpload.Fetcher.getInstance().registerFragment(getSupportFragmentManager());
        registerObservable();
    }

    private void registerObservable() {
        // Each join event replaces the participant list and count, rebuilds the "names plus count"
        // summary, and pushes it to whichever screen opened this one.
        mJoinObservable = RxBusManager.getInstance().register(CircleActJoinEvent.class);
        mJoinObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .onBackpressureBuffer()
                .subscribe(new Action1<CircleActJoinEvent>() {
                    @Override
                    public void call(CircleActJoinEvent circleActJoinEvent) {
                        // A new list on each event, so entries from an earlier event never pile
                        // up.
                        mCheckBeans = new ArrayList<>();
                        if (!CommonUtil.isEmpty(circleActJoinEvent.mPassPeopleList)) {
                            mCheckBeans.addAll(circleActJoinEvent.mPassPeopleList);
                        }
                        mCheckCount = circleActJoinEvent.mPassPeopleCount;

                        // The summary is built twice in this handler when opened from a
                        // notification. getUsec reverses a copy, so both calls show the names in
                        // the same order.
                        String usec = getUsec(mCheckBeans, mCheckCount);
                        if (mIsFromNotification) {
                            RxBusManager.getInstance().post(new CirCleUserDescEvent(mPostId,
                                    getUsec(mCheckBeans, mCheckCount)));
                        }
                        // Branch order picks one target: a post-detail origin gets a list refresh,
                        // an activity-bean origin gets the updated bean, and with neither the raw
                        // count and summary are sent.
                        if (mPostInfoDetail != null) {
                            mPostInfoDetail.getPostInfo().getActivity().setUserDescription(usec);
                            RxBusManager.getInstance().post(new CircleListEvent(mPostId, mPostInfoDetail,
                                    CircleListEvent.ACT_REFRESH, 4));
                        } else if (mActivityBean != null) {
                            mActivityBean.setUserDescription(usec);
                            RxBusManager.getInstance().post(new CircleActListEvent(mPostId, mActivityBean));

                        } else {
                            RxBusManager.getInstance().post(new CircleActListEvent(mPostId, mCheckCount, usec));
                        }
                    }
                });
        // Keeps the cached join status and the menu icon in step with join results, including the
        // event posted by turnToPostMediaActivity after this user joins.
        mAddOrWaiteEventObservable = RxBusManager.getInstance().register(ActAddOrWaiteEvent.class);
        mAddOrWaiteEventObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<ActAddOrWaiteEvent>() {

                    @Override
                    public void call(ActAddOrWaiteEvent event) {
                        // Events that arrive before the detail has loaded are dropped, since there
                        // is no status to update yet.
                        if (mTitleRightImageView == null || mWrapperBean == null || mWrapperBean.getPostInfo() == null || mWrapperBean.getPostInfo().getActivity() == null) {
                            return;
                        }
                        // Type 2 stores join status "2" and hides the menu icon, type 1 stores "1"
                        // and shows it; any other type changes nothing.
                        if (2 == event.type) {
                            mWrapperBean.getPostInfo().getActivity().setJoinStatus("2");
                            mTitleRightImageView.setVisibility(View.GONE);
                        } else if (1 == event.type) {
                            mWrapperBean.getPostInfo().getActivity().setJoinStatus("1");
                            mTitleRightImageView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }


    public String getPostId() {
        return mPostId;
    }

    public String getSchoolId() {
        return mSchoolId;
    }


    /**
     * Builds a summary from up to three names, last entry first, followed by the count. Example:
     * list A,B,C,D with count 7 gives "D,C,B等 7人已报名"; list A,B with count 2 gives "B,A 2人已报名". An
     * empty or null list gives "" with no count at all.
     */
    private String getUsec(ArrayList<M_CircleRegisterDetail.CheckBean> beans, int count) {
        StringBuilder result = new StringBuilder();
        if (!CommonUtil.isEmpty(beans)) {
            // The list is reversed on a copy, so the caller's list keeps its order and every call
            // gives the same result.
            beans = new ArrayList<>(beans);
            Collections.reverse(beans);
            for (int i = 0; i < beans.size() && i < 3; i++) {
                M_CircleRegisterDetail.CheckBean checkBean = beans.get(i);
                result.append(checkBean.realName);
                // A comma follows every name except the third and the last; the marker goes after
                // the third name only when more than two names are listed.
                if (i != 2 && i != beans.size() - 1) {
                    result.append(",");
                } else if (beans.size() > 2 && i == 2) {
                    result.append("等");
                }
            }
            // The count comes from the parameter, not the list size, so it can exceed the three
            // names shown.
            result.append(String.format(" %d人已报名", count));
        }
        return result.toString();
    }

    @Override
    protected void initParams() {
        super.initParams();
        Bundle extras = getIntent().getExtras();
        // Notification ids are set first; an intent extra read below, if present, overwrites them.
        if (mIsFromNotification) {
            mPostId = getNotifyId();
            mSchoolId = getNotifyParam("schoolId");
        }
        // With no extras, the notification ids, or nulls, are all the screen has.
        if (extras == null) {
            return;
        }
        // "data" is checked before "act_bean", and the first match wins, so at most one of
        // mPostInfoDetail and mActivityBean is set here.
        Serializable serializable = extras.getSerializable("data");
        if (serializable != null && serializable instanceof RE_PostDetail.PostDetailBean) {
            initByPostDetail((RE_PostDetail.PostDetailBean) serializable);
            return;
        }
        serializable = extras.getSerializable("act_bean");
        if (serializable != null && serializable instanceof M_ActivityBean) {
            initByActBean((M_ActivityBean) serializable);
            return;
        }

    }

    /**
     * Takes the ids from the nested post info, which is assumed to be present whenever the bean is
     * not null.
     */
    private void initByPostDetail(RE_PostDetail.PostDetailBean postDetail) {
        mPostInfoDetail = postDetail;
        if (mPostInfoDetail != null) {
            mPostId = mPostInfoDetail.getPostInfo().getPostId();
            mSchoolId = mPostInfoDetail.getPostInfo().getSchoolId();
        }
    }

    private void initByActBean(M_ActivityBean actBean) {
        mActivityBean = actBean;
        if (mActivityBean != null) {
            mPostId = mActivityBean.getPostId();
            mSchoolId = mActivityBean.getSchoolId();
        }
    }


    @Override
    protected void initViews() {
        mIvActContent = (ImageView) bindView(R.id.iv_act_content);
        mXLTabLayout = (XLTabLayout) bindView(R.id.tabLayout_act);
        mViewPager = (ViewPager) bindView(R.id.vp_circle_act);
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.actionbar_act_detail);
        StatusBarUtil.setTransparent(this, new View[]{mXLActionbarLayout});
        mFloatingActionButton = (FloatingActionButton) bindViewWithClick(R.id.iv_act_select);
        mAppBarLayout = (AppBarLayout) bindView(R.id.ll_act_appBarLayout);
        // Fetched before the request starts, because the response handlers change its visibility.
        mTitleRightImageView = mXLActionbarLayout.getTitleRightImageView();
        mAppBarLayout.addOnOffsetChangedListener(this);
        // Starting value; the first offset callback replaces it.
        mAppbarHeight = mAppBarLayout.getHeight();
        // The pager is built before the detail request so that changeFabStatus, called from
        // bindData, has an adapter to query.
        generateFragmentPagerAdapter();
        getActDetail(false);
        mBanHelper = new BanHelper(rootView, this);
        mBanHelper.prepare();
    }


    private void generateFragmentPagerAdapter() {
        // Positions 0 to 3 map to fixed fragments and every other position, here only 4, falls to
        // the participation page; the two pages keyed by "4:" plus the post id need mPostId to be
        // set by initParams first.
        mPagerAdapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(getSupportFragmentManager(), mTittlesWithVideo.length) {
            @NonNull
            @Override
            protected XLBaseFragment createFragment(int position) {
                switch (position) {
                    case 0:
                        return CircleActContentFragment.newInstance();
                    case 1:
                        return CircleFragment.newInstance("4:" + mPostId, "", "2", "0", "", false, false, "2", "1");
                    case 2:
                        return CircleMediaFragment.newInstance();
                    case 3:
                        return CircleStarFragment.newInstance("4:" + mPostId);
                    default:
                        return CircleActStatusFragment.newInstance(mPostId, mSchoolId);
                }
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTittlesWithVideo[position];
            }
        };
        mViewPager.setAdapter(mPagerAdapter);
        // With five pages, a limit of 4 keeps every page alive from any position, so
        // getExistFragment can return pages that are not on screen.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.addOnPageChangeListener(this);
        mXLTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
    }


    @Override
    public void onPageScrolled(int position, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page changes recheck the button, since only the first page can show it.
        changeFabStatus();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Shows the floating button only on page 0, and only when publishing is not limited and the
     * content fragment reports it can publish. If that fragment does not exist yet, the instanceof
     * test fails and the button is hidden.
     */
    public void changeFabStatus() {
        int fabDisplay;

        int currentItem = mViewPager != null ? mViewPager.getCurrentItem() : 0;
        switch (currentItem) {
            case 0:
                // 发布权限
                Fragment existFragment = mPagerAdapter.getExistFragment(0);
                boolean canPublish = false;
                if (existFragment instanceof CircleActContentFragment) {
                    canPublish = !CircleLimitHelper.isPublishCommentLimit() && ((CircleActContentFragment) existFragment).isPublish();
                }
                fabDisplay = canPublish ? View.VISIBLE : View.GONE;
                mFloatingActionButton.setVisibility(fabDisplay);
                break;
            case 1:
            case 2:
            case 3:
            default:
                mFloatingActionButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Loads the post detail for mPostId and applies it through bindData. When isEdit is true it
     * also copies the edited fields into mActivityBean, makes the fresh detail the new
     * mPostInfoDetail, and broadcasts both so list screens refresh.
     */
    public void getActDetail(final boolean isEdit) {
        displayLoadingDlg("正在加载中...");
        String id = null;
        // Only the parent role sends an id with the request; every other role sends null.
        if (LoginManager.getInstance().isParent()) {
            id = LoginManager.getInstance().getIdByRole();
        }

        Api.ready.getPostDetail(mPostId, id).request((new ReqCallBack<RE_PostDetail>() {
            @Override
            public void onReqSuccess(RE_PostDetail result) {
                dismissLoadingDlg();
                // A missing result or detail hides both the menu icon and the button, so no action
                // can run without data.
                if (result == null) {
                    mTitleRightImageView.setVisibility(View.GONE);
                    mFloatingActionButton.setVisibility(View.GONE);
                    return;
                }
                mWrapperBean = result.getPostDetail();
                if (mWrapperBean == null) {
                    mTitleRightImageView.setVisibility(View.GONE);
                    mFloatingActionButton.setVisibility(View.GONE);
                    return;
                }

                bindData(mWrapperBean.getPostInfo().getActivity());

                if (isEdit) {
                    // Only the shown fields (topic, times, address, picture, video) are copied;
                    // the rest of the bean keeps its old values.
                    if (mActivityBean != null) {
                        mActivityBean.setTopic(mWrapperBean.getPostInfo().getActivity().getTopic());
                        mActivityBean.setStartTime(mWrapperBean.getPostInfo().getActivity().getStartTime());
                        mActivityBean.setEndTime(mWrapperBean.getPostInfo().getActivity().getEndTime());
                        mActivityBean.setAddress(mWrapperBean.getPostInfo().getActivity().getAddress());
                        mActivityBean.setPicture(mWrapperBean.getPostInfo().getActivity().getPicture());
                        mActivityBean.setAddVideo(mWrapperBean.getPostInfo().getActivity().getAddVideo());
                        RxBusManager.getInstance().post(new CircleActListEvent(mPostId, mActivityBean));
                        EventBusManager.post(new CircleActListEvent(mPostId, mActivityBean));
                    }
                    mPostInfoDetail = mWrapperBean;
                    RxBusManager.getInstance().post(new CircleListEvent(mPostId, mPostInfoDetail,
                            CircleListEvent.ACT_REFRESH, 4));
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
                dismissLoadingDlg();
                // On failure the menu icon is hidden and the server message is shown, with a fixed
                // text when the message is empty.
                mTitleRightImageView.setVisibility(View.GONE);
                if (TextUtils.isEmpty(errorMessage)) {
                    showToast("数据加载失败");
                } else {
                    showToast(errorMessage);
                }
            }
        }));
    }

    /**
     * Sets the header image, title and menu-icon visibility from the activity data. It reads
     * mWrapperBean, so it must run after that field is set.
     */
    private void bindData(M_ActivityBean bean) {
        if (bean == null) {
            return;
        }
        if (!TextUtils.isEmpty(bean.getPicture())) {
            ImageManager.bindImage(mIvActContent, bean.getPicture(), new ImageOption(R.mipmap.ic_default_bg));
        }
        isAdmin = bean.isIsAdmin();
        // Visibility is decided in steps: admins always see the menu icon, others only with join
        // status "1", and canBan then forces it visible. For example, a non-admin with status "2"
        // who may ban still sees it.
        if (isAdmin) {
            mTitleRightImageView.setVisibility(View.VISIBLE);
        } else {
            mTitleRightImageView.setVisibility("1".equals(bean.getJoinStatus()) ? View.VISIBLE : View.GONE);
        }
        // Banning is offered only when the post info flags it and the post does not belong to the
        // current user.
        canBan = CommonUtil.isOne(mWrapperBean.getPostInfo().getIsBannedTalk()) && !CommonUtil.isOne(mWrapperBean.getPostInfo().getIsMyself());
        if (canBan) {
            mTitleRightImageView.setVisibility(View.VISIBLE);
        }
        mXLActionbarLayout.setTitle(bean.getTopic());
        mXLActionbarLayout.getTitleTextView().setShadowLayer(5f, 5f, 5f, getResources().getColor(R.color.black_alpha40));

        changeFabStatus();
    }


    /**
     * Hands the edit intent, with the latest detail and the "4:"-prefixed space id, to the page-0
     * fragment as action "1004", then switches to that page. Nothing happens before the detail has
     * loaded.
     */
    public void editActivity() {
        if (mWrapperBean == null) {
            return;
        }
        Intent intent = new Intent(this, CirclePostActivityActivity.class);
        intent.putExtra("activity", mWrapperBean);
        intent.putExtra("space_id", "4:" + mPostId);
        intent.putExtra("space_name", "活动空间");
        XLBaseFragment.doAction(mPagerAdapter.getExistFragment(0), "1004", intent);
        mViewPager.setCurrentItem(0);
    }

    @Override
    protected void onDestroy() {
        // Releases everything registered in onCreate and initViews, so the bus stops delivering
        // events to a finished activity.
        mAppBarLayout.removeOnOffsetChangedListener(this);
        if (mJoinObservable != null) {
            RxBusManager.getInstance().unregister(CircleActJoinEvent.class, mJoinObservable);
        }
        if (mAddOrWaiteEventObservable != null) {
            RxBusManager.getInstance().unregister(ActAddOrWaiteEvent.class, mAddOrWaiteEventObservable);
        }
        IUpload.Fetcher.getInstance().unRegisterFragment(getSupportFragmentManager());
        super.onDestroy();
    }

    /**
     * Builds the title-bar menu from the flags set in bindData: admins get manage, edit and
     * dissolve; everyone else gets leave; ban is added when canBan is true.
     */
    public void showDeletePop() {
        List<KeyValuePair> options = new ArrayList<>(1);
        if (isAdmin) {
            options.add(new KeyValuePair(CMD_MANAGE, "管理员团队"));
            options.add(new KeyValuePair(CMD_EDIT_ACT, "编辑活动"));
            options.add(new KeyValuePair(CMD_DELETE_ACT, "解散活动"));
        } else {
            options.add(new KeyValuePair(CMD_EXIT_ACT, "退出活动"));
        }
        if (canBan) {
            options.add(new KeyValuePair(CMD_BAN, "禁言"));
        }
        XLMenuPopup.Builder builder = new XLMenuPopup.Builder(this, mTitleRightImageView);
        XLMenuPopup menuPopup = builder.setOptionList(options)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String key, String value) {
                        switch (key) {
                            case CMD_MANAGE:
                                AddActivityManagerActivity.start(CircleActActivity.this, mPostId);
                                break;
                            case CMD_EDIT_ACT:
                                editActivity();
                                break;
                            case CMD_EXIT_ACT:
                                new XLAlertPopup.Builder(CircleActActivity.this, mTitleRightImageView).setTitle("是否确认退出活动").setNegativeText("取消").setPositiveText("退出").setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                                    @Override
                                    public void onClick(View view, boolean isPositiveClick) {
                                        if (isPositiveClick) {
                                            // After the server confirms leaving, the current user
                                            // is removed from the participant list, the summary is
                                            // rebuilt for every bean that opened this screen, and
                                            // the activity closes.
                                            CircleUtils.deleteRegisterComment(CircleActActivity.this, mPostId, new CircleUtils.Callback() {
                                                @Override
                                                public void callBack() {
                                                    // A notification origin has no list row to refresh,
                                                    // so the list event is skipped there.
                                                    if (!mIsFromNotification && mPostInfoDetail != null) {
                                                        RxBusManager.getInstance().post(new CircleListEvent(mPostId, mPostInfoDetail,
                                                                CircleListEvent.TYPE_REFRESH, 4));
                                                    }
                                                    if (!CommonUtil.isEmpty(mCheckBeans)) {
                                                        for (M_CircleRegisterDetail.CheckBean checkBean : mCheckBeans) {
                                                            // Breaking right after remove ends the loop before
                                                            // the for-each iterator can see the changed list;
                                                            // only the first matching entry is removed.
                                                            if (checkBean.userId.equals(LoginManager.getInstance().getUserId())) {
                                                                mCheckBeans.remove(checkBean);
                                                                mCheckCount--;
                                                                break;
                                                            }
                                                        }
                                                        if (mIsFromNotification) {
                                                            RxBusManager.getInstance().post(new CirCleUserDescEvent(mPostId,
                                                                    getUsec(mCheckBeans, mCheckCount)));
                                                        }
                                                        if (mPostInfoDetail != null) {
                                                            mPostInfoDetail.getPostInfo().getActivity().setUserDescription(getUsec(mCheckBeans, mCheckCount));
                                                            RxBusManager.getInstance().post(new CircleListEvent(mPostId, mPostInfoDetail,
                                                                    CircleListEvent.ACT_REFRESH, 4));

                                                        }
                                                        // The bean gets the new count as a string, the
                                                        // rebuilt summary and join flag "0", and is posted
                                                        // on both buses.
                                                        if (mActivityBean != null) {
                                                            mActivityBean.setUserCount(mCheckCount + "");
                                                            mActivityBean.setUserDescription(getUsec(mCheckBeans, mCheckCount));
                                                            mActivityBean.setIsJoin("0");
                                                            RxBusManager.getInstance().post(new CircleActListEvent(mPostId, mActivityBean));
                                                            EventBusManager.post(new CircleActListEvent(mPostId, mActivityBean));
                                                        }
                                                    }
                                                    // The screen closes even when there was no
                                                    // participant list to update.
                                                    finish();
                                                }
                                            });
                                        }
                                    }
                                }).build().show();
                                break;
                            case CMD_DELETE_ACT:
                                new XLAlertPopup.Builder(CircleActActivity.this, mTitleRightImageView).setTitle("是否确认删除活动").setNegativeText("取消").setPositiveText("删除").setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                                    @Override
                                    public void onClick(View view, boolean isPositiveClick) {
                                        if (isPositiveClick) {
                                            // finish() runs as soon as deleteCircle returns, with
                                            // the activity itself passed as the third argument.
                                            CircleUtils.deleteCircle(CircleActActivity.this, mPostId, CircleActActivity.this);
                                            finish();
                                        }
                                    }
                                }).build().show();
                                break;
                            case CMD_BAN:
                                // Passes the post author's user id and the post id from the latest
                                // detail.
                                mBanHelper.showBanPopup(mWrapperBean.getUserId(), 1, mWrapperBean.getPostInfo().getPostId(), null);
                                break;

                            default:
                                break;
                        }
                    }
                }).build();
        menuPopup.show();
    }


    @Override
    public void handleDeleteCircle() {
        EventBusManager.post(new CircleDeleteEvent(mPostId, 4));
        RxBusManager.getInstance().post(new CircleActJoinEvent());
        finish();
    }


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        mAppbarHeight = i;
    }

    @Override
    public int getOffset() {
        return mAppbarHeight;
    }


    /**
     * Lets the user share only after joining. If the detail has not loaded, or the status is "1",
     * or the user is admin, the click goes to the current page's fragment; otherwise a prompt
     * offers to join first. The null check comes first, so the later calls never run on a null
     * detail.
     */
    public void turnToPostMediaActivity() {
        if (mWrapperBean == null || mWrapperBean.getPostInfo().getActivity().getJoinStatus().equals("1")
                || mWrapperBean.getPostInfo().getActivity().isIsAdmin()) {
            FabUtil.dispatchFabClickSpaceJump(mPagerAdapter.getExistFragment(mViewPager.getCurrentItem()));
        } else {
            XLAlertPopup.Builder builder = new XLAlertPopup.Builder(this, mFloatingActionButton)
                    .setTitle("需要参加后才能分享动态").setContent("是否参加")
                    .setNegativeText("取消").setPositiveText("参加")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View view, boolean isPositiveClick) {
                            if (isPositiveClick) {
                                CircleUtils.join(CircleActActivity.this, mPostId, new CircleUtils.Callback() {
                                    @Override
                                    public void callBack() {
                                        // A non-zero check flag leads to status "2" and a zero
                                        // flag to "1"; the current fragment, the cached detail and
                                        // the ActAddOrWaiteEvent all get the same value.
                                        if (CommonUtil.isNotZero(mWrapperBean.getPostInfo().getActivity().getIsCheck())) {
                                            XLBaseFragment.doAction(mPagerAdapter.getExistFragment(mViewPager.getCurrentItem()), "ACTION_JOIN", "2");
                                            mWrapperBean.getPostInfo().getActivity().setJoinStatus("2");
                                            RxBusManager.getInstance().post(new ActAddOrWaiteEvent(mPostId, 2));
                                        } else {
                                            XLBaseFragment.doAction(mPagerAdapter.getExistFragment(mViewPager.getCurrentItem()), "ACTION_JOIN", "1");
                                            mWrapperBean.getPostInfo().getActivity().setJoinStatus("1");
                                            RxBusManager.getInstance().post(new ActAddOrWaiteEvent(mPostId, 1));
                                        }
                                        // Further broadcasts after joining: a refresh tagged
                                        // POST_JOIN and an empty join event.
                                        RxBusManager.getInstance().post(new ActRefreshEvent(POST_JOIN));
                                        RxBusManager.getInstance().post(new CircleActJoinEvent());
                                    }
                                });
                            }
                        }
                    });
            XLAlertPopup confirmPopup = builder.build();
            confirmPopup.show();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_image) {
            showDeletePop();
        } else if (v.getId() == R.id.iv_act_select) {
            turnToPostMediaActivity();
        }
    }

    @Override
    public void handleComment(M_Evaluation evaluation) {

    }

    @Override
    public void handleDeleteComment(M_Evaluation evaluation) {

    }

}
