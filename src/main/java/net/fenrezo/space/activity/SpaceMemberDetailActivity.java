/*
 * Shows the detail page of one space: a cover header, a tab strip and a ViewPager whose tab titles
 * come from the loaded space data. The screen starts from either a space id or a space user id,
 * taken from intent extras or notification parameters. bindDatas loads the space through
 * getSpaceDesc; the first successful load fills the pager, restores or selects a tab and builds
 * the cover. Scrolling the StickyNavLayout header fades in the action bar and shows the title, and
 * the floating button is shown per page by fragment type and publish permission. RxBus and
 * EventBus subscriptions made in onCreate patch the cached Re_Space or reload it, and onDestroy
 * removes them.
 */
package net.fenrezo.space.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.event.ChangeAchieveShowEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.share.XLShareToCircleCreator;
import net.fenrezo.android.common.tools.ColorUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.utils.FabUtil;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.AttentionChangeEvent;
import net.fenrezo.space.events.BannerChangeEvent;
import net.fenrezo.space.events.ChangeSpacePhotoEvent;
import net.fenrezo.space.events.CircleReportEvent;
import net.fenrezo.space.events.DeleteWorkCirCleEvent;
import net.fenrezo.space.events.FansCountChangeEvent;
import net.fenrezo.space.events.FocusChangeEvent;
import net.fenrezo.space.events.SpaceDissolutionEvent;
import net.fenrezo.space.events.StudentApplyCountChangeEvent;
import net.fenrezo.space.events.UpdateCountEvent;
import net.fenrezo.space.events.UpdateSpaceEvent;
import net.fenrezo.space.fragment.CircleBaseFragment;
import net.fenrezo.space.fragment.CircleCollectFragment;
import net.fenrezo.space.fragment.CircleFragment;
import net.fenrezo.space.fragment.GuidanceListFragment;
import net.fenrezo.space.model.ManageConfig;
import net.fenrezo.space.model.SpaceJoinEvent;
import net.fenrezo.space.model.re.RE_SelectJoinClassRecordNum;
import net.fenrezo.space.model.re.Re_Space;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleLimitHelper;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.ReportHelper;
import net.fenrezo.space.util.SelfSpaceJoinHelper;
import net.fenrezo.space.util.SpaceUtils;
import net.fenrezo.space.view.circle.CircleTittleView;
import net.fenrezo.space.view.circle.SpaceCoverView;
import net.fenrezo.space.view.circle.cover.SpaceDetailCoverFactory;

import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action1;
import rx.Observable;

@XLRouteAnno("space/userDetail")
public class SpaceMemberDetailActivity extends XLBaseNotifyActivity implements ViewPager.OnPageChangeListener, LoadingIndicatorView.IListener, CircleBaseFragment.ICircleListener, CircleFragment.CurrentFragmentListener {
    /**
     * Intent extra keys: ID holds either a space id or a space user id, and IS_SPACE_ID tells
     * initParams which of the two fields to fill with it.
     */
    private static final String ID = "ID";
    private static final String IS_SPACE_ID = "IS_SPACE_ID";
    /**
     * Extra holding a tab title to preselect; selectTab matches it against mPageTitleDatas, so a
     * title that is absent, or is the first tab, changes nothing.
     */
    public static final String PARAM_JUMPTO_CIRCLE = "param_jumpto_circle";
    /**
     * Bundle key for the pager index saved across recreation and applied once the titles are
     * loaded.
     */
    private static final String KEY_CUR_PAGE = "curPage";

    /**
     * Opens the screen with no tab to jump to, so initAfterDataReady falls back to querying the
     * apply count.
     */
    public static void show(Context context, String spaceUserId, boolean isSpaceId) {
        show(context, spaceUserId, isSpaceId, null);
    }

    /**
     * A null jumpToCircle is stored as is and later read back as "no tab requested".
     */
    public static void show(Context context, String spaceUserId, boolean isSpaceId, String jumpToCircle) {
        Intent intent = new Intent(context, SpaceMemberDetailActivity.class);
        intent.putExtra(ID, spaceUserId);
        intent.putExtra(IS_SPACE_ID, isSpaceId);
        intent.putExtra(PARAM_JUMPTO_CIRCLE, jumpToCircle);
        context.startActivity(intent);
    }

    /**
     * Only one of mSpaceUserId and mSpaceId may be known at start; getSpaceDesc sends both, and
     * the success handler replaces mSpaceId with the id in the response.
     */
    private String mSpaceUserId;
    private SpaceCoverView<Re_Space> mSpaceCoverView;
    private XLTabLayoutV2 mXLTabLayout;
    private ViewPager mViewPager;

    private XLActionbarLayout mXLActionbarLayout;
    private View mTitleLeftImgView;
    private FloatingActionButton mIvFloatSend;
    private LoadingIndicatorView mLoadingIndicatorView;
    private View mViewChangeBanner;

    /**
     * Header fade state: mDeltaY is the change in header top since the previous scroll callback,
     * and its sign says which way the user is scrolling.
     */
    private int mDeltaY;
    /**
     * Banner height minus title bar and status bar; when scrolling back, the bar hides only once
     * top drops below this value.
     */
    private int mOffsetY;
    private int mTitleBackgroundColor;
    /**
     * Last alpha applied to the action bar background, kept in the range 0 to 1 so
     * changeBackgroundAlpha can skip redundant updates.
     */
    private float mTitlePreviousAlpha;
    /**
     * Measured banner height in pixels; stays 0 until the cover has been measured, and
     * changeBackgroundAlpha does nothing while it is 0.
     */
    private int mSpaceBgHeight;
    /**
     * Header top seen by the previous onHeadScroll call, used to derive mDeltaY.
     */
    private int mLastY;

    /**
     * Title bar height in pixels (50dp); showBar and dismissBar switch around this scroll
     * threshold.
     */
    private int mTitleBarHeight;
    /**
     * True while the title is shown; makes showBar and dismissBar idempotent and hides the
     * attention container.
     */
    private boolean mIsShowBar;

    /**
     * Set once by initAfterDataReady; after that setPageTitleArray pushes new titles straight into
     * the adapter.
     */
    private boolean mIsDataReady = false;

