/*
 * Drives the user's own space screen. It shows cached space data at once, then replaces it with
 * the network answer, and from that data it builds a cover header and a tab-paged set of child
 * fragments. bindDatas starts the loading indicator, the cache read, the space request and the
 * banner request. Every space answer that carries data goes through setData, which updates the
 * cover and rebuilds the pager only when the tab titles change or a rebuild is flagged. Bus events
 * for counts, child changes, circle refreshes, icon changes and banner changes re-run the space
 * request, and so does pull-to-refresh. Each upload task gets a progress view, stacked in a holder
 * layout and kept in a list shared with the upload side.
 */
package net.fenrezo.space.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLBaseFragmentPagerAdapter;
import net.fenrezo.android.common.event.ChangeChildEvent;
import net.fenrezo.android.common.event.ChangeIconEvent;
import net.fenrezo.android.common.event.NoChildEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.redenvelope.RedEnvelopeUtils;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.upload.business.imp.IUploadDelegate;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.common.upload.business.imp.IUploadViewDelegate;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.data.IXLDataRequest;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.android.extension.utils.FabUtil;
import net.fenrezo.android.ui.widget.custom.NoScrollViewPager;
import net.fenrezo.android.ui.widget.custom.ProgressUploadView;
import net.fenrezo.android.ui.widget.custom.RatioImageView;
import net.fenrezo.android.ui.widget.imageSwitch.M_LinkImage;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.ActRefreshEvent;
import net.fenrezo.space.events.BannerChangeEvent;
import net.fenrezo.space.events.CircleListEvent;
import net.fenrezo.space.events.CircleRefreshEvent;
import net.fenrezo.space.events.UpdateCountEvent;
import net.fenrezo.space.model.CirclePostFileBean;
import net.fenrezo.space.model.ReGetActivityUrl;
import net.fenrezo.space.model.re.Re_Space;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.GuidancePostHelper;
import net.fenrezo.space.view.circle.SpaceCoverView;
import net.fenrezo.space.view.circle.cover.MySpaceCoverFactory;

import org.greenrobot.eventbus.Subscribe;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Observable;

/**
 * Acts as upload delegate, loading-indicator listener and current-fragment provider for child
 * CircleFragments. Most fields are filled in initViews and on the first setData, so many methods
 * check for null before touching views or the adapter.
 */
public class MySpaceFragment extends BaseMainFragment implements IUploadDelegate, LoadingIndicatorView.IListener, CircleFragment.CurrentFragmentListener {

    /**
     * Pager positions used by doAction, slideToNewPost and slideToGuidance; they point at pages
     * only in the order that the titles from CircleUtils put them.
     */
    public static final int PAGE_INDEX_POST_NEW = 0;
    public static final int PAGE_INDEX_GUIDANCE = 1;

    private LoadingIndicatorView mLoadingIndicatorView;
    private LinearLayout mLlUploadHolder;
    private StickyNavLayout mStickyNavLayout;

    /**
     * One instance is registered as both refresh and completion listener, so the helper it keeps
     * in onRefresh is the one that refreshComplete later ends.
     */
    private SpaceCoverRefreshListener mCoverRefreshListener = new SpaceCoverRefreshListener();

    private SpaceCoverView<Re_Space.WrapperBean> mSpaceCoverView;
    private RatioImageView mIvBannerView;

    /**
     * Null until the first setData. The cover head click and onBannerChangeEvent skip their work
     * while it is null.
     */
    private Re_Space.WrapperBean mReSpace;
    private NoScrollViewPager mViewPager;
    private XLBaseFragmentPagerAdapter mXLFragmentPagerAdapter;
    private String[] mPageTitleArray;

    /**
     * Created on the first setData. Until it exists the cover content and the nav key views are
     * not set up, and getXLTabLayout returns null.
     */
    private MySpaceCoverFactory mCoverFactory;

    /**
     * Set on each page selection and resynced after each adapter swap; the FAB click path reads it
     * instead of the pager's current item.
     */
    private int mCurPageIndex = 0;
    /**
     * Makes initAdapter rebuild even when the titles are unchanged. It starts true so the first
     * bind builds the pager, is set again on a child change, and is cleared after each build.
     */
    private boolean isNeedRebuildPage = true;
    /**
     * Progress views for running uploads. addView and delegateModels return this same list, so
     * callers see later additions and removals.
     */
    private List<IUploadViewDelegate> mProgressUploadViews = new ArrayList<>();
    /**
     * Pager position asked for before any adapter existed; -1 means none. initAdapter applies it
     * once and then resets it.
     */
    private int mPositionWaitingConsume = -1;

    public static MySpaceFragment newInstance() {
        return new MySpaceFragment();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.space_fragment_my_space;
    }

    @Override
    protected void initViews() {
        mViewPager = bindView(R.id.my_space_view_pager);
        mViewPager.addOnPageChangeListener(new ViewPagerChangeListener());
        // With a limit of three, up to three pages on each side of the current one stay alive, so
        // switching tabs does not recreate those child fragments.
        mViewPager.setOffscreenPageLimit(3);
        // Swiping between pages is turned off on this pager, so page changes come from the tabs or
        // from setCurrentItem calls.
        mViewPager.setNoScroll(true);
        mStickyNavLayout = bindView(R.id.cl_edu_space);
        mLoadingIndicatorView = bindView(R.id.loading_eduManager);
        mLlUploadHolder = bindView(R.id.ll_upload_holder_circle);

        // Hands the indicator this fragment, which implements the indicator's listener interface,
        // together with the sticky layout.
        mLoadingIndicatorView.readyForWork(this, mStickyNavLayout);

        mSpaceCoverView = bindView(R.id.view_edu_space_cover);
        mIvBannerView = bindView(R.id.iv_space_advert_banner);
        mStickyNavLayout.addRefreshListener(mCoverRefreshListener);
        mStickyNavLayout.setCompleteListener(mCoverRefreshListener);


    }

    @Override
    public void bindDatas() {
        // Order matters: the loading state shows first, the cache read may bind saved data
        // quickly, and the space request then overwrites it. The banner request runs on its own. A
        // retry through onErrorReLoadData repeats all four steps.
        mLoadingIndicatorView.loading();
        loadCache();
        requestData();
        getBanner();
    }

    @Override
    protected void registerEventSafe() {
        // Each registration here has a matching unregistration in unRegisterEventSafe.
        super.registerEventSafe();
        EventBusManager.register(this);
        registerObservable();
    }

    /**
     * Kept in fields so that unRegisterObservable can hand each exact observable back to the bus.
     */
    private Observable<UpdateCountEvent> mCountEventObservable;
    private Observable<ChangeChildEvent> mChangeChildEventObservable;
    private Observable<NoChildEvent> mNoChildEventObservable;
    private Observable<CircleRefreshEvent> mCircleRefreshEventObservable;
    private Observable<ChangeIconEvent> mChangeIconEventObservable;

    private void registerObservable() {
        //更新通知数量
        mCountEventObservable = RxBusManager.getInstance().register(UpdateCountEvent.class);
        // Delivered on the main thread because requestData ends in view updates.
        mCountEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<UpdateCountEvent>() {
            @Override
            public void call(UpdateCountEvent updateCountEvent) {
                requestData();
            }
        });