    private StickyNavLayout mStickyNavLayout;
    /**
     * One instance serves as both the refresh listener and the completion listener of the sticky
     * layout.
     */
    private SpaceCoverRefreshListener mCoverRefreshListener = new SpaceCoverRefreshListener();

    private String mSpaceId;
    private int mStatusBarHeight;
    private Re_Space mReSpace;
    /**
     * Class id from the loaded space, sent when asking how many students applied.
     */
    private String mClassId;
    /**
     * False until a space has loaded; refreshFab never shows the button without it.
     */
    private boolean mIsPublishPermission;
    /**
     * Menu entries for the right title image, rebuilt by showOrHiddenTightImg; the image is
     * visible only when this list is non-empty.
     */
    private List<KeyValuePair> optionList;

    /**
     * Created lazily on the first cover build and reused so it can tell whether later data needs a
     * new cover layout.
     */
    private SpaceDetailCoverFactory mSpaceCoverFactory;

    /**
     * Localized title of the apply tab, resolved in initParams and used to find that tab's index.
     */
    private String mStudentApplyTabName;
    /**
     * The two starting titles are replaced in place by setPageTitleArray on each load; the list is
     * final, so the adapter and lookups always see the same instance.
     */
    private final List<String> mPageTitleDatas = new ArrayList<>(Arrays.asList("动态", "相册"));
    /**
     * Tab title to select after the first load, from the intent or set when a notification reports
     * pending applications.
     */
    private String mTabToSelect;

    /**
     * Built in initViews; its createFragment reads mReSpace, so titles are only added after a
     * space has loaded.
     */
    private BaseFragmentPagerAdapter<String, XLBaseFragment> mXLFragmentPagerAdapter;

    /**
     * Command keys of the title menu entries, dispatched in showPopup.
     */
    public static final String CMD_SHARE = "CMD_SHARE";
    public static final String CMD_DELETE = "CMD_DELETE";
    public static final String CMD_MODIFY = "CMD_MODIFY";
    public static final String CMD_REPORT = "CMD_REPORT";
    /**
     * Observables kept so unRegister can detach each one from the bus in onDestroy.
     */
    private Observable<UpdateCountEvent> mCountEventObservable;
    private Observable<DeleteWorkCirCleEvent> mCirCleEventObservable;
    private Observable<FansCountChangeEvent> mFansCountChangeEventObservable;
    private Observable<FocusChangeEvent> mChangeEventObservable;
    /**
     * True when the activity is recreated from saved state; notifyCircleLimit acts only then.
     */
    private boolean mIsFromSaveInstance;
    private Observable<ChangeSpacePhotoEvent> mSpacePhotoEventObservable;
    private View mAttentionViewContainer;
    private SelfSpaceJoinHelper mSelfSpaceJoinHelper;
    private ReportHelper mReportHelper;
    /**
     * True between onResume and onPause; checkIsNeedCompleteInfo uses it to avoid prompting from
     * the background.
     */
    private boolean isRunning;