        //更改主角后重新请求个人空间数据
        mChangeChildEventObservable = RxBusManager.getInstance().register(ChangeChildEvent.class);
        mChangeChildEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ChangeChildEvent>() {
            @Override
            public void call(ChangeChildEvent changeChildEvent) {
                // A different child can produce the same tab titles, so the flag makes initAdapter
                // rebuild the pages for the new data anyway.
                isNeedRebuildPage = true;
                requestData();
            }
        });

        //绑定孩子取消后弹出提示，请绑定孩子
        mNoChildEventObservable = RxBusManager.getInstance().register(NoChildEvent.class);
        mNoChildEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<NoChildEvent>() {
            @Override
            public void call(NoChildEvent noChildEvent) {
                if (mLoadingIndicatorView != null) {
                    mLoadingIndicatorView.error("操作失败，家长需要提供孩子信息", null);
                }
            }
        });

        //圈子刷新后重新请求空间数据
        mCircleRefreshEventObservable = RxBusManager.getInstance().register(CircleRefreshEvent.class);
        mCircleRefreshEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CircleRefreshEvent>() {
            @Override
            public void call(CircleRefreshEvent circleRefreshEvent) {
                requestData();
            }
        });

        //换头像更新通知
        mChangeIconEventObservable = RxBusManager.getInstance().register(ChangeIconEvent.class);
        mChangeIconEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ChangeIconEvent>() {
            @Override
            public void call(ChangeIconEvent changeIconEvent) {
                requestData();
            }
        });

    }

    /**
     * Tells the sticky layout which views are its top area, indicator, pager and the cover's
     * load-more image. It is called from updateSpaceCoverView only after the cover content exists,
     * because the cover supplies the last id.
     */
    private void bindNavLayoutKeyViewId() {
        mStickyNavLayout.bindKeyViewId(
                R.id.my_space_top_view,
                R.id.id_stickynavlayout_indicator,
                R.id.my_space_view_pager,
                mSpaceCoverView.getLoadMoreImageViewId());
    }

    /**
     * Skips the request when the banner view is not bound; a failed request hides the banner.
     */
    private void getBanner() {
        if (mIvBannerView == null) {
            return;
        }

        Api.ready.getActivityUrl().requestV2(this, new ReqCallBackV2<ReGetActivityUrl>() {
            @Override
            public void onReqSuccess(ReGetActivityUrl response) {

                setBannerMark(response);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                if (mIvBannerView != null) {
                    mIvBannerView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * All refresh triggers in this class go through here to reach getSpace.
     */
    private void requestData() {
        getSpace();
    }

    private void loadCache() {
        // The cache key is the request path plus the user id, so each account reads its own cached
        // space. Cached data is bound while the network request is still running; a read that ends
        // after the network answer has been bound (mReSpace set) is stale and dropped.
        XLDataManager.getObjectByJsonAsync(this, XLDataType.Cache, "circle/space/getSpace" + LoginManager.getInstance().getUserId(), new IXLDataRequest.DataCallBack<Re_Space>() {
            @Override
            public void onGetData(@Nullable Re_Space data) {
                if (data == null || mReSpace != null) {
                    return;
                }

                if (data.getWrapper() != null) {
                    setData(data.getWrapper());
                }
            }
        });
    }

    /**
     * Target id and type are sent empty. A parent account also sends the id from getIdByRole as
     * the child id; any other role sends null.
     */
    private void getSpace() {
        String userId = LoginManager.getInstance().getUserId();
        String targetId = "";
        String targetType = "";
        String childId = null;
        if (LoginManager.getInstance().isParent()) {
            childId = LoginManager.getInstance().getIdByRole();
        }

        Api.ready.getSpace(userId, targetId, targetType, childId).requestV2(this, new ReqCallBackV2<Re_Space>() {
            @Override
            public void onReqSuccess(Re_Space response) {
                // The loading dialog is dismissed before the alive check, so it is closed even
                // when the activity has gone away.
                dismissLoadingDlg();

                // Views are touched past this point, so a dead activity ends the callback here.
                if (!isActAlive()) {
                    return;
                }

                if (mLoadingIndicatorView == null) {
                    return;
                }
                // A success without a wrapper is shown as an error, and the pull refresh is still
                // ended so the refresh state does not stay open.
                if (response.getWrapper() == null) {
                    mLoadingIndicatorView.error();
                    mCoverRefreshListener.refreshComplete();
                    return;
                }

                mLoadingIndicatorView.success();
                setData(response.getWrapper());
                mCoverRefreshListener.refreshComplete();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // On failure the pull refresh is ended before the null check, so it ends even if
                // the indicator view is gone.
                dismissLoadingDlg();
                mCoverRefreshListener.refreshComplete();
                if (mLoadingIndicatorView == null) {
                    return;
                }

                mLoadingIndicatorView.error(errorCode, errorMessage);
            }
        });
    }

    /**
     * Shows only the first activity entry; an empty list or an entry without a small image hides
     * the banner. The view becomes visible and clickable at once, while the image and its ratio
     * arrive later from the loader.
     */
    private void setBannerMark(@NonNull ReGetActivityUrl response) {
        if (CommonUtil.isEmpty(response.activity)) {
            mIvBannerView.setVisibility(View.GONE);
            return;
        }

        final M_LinkImage linkImage = response.activity.get(0);
        if (TextUtils.isEmpty(linkImage.getSmallImgUrl())) {
            mIvBannerView.setVisibility(View.GONE);
            return;
        }
        ImageManager.loadDrawable(getActivity(), linkImage.getSmallImgUrl(), new ILoadingCallback() {
            @Override
            public void onSuccess(Drawable drawable, Bitmap bitmap) {
                // The ratio is width over height of the loaded bitmap; for example, a 750 by 250
                // bitmap gives 3.0.
                mIvBannerView.setRatio((float) bitmap.getWidth() * 1f / (float) bitmap.getHeight());
                mIvBannerView.setImageBitmap(bitmap);
            }

            @Override
            public void onFail() {

            }
        });
        mIvBannerView.setVisibility(View.VISIBLE);
        mIvBannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the captured entry's page url in the common web view, titled with the
                // entry's title.
                CommonWebViewActivity.start(getActivity(), linkImage.getTitle(), linkImage.getPageUrl());
            }
        });

    }

    /**
     * Both cache and network results land here. mReSpace is set first because initAdapter and the
     * cover head click read it.
     */
    private void setData(@NonNull Re_Space.WrapperBean bean) {
        mReSpace = bean;
        updateSpaceCoverView(bean);
        initAdapter(CircleUtils.getSpaceTittlesInMainCircle(bean, XLApp.get()));

    }

    /**
     * The first call builds the cover content from the factory, binds the nav key views and sets
     * the head-click listener. Later calls only rebind the data.
     */
    private void updateSpaceCoverView(@NonNull Re_Space.WrapperBean bean) {
        if (mCoverFactory == null) {
            mCoverFactory = new MySpaceCoverFactory();
            mSpaceCoverView.resetContent();
            mSpaceCoverView.initContent(mCoverFactory);
            bindNavLayoutKeyViewId();

            mSpaceCoverView.setCoverListener(new SpaceCoverView.CoverListener() {
                @Override
                public void onHeadClick() {

                    // Reads the field at click time, so the latest bound space's id is opened.
                    if (mReSpace != null) {
                        CircleUtils.turnToSpaceActivityFromPhoto(getActivity(), mReSpace.getId(), true);
                    }

                }
            });
        }

        mSpaceCoverView.bindData(bean);
    }

    /**
     * Returns early when the titles equal the current ones and no rebuild is flagged.
     * Arrays.equals is false while mPageTitleArray is still null, so the first call does not stop
     * at this check.
     */
    private void initAdapter(@NonNull @Size(min = 1) final String[] pageTitle) {
        if (Arrays.equals(mPageTitleArray, pageTitle) && !isNeedRebuildPage) {
            return;
        }

        mPageTitleArray = pageTitle;

        // The bean is captured in a local, so every page this adapter creates gets the data this
        // build was made from, even after mReSpace is replaced.
        final Re_Space.WrapperBean reSpace = mReSpace;
        if (!isActAlive()) {
            return;
        }

        // Pages are created on demand through getFragmentItem, each chosen by its title.
        XLBaseFragmentPagerAdapter adapter = new XLBaseFragmentPagerAdapter(getChildFragmentManager()) {
            @NonNull
            @Override
            protected Fragment getFragmentItem(int position) {
                return CircleUtils.getFragmentByTittle(pageTitle[position], reSpace, getActivity(), true);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return pageTitle[position];
            }

            @Override
            public int getCount() {
                return pageTitle.length;
            }
        };
        boolean hadAdapter = mXLFragmentPagerAdapter != null;

        // The old adapter is asked to remove its existing fragments before the new adapter takes
        // over the pager.
        if (hadAdapter) {
            mXLFragmentPagerAdapter.removeExistAll();
        }
        mViewPager.setAdapter(adapter);
        // Resyncs the tracked page index with the pager after the adapter swap.
        mCurPageIndex = mViewPager.getCurrentItem();
        isNeedRebuildPage = false;
        mXLFragmentPagerAdapter = adapter;
        XLTabLayout xlTabLayout = getXLTabLayout();
        if (xlTabLayout != null) {
            // One title or fewer hides the tabs; for example, titles {A} hide them and {A, B} show
            // two tabs. The tab layout is attached with setupWithViewPager on the first build and
            // switched over to the pager on later rebuilds.
            if (pageTitle.length <= 1) {
                xlTabLayout.setVisibility(View.GONE);
            } else {
                xlTabLayout.setVisibility(View.VISIBLE);
                if (hadAdapter) {
                    xlTabLayout.resetTabWidth();
                    xlTabLayout.switchViewPager(mViewPager);
                } else {
                    xlTabLayout.setupWithViewPager(mViewPager);
                }
            }
        }

        // Applies a position saved by slideToGuidance before the pager had an adapter, then clears
        // it so it is applied only once.
        if (mPositionWaitingConsume >= 0) {
            mViewPager.setCurrentItem(mPositionWaitingConsume);
            mPositionWaitingConsume = -1;
        }
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // Each CircleFragment attached as a child gets this fragment as its current-fragment
        // listener, which lets it reach getCurrentFragment.
        if (childFragment instanceof CircleFragment) {
            ((CircleFragment) childFragment).setCurrentFragmentListener(this);
        }
    }

    private class ViewPagerChangeListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Each selection also asks the parent's FAB to refresh its look, because what the FAB
            // shows and does depends on the current page through doAction.
            mCurPageIndex = position;
            if (mParent != null) {
                mParent.getFab(MySpaceFragment.this).refreshFabVisualAfterHide(MySpaceFragment.this);
            }
        }
    }

    private class SpaceCoverRefreshListener implements StickyRefreshListenerHelper.OnRefreshCompleteListener, StickyRefreshListenerHelper.OnRefreshListener {
        private StickyRefreshListenerHelper mStickyRefreshListenerHelper;

        @Override
        public boolean onRefresh(StickyRefreshListenerHelper helper) {
            // The helper is kept so that refreshComplete can end the pull-to-refresh once getSpace
            // answers. Returning false leaves completion to that later call.
            mStickyRefreshListenerHelper = helper;
            requestData();
            return false;
        }

        @Override
        public void onRefreshComplete() {

        }

        /**
         * Called when getSpace answers, whether it succeeds or fails, and does nothing if no
         * pull refresh has started.
         */
        public void refreshComplete() {
            if (mStickyRefreshListenerHelper != null) {
                mStickyRefreshListenerHelper.refreshComplete(this);
            }
        }
    }

    /**
     * Null until the cover factory exists, which is before the first setData.
     */
    @Nullable
    private XLTabLayout getXLTabLayout() {
        if (mCoverFactory != null) {
            return mCoverFactory.getXLTabLayout();
        }
        return null;
    }

    /**
     * Routes actions to the child page. The show-FAB query and any other action use the pager's
     * current item; a FAB click uses mCurPageIndex and sends the post page to the plain click
     * dispatch and any other page to the space-jump dispatch. With no adapter or pager, the answer
     * is false.
     */
    @Override
    public boolean doAction(String action, Object reqParam) {
        switch (action) {
            case "ACTION_IS_SHOW_FAB":
                if (mXLFragmentPagerAdapter != null && mViewPager != null) {
                    return XLBaseFragment.doAction(
                            mXLFragmentPagerAdapter.getExistFragment(mViewPager.getCurrentItem()),
                            action, reqParam);
                }
                return false;
            case "ACTION_ON_FAB_CLICK":
                if (mXLFragmentPagerAdapter != null && mViewPager != null) {
                    final Fragment existFragment = mXLFragmentPagerAdapter.getExistFragment(mCurPageIndex);
                    if (existFragment != null) {
                        if (mCurPageIndex == PAGE_INDEX_POST_NEW) {
                            return FabUtil.dispatchFabClick(existFragment);
                        } else {
                            return FabUtil.dispatchFabClickSpaceJump(existFragment);
                        }
                    }
                    // A missing fragment at the tracked index falls through to the generic routing
                    // below, which uses the pager's current item.
                    break;
                }
                return false;
            default:
                break;
        }
        if (mXLFragmentPagerAdapter != null && mViewPager != null) {
            return XLBaseFragment.doAction(
                    mXLFragmentPagerAdapter.getExistFragment(mViewPager.getCurrentItem()),
                    action, reqParam);
        }
        return false;
    }

    @Override
    public void scrollToTop() {


        // Resets the sticky layout's scroll before telling the current child page to scroll to its
        // top.
        if (mStickyNavLayout != null) {
            mStickyNavLayout.scrollTo(0, 0);
        }

        if (mXLFragmentPagerAdapter != null && mViewPager != null) {
            dispatchScrollToTop(mXLFragmentPagerAdapter.getExistFragment(mViewPager.getCurrentItem()));
        }

    }

    @Override
    public void onErrorReLoadData() {
        // A retry from the error view re-runs the full load, including the cache read and the
        // banner request.
        bindDatas();
    }

    @Override
    protected void unRegisterEventSafe() {
        super.unRegisterEventSafe();
        EventBusManager.unregister(this);
        unRegisterObservable();
    }

    /**
     * Null checks cover an unregistration that happens before registerObservable has run.
     */
    private void unRegisterObservable() {
        if (mCountEventObservable != null) {
            RxBusManager.getInstance().unregister(UpdateCountEvent.class, mCountEventObservable);
        }
        if (mChangeChildEventObservable != null) {
            RxBusManager.getInstance().unregister(ChangeChildEvent.class, mChangeChildEventObservable);
        }
        if (mNoChildEventObservable != null) {
            RxBusManager.getInstance().unregister(NoChildEvent.class, mNoChildEventObservable);
        }
        if (mCircleRefreshEventObservable != null) {
            RxBusManager.getInstance().unregister(CircleRefreshEvent.class, mCircleRefreshEventObservable);

        }
        if (mChangeIconEventObservable != null) {
            RxBusManager.getInstance().unregister(ChangeIconEvent.class, mChangeIconEventObservable);
        }
    }

    /**
     * Returns the page at the pager's current item when it is a CircleFragment, else null. It
     * reads the adapter and the pager without null checks, so it needs initAdapter to have run
     * first.
     */
    @Override
    public CircleFragment getCurrentFragment() {
        Fragment fragment = mXLFragmentPagerAdapter.getExistFragment(mViewPager.getCurrentItem());
        if (fragment instanceof CircleFragment) {
            return (CircleFragment) fragment;
        }
        return null;
    }

    @Override
    public ImageView getFloatView() {
        return null;
    }

    @Override
    public boolean isDelegate() {
        return true;
    }

    /**
     * Only a banner change for the bound space is applied. The banners are patched into the
     * current bean and the cover is refreshed at once; the space is then requested again to get
     * the server's copy.
     */
    @Subscribe
    public void onBannerChangeEvent(BannerChangeEvent event) {
        if (mReSpace == null) {
            return;
        }
        if (TextUtils.equals(event.spaceId, mReSpace.getId())) {
            mReSpace.setBanner1(event.appBanner1);
            mReSpace.setBanner2(event.appBanner2);
            if (mSpaceCoverView != null) {
                mSpaceCoverView.refreshBanner(mReSpace);
            }
            requestData();
        }
    }

    /**
     * Dispatches by task tag. The string tag from the vote posting activity goes to uploadVote, a
     * CirclePostFileBean tag to uploadResources and a GuidancePostHelper tag to
     * uploadGuidanceResource; any other tag adds no view. The shared list is returned in every
     * case.
     */
    @Override
    public List<IUploadViewDelegate> addView(IUploadTask uploadTask) {
        if (!(uploadTask.getTag() instanceof String) || !TextUtils.equals((String) uploadTask.getTag(), "CirclePostVoteActivity")) {
            if (uploadTask.getTag() instanceof CirclePostFileBean) {
                uploadResources((CirclePostFileBean) uploadTask.getTag(), uploadTask);
            } else if (uploadTask.getTag() instanceof GuidancePostHelper) {
                uploadGuidanceResource((GuidancePostHelper) uploadTask.getTag(), uploadTask);
            }
        } else {
            uploadVote(uploadTask);
        }
        return mProgressUploadViews;
    }

    /**
     * Each upload gets a progress view keyed by its task id, added to both the holder layout and
     * the tracked list so that removeView can find it later.
     */
    private void uploadResources(final CirclePostFileBean fileBean, IUploadTask uploadTask) {
        final ProgressUploadView view = ProgressUploadView.create(getContext(), uploadTask.getDelegateTag(), uploadTask.getTaskId());
        mLlUploadHolder.addView(view);
        mProgressUploadViews.add(view);
        view.setUploadCallback(new ProgressUploadView.PublishCallBack() {
            @Override
            public void onPublishSuccess(RE_Result result) {
                // A successful post refreshes the circle list, the counts and the space and asks
                // for a red envelope; a post with resources also sends an activity refresh. The
                // count and circle refresh events are both observed in registerObservable, and
                // each of them calls requestData.
                RxBusManager.getInstance().post(new CircleListEvent(CircleListEvent.TYPE_REFRESH));
                RxBusManager.getInstance().post(new UpdateCountEvent());
                RedEnvelopeUtils.requestRedEnvelope(getActivity(), 17);
                if (!CommonUtil.isEmpty(fileBean.resourceList)) {
                    RxBusManager.getInstance().post(new ActRefreshEvent(1002));
                }
                RxBusManager.getInstance().post(new CircleRefreshEvent());
            }

            @Override
            public void onPublishFailed(String error) {

            }
        });

    }

    private void uploadGuidanceResource(final GuidancePostHelper helper, IUploadTask uploadTask) {
        final ProgressUploadView view = ProgressUploadView.create(getContext(), uploadTask.getDelegateTag(), uploadTask.getTaskId());
        mLlUploadHolder.addView(view);
        mProgressUploadViews.add(view);
        view.setUploadCallback(new ProgressUploadView.PublishCallBack() {
            @Override
            public void onPublishSuccess(RE_Result result) {
                // Handling of a guidance post's result is left to the helper carried in the task
                // tag.
                helper.publishSuccess(result);
            }

            @Override
            public void onPublishFailed(String error) {

            }
        });
    }

    /**
     * Finds the first view with a matching task id, removes it from the list and the holder, and
     * returns the id. The method returns right after the list changes, which the for-each iterator
     * requires. An unknown id returns an empty string.
     */
    @Override
    public String removeView(String taskId) {
        for (IUploadViewDelegate progressUploadView : mProgressUploadViews) {
            if (progressUploadView.getTaskId().equals(taskId)) {
                mProgressUploadViews.remove(progressUploadView);
                mLlUploadHolder.removeView((View) progressUploadView);
                return taskId;
            }
        }
        return "";
    }

    @Override
    public List<IUploadViewDelegate> delegateModels() {
        return mProgressUploadViews;
    }

    /**
     * The class name identifies this delegate to the upload side.
     */
    @Override
    public String delegateTag() {
        return MySpaceFragment.class.getName();
    }

    private void uploadVote(IUploadTask task) {
        ProgressUploadView view = ProgressUploadView.create(getContext(), task.getDelegateTag(), task.getTaskId());
        mLlUploadHolder.addView(view);
        mProgressUploadViews.add(view);
        view.setUploadCallback(new ProgressUploadView.PublishCallBack() {
            @Override
            public void onPublishSuccess(RE_Result result) {
                // A vote post shows a success toast and logs an analytics event before sending the
                // count and space refresh events.
                ToastUtil.xToastGreen("空间发布成功");
                MobclickAgent.onEvent(getContext(), "circleEvent");
                RxBusManager.getInstance().post(new UpdateCountEvent());
                RxBusManager.getInstance().post(new CircleRefreshEvent());
            }

            @Override
            public void onPublishFailed(String error) {

            }
        });
    }

    /**
     * Does nothing before the pager has an adapter. Otherwise the switch is posted to the pager's
     * queue, where the post page is selected without animation and, if it is a CircleFragment,
     * refreshed.
     */
    public void slideToNewPost() {
        if (mXLFragmentPagerAdapter == null || mViewPager == null) {
            return;
        }

        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                mViewPager.setCurrentItem(PAGE_INDEX_POST_NEW, false);
                Fragment fragment = mXLFragmentPagerAdapter.getExistFragment(PAGE_INDEX_POST_NEW);
                if (fragment instanceof CircleFragment) {
                    ((CircleFragment) fragment).refresh(false);
                }
            }
        });
    }

    /**
     * 切换到指引页；页面尚未创建时记下位置，待适配器创建后再切换
     */
    public void slideToGuidance() {
        if (mXLFragmentPagerAdapter == null || mViewPager == null) {
            mPositionWaitingConsume = PAGE_INDEX_GUIDANCE;
            return;
        }

        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                mViewPager.setCurrentItem(PAGE_INDEX_GUIDANCE, false);
            }
        });
    }
}