    /**
     * Space name shown as the action bar title once the bar is showing.
     */
    private String mSpaceName;
    /**
     * Pager index restored from saved state; -1 means nothing is pending, and initAfterDataReady
     * applies it once and resets it.
     */
    private int mRestoreCurItem = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_member_datail);
        // The support FragmentManager is registered with the upload fetcher here and unregistered
        // in onDestroy.
        IUpload.Fetcher.getInstance().registerFragment(getSupportFragmentManager());
        registerObservable();
        EventBusManager.register(this);
        // Recorded here because the bundle is not kept; notifyCircleLimit reads the flag after the
        // first load.
        mIsFromSaveInstance = savedInstanceState != null;
    }

    private void registerObservable() {
        // Every subscription below is delivered on the main thread because each handler touches
        // views or activity fields.
        mCountEventObservable = RxBusManager.getInstance().register(UpdateCountEvent.class);
        mCountEventObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<UpdateCountEvent>() {
                    @Override
                    public void call(UpdateCountEvent updateCountEvent) {
                        // A count change only refreshes the space data and cover; the adapter is
                        // not set up again.
                        getSpaceDesc(false);
                    }
                });

        mCirCleEventObservable = RxBusManager.getInstance().register(DeleteWorkCirCleEvent.class);
        mCirCleEventObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<DeleteWorkCirCleEvent>() {
                    @Override
                    public void call(DeleteWorkCirCleEvent deleteWorkCirCleEvent) {
                        // Ignored until a space has loaded, since the member list lives in the
                        // loaded wrapper.
                        if (mReSpace == null) {
                            return;
                        }
                        delWorkCircle(mReSpace.getWrapper().getCusers());
                    }
                });

        mFansCountChangeEventObservable = RxBusManager.getInstance().register(FansCountChangeEvent.class);
        mFansCountChangeEventObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<FansCountChangeEvent>() {
                    @Override
                    public void call(FansCountChangeEvent fansCountChangeEvent) {
                        // The fan count is patched only when the current space id equals "8:"
                        // followed by the logged-in user id.
                        String pid = "8:" + LoginManager.getInstance().getUserId();
                        if (mReSpace == null || !CommonUtil.equals(pid, mSpaceId)) {
                            return;
                        }
                        // The attention count is stored as a string: for example "12" with a
                        // change of -1 is parsed, summed and written back as "11" before the cover
                        // is rebound.
                        int currCount = ConvertUtil.toInt(mReSpace.getWrapper().getAttentionCount());
                        currCount += fansCountChangeEvent.getChangeCount();
                        mReSpace.getWrapper().setAttentionCount(currCount + "");
                        mSpaceCoverView.bindData(mReSpace);
                    }
                });

        mChangeEventObservable = RxBusManager.getInstance().register(FocusChangeEvent.class);
        mChangeEventObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<FocusChangeEvent>() {
                    @Override
                    public void call(FocusChangeEvent event) {
                        // Only page 0 is refreshed, and only when the adapter already holds a
                        // CircleFragment there.
                        if (mXLFragmentPagerAdapter == null) {
                            return;
                        }
                        Fragment fragment = mXLFragmentPagerAdapter.getExistFragment(0);
                        if (fragment instanceof CircleFragment) {
                            ((CircleFragment) fragment).doAction("ACTION_REFRESH", null);
                        }
                    }
                });

        mSpacePhotoEventObservable = RxBusManager.getInstance().register(ChangeSpacePhotoEvent.class);
        mSpacePhotoEventObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<ChangeSpacePhotoEvent>() {
                    @Override
                    public void call(ChangeSpacePhotoEvent event) {
                        if (mReSpace == null) {
                            return;
                        }
                        // Only the icon of this space is replaced, then the cover is rebound from
                        // the patched data.
                        if (TextUtils.equals(event.getSpaceId(), mSpaceId)) {
                            mReSpace.getWrapper().setIcon(event.getUrl());
                            mSpaceCoverView.bindData(mReSpace);
                        }
                    }
                });
    }

    /**
     * Removes the logged-in user from the given member list and rebuilds the titles, but only when
     * the list contains that user and a tab whose title matches circle_name_work, ignoring case,
     * is present.
     */
    private void delWorkCircle(ArrayList<String> list) {
        if (CommonUtil.isEmpty(mPageTitleDatas)) {
            return;
        }
        if (CommonUtil.isEmpty(list) || !list.contains(LoginManager.getInstance().getUserId())) {
            return;
        }
        for (int i = 0; i < mPageTitleDatas.size(); i++) {
            if (CommonUtil.equalsIgnoreCase(getString(R.string.circle_name_work), mPageTitleDatas.get(i))) {
                // The loop breaks right after, so the user is removed once and titles are rebuilt
                // once.
                list.remove(LoginManager.getInstance().getUserId());
                // setPageTitleArray recomputes the titles from mReSpace's wrapper, which reaches
                // the adapter once data is ready.
                setPageTitleArray(mReSpace.getWrapper());
                break;
            }
        }
    }

    /**
     * Each observable is checked for null so teardown still works if registration stopped early.
     */
    private void unRegister() {
        if (mCountEventObservable != null) {
            RxBusManager.getInstance().unregister(UpdateCountEvent.class, mCountEventObservable);
        }
        if (mCirCleEventObservable != null) {
            RxBusManager.getInstance().unregister(DeleteWorkCirCleEvent.class, mCirCleEventObservable);
        }
        if (mFansCountChangeEventObservable != null) {
            RxBusManager.getInstance().unregister(FansCountChangeEvent.class, mFansCountChangeEventObservable);
        }
        if (mChangeEventObservable != null) {
            RxBusManager.getInstance().unregister(FocusChangeEvent.class, mChangeEventObservable);
        }
        if (mSpacePhotoEventObservable != null) {
            RxBusManager.getInstance().unregister(ChangeSpacePhotoEvent.class, mSpacePhotoEventObservable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;
        // mReportHelper is created in initViews, so initViews must have run before onResume.
        mReportHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRunning = false;
        mReportHelper.onPause();
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Resolved first because the notification branch below may copy it into mTabToSelect.
        mStudentApplyTabName = getResources().getString(R.string.circle_name_apply);
        // From a notification, both ids come from its parameters (a push names the space as its
        // notifyId, the app's own routes as spaceId). An apply count above 0
        // preselects the apply tab.
        if (mIsFromNotification) {
            mSpaceId = TextUtils.isEmpty(getNotifyId()) ? getNotifyParam("spaceId") : getNotifyId();
            mSpaceUserId = getNotifyParam("PARAM_SPACE_USER_ID");
            if (ConvertUtil.toInt(getNotifyParam("PARAM_SPACE_SEE_APPLY_COUNT")) > 0) {
                mTabToSelect = mStudentApplyTabName;
            }
        } else {
            // Without the flag the extra is read as a space user id and mSpaceId stays null until
            // the first load.
            if (getIntent().getBooleanExtra(IS_SPACE_ID, false)) {
                mSpaceId = getIntent().getStringExtra(ID);
            } else {
                mSpaceUserId = getIntent().getStringExtra(ID);
            }
            mTabToSelect = getIntent().getStringExtra(PARAM_JUMPTO_CIRCLE);
        }
        // The helper receives mSpaceId as known now, which is null when the screen was opened by
        // user id.
        mSelfSpaceJoinHelper = new SelfSpaceJoinHelper(this, mSpaceId);
    }

    @Override
    protected void initViews() {
        // Base colour of the action bar; changeBackgroundAlpha applies the scroll alpha to it.
        mTitleBackgroundColor = getResources().getColor(R.color.orange_dark);
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.actionbar_member_detail);
        mTitleLeftImgView = mXLActionbarLayout.getTitleLeftImageView();
        setTitleLeftImgViewBg();

        // The right menu image stays hidden until showOrHiddenTightImg finds at least one option.
        mXLActionbarLayout.getTitleRightImageView().setVisibility(View.GONE);

        // Returns at once while no space has loaded; the call after a successful load sets the
        // real visibility.
        showOrHiddenTightImg();

        mSpaceCoverView = (SpaceCoverView) bindView(R.id.view_space_cover);
        mXLTabLayout = (XLTabLayoutV2) bindView(R.id.space_indicator);
        // Badges are enabled so the apply tab can show its pending count.
        mXLTabLayout.enableBadge();

        mViewPager = (ViewPager) bindView(R.id.space_scroll_view);
        mIvFloatSend = (FloatingActionButton) bindViewWithClick(R.id.iv_member_detail_send);
        // Hidden until refreshFab decides the current page may publish.
        mIvFloatSend.hide();

        mAttentionViewContainer = bindView(R.id.fl_attention_view);
        mViewChangeBanner = bindViewWithClick(R.id.iv_change_banner);

        bindViewWithClick(R.id.tv_space_join);
        mViewPager.addOnPageChangeListener(this);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_member_detail);
        // The indicator is told which views it manages and calls back onErrorReLoadData on retry.
        mLoadingIndicatorView.readyForWork(this, mViewPager, mXLTabLayout);
        mReportHelper = new ReportHelper(this);
        mReportHelper.prepare();
        mStickyNavLayout = (StickyNavLayout) bindView(R.id.stick_layout);
        mStickyNavLayout.setRefreshType(StickyNavLayout.RefreshType.REFRESH_HEADER);
        mStickyNavLayout.addRefreshListener(mCoverRefreshListener);
        mStickyNavLayout.setCompleteListener(mCoverRefreshListener);

        // From KitKat on the status bar is made transparent, so its height is added as top padding
        // to keep the action bar below it; older versions use 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setTransparent(this);
            mStatusBarHeight = StatusBarUtil.getStatusBarHeight();
        } else {
            mStatusBarHeight = 0;
        }
        mXLActionbarLayout.setPadding(0, mStatusBarHeight, 0, 0);

        mTitleBarHeight = DisplayUtil.dip2px(50);
        // The header sticks at title bar plus status bar: if 50dp is 150px and the status bar is
        // 72px, it stops at 222px.
        mStickyNavLayout.setStickyHeight(mTitleBarHeight + mStatusBarHeight);
        mStickyNavLayout.setStickyNavLayoutListener(new StickyNavLayout.StickyNavLayoutListener() {
            @Override
            public void onHeadScroll(StickyNavLayout stickyNavLayout, int top) {
                // The banner height is measured lazily on the first scroll where it is available;
                // while it is 0 the offset stays unset and fading is skipped.
                if (mSpaceBgHeight == 0) {
                    mSpaceBgHeight = mSpaceCoverView.getBannerIvMesauredHeight();
                    if (mSpaceBgHeight > 0) {
                        // For example a 600px banner with a 150px title bar and a 72px status bar
                        // gives an offset of 378px.
                        mOffsetY = mSpaceBgHeight - mTitleBarHeight - mStatusBarHeight;
                    }
                }
                mDeltaY = top - mLastY;
                // Scrolling up past the title bar height fades the bar in and shows the title;
                // scrolling back below mOffsetY fades it and hides the title; a zero delta changes
                // nothing.
                if (mDeltaY > 0) {
                    if (top > mTitleBarHeight) {
                        changeBackgroundAlpha(top);
                        showBar();
                    }
                } else if (mDeltaY < 0) {
                    if (top < mOffsetY) {
                        changeBackgroundAlpha(top);
                        dismissBar();
                    }
                }
                mLastY = top;
            }

            @Override
            public void onTotalScrollDy(StickyNavLayout stickyNavLayout, int totalScrolled) {

            }

            @Override
            public void onTotalScrollStop(StickyNavLayout stickyNavLayout, int totalScrolled) {
                // When scrolling stops the alpha follows the total offset, and the bar is shown
                // only past the title bar height, so a fling that ends mid-way still settles.
                changeBackgroundAlpha(totalScrolled);
                if (totalScrolled > mTitleBarHeight) {
                    showBar();
                } else {
                    dismissBar();
                }
            }
        });

        initAdapter();
    }

    private void initAdapter() {
        mXLFragmentPagerAdapter = new BaseFragmentPagerAdapter<String, XLBaseFragment>(getSupportFragmentManager()) {
            @NonNull
            @Override
            public XLBaseFragment createFragment(int position, String item) {
                // Fragments are chosen from the title and the loaded wrapper, which is why the
                // adapter gets titles only after mReSpace is set.
                return CircleUtils.getFragmentByTittle(item, mReSpace.getWrapper(), SpaceMemberDetailActivity.this, false);
            }

            @Override
            public CharSequence getPageTitle(int position, String pageTitle) {
                return pageTitle;
            }
        };

        mViewPager.setAdapter(mXLFragmentPagerAdapter);
        // The tab layout follows the pager, so titles appear as soon as the adapter is filled.
        mXLTabLayout.bindViewPager(mViewPager);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Runs for fragments created by the adapter and also for fragments restored by the
        // FragmentManager after recreation, so listeners are attached in both cases.
        if (fragment instanceof CircleFragment) {
            ((CircleFragment) fragment).setCurrentFragmentListener(this);
        } else if (fragment instanceof CircleCollectFragment) {
            ((CircleCollectFragment) fragment).setIOperateAction(new CircleTittleView.DisableClickAction().setDisabledSpaceId(mSpaceId));
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Only stored here; the pager has no items yet, so initAfterDataReady applies it after
            // the titles load.
            mRestoreCurItem = savedInstanceState.getInt(KEY_CUR_PAGE, -1);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null && mViewPager != null) {
            // If a restored index is still pending, it is saved again instead of the pager's
            // current item, so a second recreation before loading keeps the original page.
            outState.putInt(KEY_CUR_PAGE, mRestoreCurItem < 0 ? mViewPager.getCurrentItem() : mRestoreCurItem);
        }
    }

    /**
     * Maps a scroll offset to the action bar background alpha: offset divided by banner height,
     * clamped to 0..1; for example 300 of a 600px banner gives 0.5.
     */
    private void changeBackgroundAlpha(int alphaHeight) {
        if (mSpaceBgHeight <= 0) {
            return;
        }
        // Skips work when already fully opaque and still scrolling up, or fully transparent and
        // still scrolling down.
        if (mTitlePreviousAlpha >= 1f && mDeltaY > 0) {
            return;
        }
        if (mTitlePreviousAlpha <= 0f && mDeltaY < 0) {
            return;
        }

        if (alphaHeight > mSpaceBgHeight) {
            alphaHeight = mSpaceBgHeight;
        }
        if (alphaHeight < 0) {
            alphaHeight = 0;
        }

        float alphaScale = 1f * alphaHeight / mSpaceBgHeight;
        mTitlePreviousAlpha = alphaScale;
        mXLActionbarLayout.setBackgroundColor(ColorUtil.calcColorWithAlpha(mTitlePreviousAlpha, mTitleBackgroundColor));
    }

    private void showBar() {
        if (mIsShowBar) {
            return;
        }

        // The title is set only when a name is known; otherwise the bar shows without text.
        if (!TextUtils.isEmpty(mSpaceName)) {
            mXLActionbarLayout.setTitle(mSpaceName);
        }

        mIsShowBar = true;

        updateAttentionContainerShow();
        // Once the bar is opaque the back icon gets a ripple instead of its dark circle, which
        // dismissBar restores.
        UIUtils.trySetRippleBg(mTitleLeftImgView);
    }

    private void dismissBar() {
        if (!mIsShowBar) {
            return;
        }

        mXLActionbarLayout.setTitle("");

        mIsShowBar = false;
        updateAttentionContainerShow();
        setTitleLeftImgViewBg();
    }

    private void setTitleLeftImgViewBg() {
        mTitleLeftImgView.setBackgroundResource(R.drawable.co_circle_black_alpha);
    }

    private void updateAttentionContainerShow() {
        // While the bar is shown the container is hidden with INVISIBLE, so it keeps its place in
        // the layout.
        if (mIsShowBar) {
            mAttentionViewContainer.setVisibility(View.INVISIBLE);
            return;
        }

        //默认都展示点赞
        boolean showAttention = false;
        showAttention = mXLActionbarLayout.getTitleRightImageView().getVisibility() == View.VISIBLE;
        if (showAttention) {
            mAttentionViewContainer.setVisibility(View.VISIBLE);
        } else {
            mAttentionViewContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindDatas() {
        // The first load also sets up the adapter; onErrorReLoadData repeats this same path.
        mLoadingIndicatorView.loading();
        getSpaceDesc(true);
    }

    private boolean initAfterDataReady() {
        // No titles means the space type has no pages, so the error state is shown and false tells
        // getSpaceDesc to skip the cover.
        if (CommonUtil.isEmpty(mPageTitleDatas)) {
            mLoadingIndicatorView.error("不支持的空间类型", null);
            return false;
        }
        // Runs only once per activity; later calls just report success.
        if (!mIsDataReady) {
            mIsDataReady = true;
            //viewPager
            mXLFragmentPagerAdapter.clearAndAddAll(mPageTitleDatas);

            // The restored index is applied directly, and a requested tab is selected afterwards
            // through a posted call, so the request wins.
            if (mRestoreCurItem >= 0) {
                mViewPager.setCurrentItem(mRestoreCurItem);
                mRestoreCurItem = -1;
            }

            // An explicit tab skips the apply-count query, which could otherwise switch to the
            // apply tab.
            if (mTabToSelect != null) {
                selectTab(mTabToSelect);
            } else {
                queryApplyCount();
            }
            notifyCircleLimit();
        }
        return true;
    }

    private void queryApplyCount() {
        // Nothing is queried unless the apply tab is among the current titles.
        if (mPageTitleDatas.indexOf(mStudentApplyTabName) < 0) {
            return;
        }

        Api.ready.getStudentApplyCount(mClassId).requestV2(this, new ReqCallBackV2<RE_SelectJoinClassRecordNum>() {
            @Override
            public void onReqSuccess(RE_SelectJoinClassRecordNum result) {
                // The wrapper holds the pending count; any count above 0 selects the apply tab,
                // while a failure leaves the page unchanged.
                if (result.wrapper > 0) {
                    selectTab(mStudentApplyTabName);
                }
            }

            @Override
            public void onReqFailed(String errMsg, String errCode) {

            }
        });

    }

    private void selectTab(String tab) {
        if (tab == null) {
            return;
        }
        final int index = mPageTitleDatas.indexOf(tab);
        // Index -1 (absent) and 0 (the default page) are ignored, as is the current page; the
        // switch is posted so it runs after the adapter change has been handled, with no
        // animation.
        if (index > 0 && index != mViewPager.getCurrentItem()) {
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    mViewPager.setCurrentItem(index, false);
                }
            });
        }
    }

    private void notifyCircleLimit() {
        if (!mIsFromSaveInstance) {
            //首次进入无需处理
            return;
        }
        // After recreation, every XLBaseFragment held by the adapter is told to recheck its
        // limits; the post lets restored fragments attach first.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                for (Fragment fragment : mXLFragmentPagerAdapter.getAllFragment()) {
                    if (!(fragment instanceof XLBaseFragment)) {
                        continue;
                    }
                    XLBaseFragment fg = (XLBaseFragment) fragment;
                    fg.doAction("ACTION_NOTIFY_LIMIT", null);
                }
            }
        });
    }

    /**
     * 获取空间信息
     *
     * @param isInitAdapter 是否初始化adapter数据
     */
    public void getSpaceDesc(final boolean isInitAdapter) {
        // Parents send the id returned for their role as the user id; other roles send null.
        String userId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;
        Api.ready.getSpace(null, mSpaceId, mSpaceUserId, userId)
                .requestV2(this, new ReqCallBackV2<Re_Space>() {
                    @Override
                    public void onReqSuccess(Re_Space result) {
                        // The loading dialog is dismissed on every response, because rename and
                        // other paths show it before calling here.
                        dismissLoadingDlg();
                        // An empty response only shows a toast and leaves the previous data and UI
                        // untouched.
                        if (result == null || result.getWrapper() == null) {
                            ToastUtil.xToast("数据加载失败");
                            return;
                        }
                        // Makes the wrapper available through the global store under a key derived
                        // from the space id; onDestroy removes the entry.
                        XLGlobalManager.getInstance().putTempVariable(SpaceUtils.getSpaceDataGlobalKey(mSpaceId), result.getWrapper());
                        mSelfSpaceJoinHelper.setAttention(result.getWrapper().getAttentionStatus());
                        mSelfSpaceJoinHelper.setIsCanApply(result.getWrapper().getIsCanApply());
                        mSpaceName = result.getWrapper().getName();
                        // From here on the server's id is used, so event filters compare against
                        // it rather than the id the screen was opened with.
                        mSpaceId = result.getWrapper().getId();
                        mReSpace = result;

                        mClassId = result.getWrapper().getClassId();

                        // Titles must be set before initAfterDataReady, which fails on an empty
                        // list.
                        setPageTitleArray(result.getWrapper());

                        // The floating button is allowed only when the publish flag is not
                        // limited.
                        mIsPublishPermission = !CircleLimitHelper.isPublishCommentLimit(result.getWrapper().getIsPublish());

                        // With isInitAdapter false the cover always refreshes; with true it
                        // refreshes only if initAfterDataReady succeeds, and an empty title list
                        // leaves the error state shown.
                        if (!isInitAdapter || initAfterDataReady()) {
                            showOrHiddenTightImg();

                            if (mSpaceCoverFactory == null) {
                                mSpaceCoverFactory = new SpaceDetailCoverFactory();
                            }
                            // The cover views are rebuilt only when the factory reports a change,
                            // and the sticky layout is then bound again to the rebuilt view ids.
                            boolean isRefresh = mSpaceCoverFactory.updateSpaceCover(result.getWrapper());
                            if (isRefresh) {
                                mSpaceCoverView.resetContent();
                                mSpaceCoverView.initContent(mSpaceCoverFactory);
                                mStickyNavLayout.bindKeyViewId(R.id.space_top_view,
                                        R.id.space_indicator,
                                        R.id.space_scroll_view,
                                        mSpaceCoverView.getLoadMoreImageViewId());
                            }
                            mSpaceCoverView.bindData(result);

                            // Binds the join view to the helper, whose attention and apply flags
                            // were updated above.
                            mSelfSpaceJoinHelper.registerView(bindView(R.id.tv_space_join));
                            if (SpaceUtils.isAllowChangeBanner(result.getWrapper())) {
                                mViewChangeBanner.setVisibility(View.VISIBLE);
                            } else {
                                mViewChangeBanner.setVisibility(View.GONE);
                            }

                            // The indicator switches to its success state only after the cover is
                            // bound.
                            mLoadingIndicatorView.success();

                            checkIsNeedCompleteInfo();
                        }
                    }

                    @Override
                    public void onReqFailed(String errMsg, String errCode) {
                        dismissLoadingDlg();
                        ToastUtil.xToast(errMsg, "网络错误");
                        // Failures show the error state, whose retry calls onErrorReLoadData.
                        mLoadingIndicatorView.error(errMsg, errCode);
                    }
                });
    }

    private void setPageTitleArray(@NonNull Re_Space.WrapperBean dataWrapper) {
        // The list is cleared and refilled in place; before data is ready the adapter is filled
        // later by initAfterDataReady instead.
        String[] result = CircleUtils.getSpaceTittles(dataWrapper, this);
        mPageTitleDatas.clear();

        Collections.addAll(mPageTitleDatas, result);

        if (mXLFragmentPagerAdapter != null && mIsDataReady) {
            mXLFragmentPagerAdapter.clearAndAddAll(mPageTitleDatas);
        }
    }

    /**
     * 至少需要学科，学段，否则提示完成设置
     */
    private void checkIsNeedCompleteInfo() {
        // The prompt needs four conditions: the manage flag is one, the space id contains "9:",
        // subject or period is empty, and the page is in the foreground.
        boolean isTeacher = CommonUtil.isOne(mReSpace.getWrapper().getManageVisiable());
        //当前为手动创建的空间
        boolean isMannualCreateSpace = !TextUtils.isEmpty(mSpaceId) && mSpaceId.contains("9:");

        boolean lackNeedInfo = TextUtils.isEmpty(mReSpace.getWrapper().getPeriodId()) || TextUtils.isEmpty(mReSpace.getWrapper().getSubjectId());

        //仅在页面处于前台时弹出完善提示
        if (isTeacher && isMannualCreateSpace && lackNeedInfo && isRunning) {
            // The current values are copied into a config so the edit screen opens prefilled.
            final ManageConfig manageConfig = new ManageConfig();
            Re_Space.WrapperBean spaceBeanWrapper = mReSpace.getWrapper();
            manageConfig.setId(spaceBeanWrapper.getId());
            manageConfig.setSubjectId(spaceBeanWrapper.getSubjectId());
            manageConfig.setPeriodId(spaceBeanWrapper.getPeriodId());
            manageConfig.setSubjectName(spaceBeanWrapper.getSubjectName());
            manageConfig.setPeriodName(spaceBeanWrapper.getPeriodName());
            manageConfig.setDesc(spaceBeanWrapper.getDesc());
            manageConfig.setName(spaceBeanWrapper.getName());
            //延时1秒后打开完善页面
            XLExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FamousTeacherEditActivity.startComplete(SpaceMemberDetailActivity.this, manageConfig);
                }
            }, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The back image closes the screen, the floating button forwards to the current page's
        // fragment, the right image opens the menu, and the banner image opens the banner picker.
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.iv_member_detail_send) {
            if (mXLFragmentPagerAdapter != null) {
                FabUtil.dispatchFabClickSpaceJump(mXLFragmentPagerAdapter.getExistFragment(mViewPager.getCurrentItem()));
            }
        } else if (id == R.id.title_right_image) {
            // The menu opens only when showOrHiddenTightImg produced at least one option.
            if (!CommonUtil.isEmpty(optionList)) {
                showPopup(v);
            }
        } else if (id == R.id.iv_change_banner) {
            if (mReSpace == null || mReSpace.getWrapper() == null) {
                return;
            }
            Re_Space.WrapperBean bean = mReSpace.getWrapper();
            // The banner picker receives the space type and id from the loaded wrapper.
            BannerMallActivity.show(this, bean.getType(), bean.getId());
        }
    }

    private void showPopup(View anchor) {
        new XLMenuPopup.Builder(this, anchor)
                .setOptionList(optionList)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String cmd, String name) {
                        // Each command maps to one action; a command not listed is ignored.
                        switch (cmd) {
                            case CMD_SHARE:
                                showShareSpacePopWindow();
                                break;
                            case CMD_DELETE:
                                deleteClass();
                                break;
                            case CMD_MODIFY:
                                modifyClassName();
                                break;
                            case CMD_REPORT:
                                // Reporting is handed to another subscriber over RxBus, with the
                                // space id and the code 3.
                                RxBusManager.getInstance().post(new CircleReportEvent(mSpaceId, 3));
                                break;
                        }
                    }
                })
                .build()
                .show();
    }

    private void deleteClass() {
        displayLoadingDlg();
        // Deletes the class of the loaded space; on success the screen finishes and an
        // UpdateSpaceEvent is posted so other screens refresh.
        Api.ready.deleteTeacherClass(mReSpace.getWrapper().getClassId(), "1").request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.toastBottom(SpaceMemberDetailActivity.this, "删除班级成功");
                finish();
                RxBusManager.getInstance().post(new UpdateSpaceEvent());
            }

            @Override
            public void onReqFailed(String errMsg) {
                dismissLoadingDlg();
                // On failure the dialog is closed and the error shown, and the screen stays open.
                showOpenApiErrorToast(errMsg);
            }
        });
    }

    private void modifyClassName() {

        // The rename popup is shown full screen over the base activity's root view and prefilled
        // with the current name.
        new XLPopup.Builder(SpaceMemberDetailActivity.this, rootView)
                .setLayout(R.layout.pop_edit_class_name)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View root, final PopupWindow popupWindow) {
                        final EditText editText = (EditText) root.findViewById(R.id.et_class_name);
                        if (mReSpace != null) {
                            editText.setText(mReSpace.getWrapper().getName());
                        }

                        root.findViewById(R.id.tv_editClass_confirm).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String className = editText.getText().toString().trim();
                                // A blank name is ignored and the popup stays open so the user can
                                // correct it.
                                if (TextUtils.isEmpty(className) || mReSpace == null) {
                                    return;
                                }
                                popupWindow.dismiss();
                                displayLoadingDlg();

                                // Only the name is changed; the two middle arguments are sent as
                                // empty strings.
                                Api.ready.modifyVirtualClass(mReSpace.getWrapper().getClassId(),
                                        "", "", className).request(new ReqCallBack<RE_Result>() {
                                    @Override
                                    public void onReqSuccess(RE_Result result) {
                                        dismissLoadingDlg();
                                        RxBusManager.getInstance().post(new UpdateSpaceEvent());
                                        // The dialog is shown again for the reload, and
                                        // getSpaceDesc closes it on success or failure.
                                        displayLoadingDlg();
                                        getSpaceDesc(false);
                                        ToastUtil.toastBottom(SpaceMemberDetailActivity.this, "修改成功");
                                    }

                                    @Override
                                    public void onReqFailed(String errMsg) {
                                        dismissLoadingDlg();
                                        showOpenApiErrorToast(errMsg);
                                    }
                                });
                            }
                        });

                        root.findViewById(R.id.tv_editClass_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        });
                    }
                })
                .build()
                .showFullScreen();
    }

    private void showShareSpacePopWindow() {
        shareSpace();
    }

    private void shareSpace() {
        Re_Space.WrapperBean bean = mReSpace.getWrapper();
        // An empty description is replaced by placeholder text so the share card always has
        // content.
        String content = TextUtils.isEmpty(bean.getDesc()) ? "暂无内容" : bean.getDesc();
        String icon = bean.getIcon();
        String name = bean.getName();
        String spaceId = bean.getId();
        String shareType = "1";
        // Ids starting with "http" are shared with type "2"; all others use "1".
        if (!TextUtils.isEmpty(spaceId) && spaceId.startsWith("http")) {
            shareType = "2";
        }
        // The share is sent with the space id and, after sharing, jumps to the circle.
        XLShareToCircleCreator.want(this)
                .title(name)
                .content(content)
                .sourceLoad(name)
                .icon(icon)
                .spacePostShareType(shareType)
                .pid(spaceId)
                .jumpToCircleAfterShare(true)
                .go();
    }

    public void showOrHiddenTightImg() {
        if (mReSpace == null || mReSpace.getWrapper() == null) {
            return;
        }
        // The space type must be non-null here, since equals is called on it.
        boolean isWalkingClass = mReSpace.getWrapper().getType().equals("WalkingClass");
        boolean isFamous = mReSpace.getWrapper().getType().equals("Famous");
        boolean isInterest = mReSpace.getWrapper().getType().equals("Interest");

        optionList = new ArrayList<>();
        // Rename and delete are offered only to teachers viewing a WalkingClass space.
        if (isWalkingClass && LoginManager.getInstance().isTeacher()) {
            optionList.add(new KeyValuePair(CMD_MODIFY, "班级改名"));
            optionList.add(new KeyValuePair(CMD_DELETE, "删除班级"));
        }
        if (isFamous || isInterest) {
            optionList.add(new KeyValuePair(CMD_SHARE, "分享空间"));
        }
        // Report is offered only when the space is not screened, not blacklisted, not the user's
        // own, and is of type Famous or Person.
        if (!CommonUtil.isOne(mReSpace.getWrapper().getIsScreen())
                && !CommonUtil.isOne(mReSpace.getWrapper().getBlacklist())
                && !SpaceUtils.isSelfSpace(mReSpace.getWrapper())
                && (isFamous || "Person".equals(mReSpace.getWrapper().getType()))) {
            optionList.add(new KeyValuePair(CMD_REPORT, "举报"));
        }

        // The attention container is refreshed too, since it depends on the bar and menu state.
        mXLActionbarLayout.getTitleRightImageView().setVisibility(CommonUtil.isEmpty(optionList) ? View.GONE : View.VISIBLE);
        updateAttentionContainerShow();
    }

    /**
     * Decides if the page at position may show the floating button: a CircleFragment with mark "2"
     * never does, otherwise it needs a loaded space and a publish flag of one; a
     * GuidanceListFragment answers through an action; any other page or a missing fragment gives
     * false.
     */
    private boolean isFragmentShow(int position) {
        XLBaseFragment fragment = mXLFragmentPagerAdapter != null ? mXLFragmentPagerAdapter.getExistFragment(position) : null;
        if (fragment instanceof CircleFragment) {
            CircleFragment circleFragment = (CircleFragment) fragment;
            if ("2".equals(circleFragment.getMark())) {
                return false;
            }
            return mReSpace != null && CommonUtil.isOne(circleFragment.getIsPublish());
        } else if (fragment instanceof GuidanceListFragment) {
            return XLBaseFragment.doAction(fragment, "ACTION_IS_SHOW_FAB", null);
        }
        return false;
    }

    private void renderFloatButton(int position) {
        // Only the two fragment types that can show the button get a colour and icon; for others
        // the previous look is kept.
        XLBaseFragment fragment = mXLFragmentPagerAdapter != null ? mXLFragmentPagerAdapter.getExistFragment(position) : null;
        if (fragment instanceof CircleFragment) {
            mIvFloatSend.setBackgroundTintList(ColorStateList.valueOf(android.support.v4.content.ContextCompat.getColor(this, R.color.fab_red_bg)));
            mIvFloatSend.setImageResource(R.mipmap.ic_fab_circle);
        } else if (fragment instanceof GuidanceListFragment) {
            mIvFloatSend.setBackgroundTintList(ColorStateList.valueOf(android.support.v4.content.ContextCompat.getColor(this, R.color.fab_circle_upload)));
            mIvFloatSend.setImageResource(R.mipmap.space_ic_fab_circle_upload);
        }
    }

    public String getSpaceName() {
        return mSpaceName;
    }

    public void refreshFab() {
        // Public entry used by fragments; falls back to page 0 before the pager exists and never
        // animates.
        refreshFab(mViewPager != null ? mViewPager.getCurrentItem() : 0, false);
    }

    private void refreshFab(final int position, boolean withAnim) {
        // The button shows only when the page allows it and the space permits publishing.
        boolean canShow = isFragmentShow(position) && mIsPublishPermission;
        if (canShow) {
            if (withAnim) {
                // With animation the button is first hidden and shown again from the hide
                // callback, so a page change plays hide then show with the new icon.
                mIvFloatSend.setVisibility(View.VISIBLE);
                mIvFloatSend.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                    @Override
                    public void onHidden(FloatingActionButton fab) {
                        showFab(position);
                    }
                });
            } else {
                showFab(position);
            }
        } else {
            mIvFloatSend.hide();
        }
    }

    private void showFab( int position) {
        renderFloatButton(position);
        mIvFloatSend.show();
    }

    @Override
    public void onPageSelected(int position) {
        // Each page change re-checks the button with the hide-then-show animation.
        refreshFab(position, true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    protected void onDestroy() {
        // The EventBus is unregistered before the base teardown and the RxBus observables after
        // it.
        EventBusManager.unregister(this);
        super.onDestroy();
        unRegister();
        IUpload.Fetcher.getInstance().unRegisterFragment(this.getSupportFragmentManager());
        // Drops the space data this screen put in the global store.
        XLGlobalManager.getInstance().removeVariable(SpaceUtils.getSpaceDataGlobalKey(mSpaceId));
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public CircleFragment getCurrentFragment() {
        // Returns the current page only when it exists and is a CircleFragment, otherwise null.
        XLBaseFragment fragment = mXLFragmentPagerAdapter != null ? mXLFragmentPagerAdapter.getExistFragment(mViewPager.getCurrentItem()) : null;
        if (fragment instanceof CircleFragment) {
            return (CircleFragment) fragment;
        }
        return null;
    }

    @Override
    public ImageView getFloatView() {
        // Re-checks the floating button for the current page without animation.
        refreshFab();
        return null;
    }

    @Override
    @Nullable
    public String getIsScreen() {
        // Null until a space has loaded.
        return mReSpace != null && mReSpace.getWrapper() != null ? mReSpace.getWrapper().getIsScreen() : null;
    }

    @Override
    public String getIsBlackList() {
        return mReSpace != null && mReSpace.getWrapper() != null ? mReSpace.getWrapper().getBlacklist() : null;
    }

    @Subscribe
    public void onAttentionChangeEvent(AttentionChangeEvent event) {
        if (mSpaceCoverView == null) {
            return;
        }
        // Only rebinds the cover from the cached data when the event is about this space.
        if (CommonUtil.equals(event.spaceId, mSpaceId)) {
            mSpaceCoverView.bindData(mReSpace);
        }
    }

    @Subscribe
    public void onBannerChangeEvent(BannerChangeEvent event) {
        if (mReSpace == null || mReSpace.getWrapper() == null) {
            return;
        }

        if (TextUtils.equals(event.spaceId, mSpaceId)) {
            // Both banners are patched in the cached data and only the banner part of the cover is
            // redrawn.
            mReSpace.getWrapper().setBanner1(event.appBanner1);
            mReSpace.getWrapper().setBanner2(event.appBanner2);
            if (mSpaceCoverView != null) {
                mSpaceCoverView.refreshBanner(mReSpace);
            }
        }

    }

    @Subscribe
    public void onChangeAchieveShowEvent(ChangeAchieveShowEvent event) {
        // A change to achievement display reloads the space without setting up the adapter again.
        getSpaceDesc(false);
    }

    @Subscribe
    public void onSpaceJoinChange(SpaceJoinEvent event) {
        if (CommonUtil.equals(event.spaceId, mSpaceId)) {
            // When membership of this space changes, the user is removed from the member list if a
            // work tab is present, and the space is reloaded; since initAfterDataReady runs only
            // once, this reload mainly refreshes data and the cover.
            delWorkCircle(mReSpace.getWrapper().getMusers());
            getSpaceDesc(true);
        }
    }

    @Subscribe
    public void onStudentApplyCountChange(StudentApplyCountChangeEvent event) {
        // Sets the badge on the apply tab, if that tab is present.
        refreshApplyBadgeValue(event.getApplyCount());
    }

    @Subscribe
    public void onSpaceDissolutionEvent(SpaceDissolutionEvent event) {
        if (CommonUtil.equals(event.spaceId, mSpaceId)) {
            finish();
        }
    }

    private void refreshApplyBadgeValue(int count) {
        // The badge goes on whatever index the apply tab has in the current titles; without that
        // tab nothing happens.
        int index = mPageTitleDatas.indexOf(mStudentApplyTabName);
        if (index < 0) {
            return;
        }
        mXLTabLayout.setBadgeValue(index, count);
    }

    /**
     * Pull-to-refresh of the header reloads the space data without setting up the adapter again;
     * completion needs no extra work.
     */
    private class SpaceCoverRefreshListener implements StickyRefreshListenerHelper.OnRefreshCompleteListener, StickyRefreshListenerHelper.OnRefreshListener {
        @Override
        public boolean onRefresh(StickyRefreshListenerHelper helper) {
            getSpaceDesc(false);
            return true;
        }

        @Override
        public void onRefreshComplete() {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1001 reloads the space data; any other result is ignored.
        if (requestCode != 1001) {
            return;
        }
        getSpaceDesc(false);
    }
}
