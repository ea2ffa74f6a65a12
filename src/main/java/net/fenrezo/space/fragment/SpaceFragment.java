/*
 * Shows the signed-in user's space: a cover header, an optional promo banner and a tabbed pager of
 * child pages, with progress rows for uploads started elsewhere. A successful space fetch stores
 * the response and its tab titles in `mRe_space` and `mPageTitleArray`, which the pager adapter,
 * the fab checks and the banner event handler all read later. The first load builds the adapter.
 * Count-update events fetch again and only notify it, and pull-to-refresh rebinds just the cover.
 * `onCreate` subscribes to both event buses, `initViews` must bind views before `bindDatas`
 * requests data, and `onDestroy` unsubscribes.
 */
package net.fenrezo.space.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragmentPagerAdapter;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.redenvelope.RedEnvelopeUtils;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.upload.business.imp.IUploadDelegate;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.common.upload.business.imp.IUploadViewDelegate;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.android.extension.utils.FabUtil;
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
import net.fenrezo.space.util.CircleLimitHelper;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.view.circle.SpaceCoverView;
import net.fenrezo.space.view.circle.cover.SpaceDetailCoverFactory;

import org.greenrobot.eventbus.Subscribe;

import rx.Observable;

/**
 * Listens to pager page changes to refresh the fab, hosts upload progress views as an upload
 * delegate, takes loading-error retries, and hands child `CircleFragment`s their current page.
 */
public class SpaceFragment extends BaseMainFragment
        implements ViewPager.OnPageChangeListener
        , IUploadDelegate, LoadingIndicatorView.IListener
        , CircleFragment.CurrentFragmentListener {

    /**
     * Tab 0 is the only page whose fab visibility comes from the space-level publish flag, and
     * `slideToNewPost` always jumps to it.
     */
    private static final int PAGE_INDEX_POST_NEW = 0;
    private XLActionbarLayout mXLActionbarLayout;
    private RatioImageView mIvBannerView;
    private XLBaseFragmentPagerAdapter mXLFragmentPagerAdapter;
    private XLTabLayout mXLTabLayout;
    private StickyNavLayout stickyNavLayout;
    private LoadingIndicatorView mLoadingIndicatorView;
    private SpaceCoverView<Re_Space> mSpaceCoverView;
    private SpaceDetailCoverFactory mCoverFactory;
    private ViewPager mViewPager;
    private String[] mPageTitleArray;
    /**
     * The default of 10 is replaced in `onCreate` by the pixel value of 5dp.
     */
    private int mMinScrollDistance = 10;
    /**
     * Null until the first successful `getSpaceDesc`, then replaced on each later success;
     * `refreshSpaceCover` does not store its response here.
     */
    private Re_Space mRe_space;
    /**
     * Kept so `onDestroy` can unregister the same observable it was given.
     */
    private Observable<UpdateCountEvent> mCountEventObservable;

    /**
     * One instance serves as both the refresh listener and the completion listener of the sticky
     * layout.
     */
    private SpaceCoverRefreshListener mCoverRefreshListener = new SpaceCoverRefreshListener();
    private LinearLayout mLlUploadHolder;
    /**
     * Progress views of active uploads, in the order added; `addView` and `delegateModels` return
     * this same list, and `removeView` shrinks it.
     */
    private List<IUploadViewDelegate> mProgressUploadViews = new ArrayList<>();


    public static SpaceFragment newInstance() {
        SpaceFragment fragment = new SpaceFragment();
        // An empty arguments bundle; nothing in this class reads arguments.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMinScrollDistance = DisplayUtil.dip2px(5);
        // Registered in `onCreate`, not per view, so the subscription lasts until `onDestroy`
        // rather than ending with the view.
        registerObservable();
        // Needed for `onBannerChangeEvent` to receive `BannerChangeEvent`s.
        EventBusManager.register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_space;
    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = bindView(R.id.actionbar_edu_space_detail);
        mXLActionbarLayout.getTitleRightImageView().setVisibility(View.GONE);
        mXLTabLayout = bindView(R.id.cl_edu_indicator);
        mViewPager = bindView(R.id.cl_edu_viewpager);
        mViewPager.addOnPageChangeListener(this);
        stickyNavLayout = bindView(R.id.cl_edu_space);
        mLoadingIndicatorView = bindView(R.id.loading_eduManager);
        // This fragment is the indicator's listener, so retrying after an error calls
        // `onErrorReLoadData`.
        mLoadingIndicatorView.readyForWork(this, stickyNavLayout);

        mSpaceCoverView = bindView(R.id.view_edu_space_cover);
        mIvBannerView = bindView(R.id.iv_space_advert_banner);
        mLlUploadHolder = bindView(R.id.ll_upload_holder_circle);
        // Pull-to-refresh on the sticky layout reloads only the cover, through
        // `refreshSpaceCover`.
        stickyNavLayout.addRefreshListener(mCoverRefreshListener);
        stickyNavLayout.setCompleteListener(mCoverRefreshListener);
    }

    @Override
    public void bindDatas() {
        // The indicator leaves the loading state only through `getSpaceDesc`'s callbacks. The
        // banner request runs alongside it and never touches the indicator.
        mLoadingIndicatorView.loading();
        getSpaceDesc(true);
        getBanner();
    }

    private void registerObservable() {
        mCountEventObservable = RxBusManager.getInstance().register(UpdateCountEvent.class);
        // Delivered on the main thread. Each `UpdateCountEvent` fetches the space again with
        // `needAdapter` false, which keeps the existing pager instead of rebuilding it.
        mCountEventObservable
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<UpdateCountEvent>() {
                    @Override
                    public void call(UpdateCountEvent event) {
                        getSpaceDesc(false);
                    }
                });
    }

    /**
     * With `needAdapter` true (first load or retry) a new adapter is built. With false, new titles
     * are stored and any existing adapter is only notified.
     */
    private void getSpaceDesc(final boolean needAdapter) {
        // A role id is sent only for a parent login, otherwise null; the two middle arguments are
        // always empty strings.
        String roleId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;
        String userId = LoginManager.getInstance().getUserId();
        Api.ready.getSpace(userId, "", "", roleId)
                .requestV2(this, new ReqCallBackV2<Re_Space>() {
                    @Override
                    public void onReqSuccess(Re_Space re_space) {
                        dismissLoadingDlg();
                        mLoadingIndicatorView.success();
                        updateSpaceCoverView(re_space);
                        // The adapter reads the titles array lazily, so replacing it before
                        // `notifyDataSetChanged` makes the count and titles follow the new
                        // response.
                        mPageTitleArray = CircleUtils.getSpaceTittles(re_space.getWrapper(), getActivity());
                        mRe_space = re_space;
                        // If the first load produced no titles, the adapter stays null, and count
                        // updates never build it because they pass false.
                        if (!needAdapter && mXLFragmentPagerAdapter != null) {
                            mXLFragmentPagerAdapter.notifyDataSetChanged();
                        }
                        // The fab reads isFragmentShow, which applies the space-level publish flag.
                        if (mParent != null) {
                            mParent.getFab(SpaceFragment.this).refreshFabVisual(SpaceFragment.this);
                        }
                        // Must follow the `mRe_space` assignment, since `getFragmentItem` reads
                        // `mRe_space.getWrapper()`; each retry replaces the adapter with a new
                        // one.
                        if (needAdapter) {
                            initAdapter();
                        }
                        dismissLoadingDlg();
                    }

                    @Override
                    public void onReqFailed(String errCode, String errMessage) {
                        dismissLoadingDlg();
                        mLoadingIndicatorView.error(errCode, errMessage);
                    }
                });
    }

    private void updateSpaceCoverView(Re_Space re_space) {
        // The factory is created once and reused. The cover is reset and rebuilt only when
        // `updateSpaceCover` returns true, but fresh data is bound on every call.
        if (mCoverFactory == null) {
            mCoverFactory = new SpaceDetailCoverFactory();
        }
        if (mCoverFactory.updateSpaceCover(re_space.getWrapper())) {
            mSpaceCoverView.resetContent();
            mSpaceCoverView.initContent(mCoverFactory);
        }
        // Re-bound on each update so the load-more image id is read from the cover after any
        // rebuild above.
        stickyNavLayout.bindKeyViewId(R.id.cl_edu_top_view, R.id.cl_edu_indicator,
                R.id.cl_edu_viewpager, mSpaceCoverView.getLoadMoreImageViewId());
        mSpaceCoverView.bindData(re_space);
    }

    private void getBanner() {
        // Only the first activity entry is used. A null or empty result returns early and leaves
        // the banner's visibility unchanged, while a failed request hides it.
        if (mIvBannerView == null) {
            return;
        }
        Api.ready
                .getActivityUrl()
                .requestV2(this, new ReqCallBackV2<ReGetActivityUrl>() {
                    @Override
                    public void onReqSuccess(ReGetActivityUrl result) {
                        if (result == null || CommonUtil.isEmpty(result.activity)) {
                            return;
                        }
                        final M_LinkImage linkImage = result.activity.get(0);
                        if (!TextUtils.isEmpty(linkImage.getSmallImgUrl())) {
                            ImageManager.loadDrawable(getActivity(), linkImage.getSmallImgUrl(),
                                    new ILoadingCallback() {
                                        @Override
                                        public void onSuccess(Drawable drawable, Bitmap bitmap) {
                                            // The ratio is width over height; for example, a
                                            // 750×150 bitmap gives 5.0.
                                            mIvBannerView.setRatio(bitmap.getWidth() * 1.0f / bitmap.getHeight());
                                            mIvBannerView.setImageBitmap(bitmap);
                                        }

                                        @Override
                                        public void onFail() {

                                        }
                                    }
                            );
                            // Made visible and clickable right away, before the asynchronous image
                            // load returns. A click opens a web page with the entry's title and
                            // page URL.
                            mIvBannerView.setVisibility(View.VISIBLE);
                            mIvBannerView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CommonWebViewActivity.start(getActivity(), linkImage.getTitle(), linkImage.getPageUrl());
                                }
                            });
                        } else {
                            mIvBannerView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onReqFailed(String errCode, String errMessage) {
                        if (mIvBannerView != null) {
                            mIvBannerView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Posted to the pager's queue, so it runs after pending work there. It jumps to tab 0 without
     * animation and refreshes that page only if it already exists as a `CircleFragment`; a null
     * page fails the `instanceof` test.
     */
    public void slideToNewPost() {
        if (mXLFragmentPagerAdapter == null ||
                mViewPager == null) {
            return;
        }
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                mViewPager.setCurrentItem(0, false);

                Fragment fragment = mXLFragmentPagerAdapter.getExistFragment(0);
                if (fragment instanceof CircleFragment) {
                    ((CircleFragment) fragment).refresh(false);
                }
            }
        });
    }

    private void initAdapter() {
        // With no titles the adapter stays null, so `doAction`, `scrollToTop` and `slideToNewPost`
        // return early.
        if (mPageTitleArray == null || mPageTitleArray.length == 0) {
            return;
        }
        mXLFragmentPagerAdapter = new XLBaseFragmentPagerAdapter(getChildFragmentManager()) {
            @NonNull
            @Override
            protected Fragment getFragmentItem(int position) {
                // Each page is chosen by its title text and built from the wrapper of the latest
                // stored response.
                return CircleUtils.getFragmentByTittle(mPageTitleArray[position], mRe_space.getWrapper(), getActivity(), true);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mPageTitleArray[position];
            }

            @Override
            public int getCount() {
                return mPageTitleArray.length;
            }
        };

        mViewPager.setAdapter(mXLFragmentPagerAdapter);
        mXLTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        if (childFragment instanceof CircleFragment) {
            ((CircleFragment) childFragment).setCurrentFragmentListener(this);
        }
    }

    @Override
    public boolean doAction(String actionId, Object tag) {
        switch (actionId) {
            case "ACTION_ON_FAB_CLICK":
                if (mXLFragmentPagerAdapter == null) {
                    return false;
                }
                return FabUtil.dispatchFabClickSpaceJump(mXLFragmentPagerAdapter.getExistFragment(mViewPager.getCurrentItem()));
            case "ACTION_IS_SHOW_FAB":
                if (mXLFragmentPagerAdapter == null) {
                    return false;
                }
                if (mViewPager == null) {
                    return false;
                }
                return isFragmentShow(mViewPager.getCurrentItem());
            default:
                break;
        }
        return false;
    }

    @Override
    public void scrollToTop() {
        // Forwarded only to the page currently shown, and only once the pager has been built.
        if (mXLFragmentPagerAdapter != null && mViewPager != null) {
            dispatchScrollToTop(mXLFragmentPagerAdapter.getExistFragment(mViewPager.getCurrentItem()));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Each tab change refreshes the fab for the newly selected page.
        if (mParent != null) {
            mParent.getFab(this).refreshFabVisualAfterHide(this);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private boolean isFragmentShow(int position) {
        // Example: on page 2, a created `CircleFragment` with mark "1" and a publish value of one
        // gives true. If that page has not been created yet, the result is false.
        if (position == PAGE_INDEX_POST_NEW) {
            return !CircleLimitHelper.isPublishCommentLimit(mRe_space.getWrapper().getIsPublish());
        }
        Fragment fragment = mXLFragmentPagerAdapter.getExistFragment(position);
        // pages marked "2" never show the publish button
        return fragment != null &&
                fragment instanceof CircleFragment &&
                !((CircleFragment) fragment).getMark().equals("2") &&
                mRe_space != null &&
                CommonUtil.isOne(((CircleFragment) fragment).getIsPublish());
    }

    @Override
    public void onErrorReLoadData() {
        // A retry repeats the full load: loading state, space fetch with a new adapter, and
        // banner.
        bindDatas();
    }

    @Override
    public void onDestroy() {
        // Both the `EventBus` subscription and the `RxBus` observable from `onCreate` are released
        // here.
        EventBusManager.unregister(this);
        super.onDestroy();
        if (mCountEventObservable != null) {
            RxBusManager.getInstance().unregister(UpdateCountEvent.class, mCountEventObservable);
        }
    }

    @Override
    public CircleFragment getCurrentFragment() {
        // Returns the shown page only when it is a `CircleFragment`; any other page type gives
        // null.
        if (mXLFragmentPagerAdapter.getExistFragment(mViewPager.getCurrentItem()) instanceof CircleFragment) {
            return (CircleFragment) mXLFragmentPagerAdapter.getExistFragment(mViewPager.getCurrentItem());
        }
        return null;
    }

    @Override
    public ImageView getFloatView() {
        // Refreshes the fab as a side effect and always returns null.
        if (mParent != null) {
            mParent.getFab(this).refreshFabVisual(this);
        }
        return null;
    }

    @Subscribe
    public void onBannerChangeEvent(BannerChangeEvent event) {
        // Ignored before the first load. Afterwards only events whose space id matches the loaded
        // space apply: the banners are written into the stored wrapper in place, then the cover's
        // banner is redrawn.
        if (mRe_space == null || mRe_space.getWrapper() == null) {
            return;
        }
        if (TextUtils.equals(event.spaceId, mRe_space.getWrapper().getId())) {
            mRe_space.getWrapper().setBanner1(event.appBanner1);
            mRe_space.getWrapper().setBanner2(event.appBanner2);
            if (mSpaceCoverView != null) {
                mSpaceCoverView.refreshBanner(mRe_space);
            }
        }
    }

    @Override
    public List<IUploadViewDelegate> addView(IUploadTask uploadTask) {
        // Routing depends on the task tag: the string "CirclePostVoteActivity" gets a vote row, a
        // `CirclePostFileBean` gets a resource row, and any other tag adds nothing. The shared
        // list is returned in every case.
        if (uploadTask.getTag() instanceof String && TextUtils.equals(((String) uploadTask.getTag()), "CirclePostVoteActivity")) {
            uploadVote(uploadTask);
        } else if (uploadTask.getTag() instanceof CirclePostFileBean) {
            uploadResources((CirclePostFileBean) uploadTask.getTag(), uploadTask);
        }
        return mProgressUploadViews;
    }

    private void uploadResources(final CirclePostFileBean fileBean, IUploadTask uploadTask) {
        // Each row is keyed by the task's delegate tag and task id, and goes into both the holder
        // layout and the list so `removeView` can find it by id.
        ProgressUploadView mProgressUploadView = ProgressUploadView.create(getContext(), uploadTask.getDelegateTag(), uploadTask.getTaskId());
        mLlUploadHolder.addView(mProgressUploadView);
        mProgressUploadViews.add(mProgressUploadView);
        mProgressUploadView.setUploadCallback(new ProgressUploadView.PublishCallBack() {
            @Override
            public void onPublishSuccess(RE_Result result) {
                RxBusManager.getInstance().post(new CircleListEvent(CircleListEvent.TYPE_REFRESH));
                // This count event also reaches this fragment's own subscription, which fetches
                // the space again; `ActRefreshEvent` is posted only when the file bean has
                // resources.
                RxBusManager.getInstance().post(new UpdateCountEvent());
                RedEnvelopeUtils.requestRedEnvelope(getActivity(), 17);
                if (!CommonUtil.isEmpty(fileBean.resourceList)) {
                    RxBusManager.getInstance().post(new ActRefreshEvent(1002));
                }
                RxBusManager.getInstance().post(new CircleRefreshEvent());

            }

            @Override
            public void onPublishFailed(String errMsg) {

            }
        });
    }

    @Override
    public String removeView(String taskId) {
        // Only the first row whose id matches is removed from both the list and the layout.
        // Returning right after the removal keeps the loop from continuing over the changed list;
        // no match returns "".
        for (IUploadViewDelegate delegateModel : mProgressUploadViews) {
            if (delegateModel.getTaskId().equals(taskId)) {
                mProgressUploadViews.remove(delegateModel);
                mLlUploadHolder.removeView((View) delegateModel);
                return taskId;
            }
        }
        return "";
    }

    private void uploadVote(IUploadTask uploadTask) {
        // Sets up the row the same way as `uploadResources`. On success it shows a green toast,
        // records an analytics event and posts count and refresh events, without the list-refresh
        // event or red-envelope request.
        ProgressUploadView mProgressUploadView = ProgressUploadView.create(getContext(), uploadTask.getDelegateTag(), uploadTask.getTaskId());
        mLlUploadHolder.addView(mProgressUploadView);
        mProgressUploadViews.add(mProgressUploadView);
        mProgressUploadView.setUploadCallback(new ProgressUploadView.PublishCallBack() {
            @Override
            public void onPublishSuccess(RE_Result result) {
                ToastUtil.xToastGreen("空间发布成功");
                MobclickAgent.onEvent(getContext(), "circleEvent");
                RxBusManager.getInstance().post(new UpdateCountEvent());
                RxBusManager.getInstance().post(new CircleRefreshEvent());


            }

            @Override
            public void onPublishFailed(String errMsg) {

            }
        });
    }

    @Override
    public List<IUploadViewDelegate> delegateModels() {
        return mProgressUploadViews;
    }

    @Override
    public String delegateTag() {
        // The class name serves as this delegate's tag.
        return SpaceFragment.class.getName();
    }

    /**
     * `onRefresh` returning true reports the refresh as handled; completion needs no work.
     */
    private class SpaceCoverRefreshListener implements StickyRefreshListenerHelper.OnRefreshCompleteListener,
            StickyRefreshListenerHelper.OnRefreshListener {

        @Override
        public void onRefreshComplete() {

        }

        @Override
        public boolean onRefresh(StickyRefreshListenerHelper helper) {
            refreshSpaceCover();
            return true;
        }
    }

    /**
     * Sends the same request as `getSpaceDesc` but only rebinds cover data; titles, adapter,
     * loading indicator, cover factory and `mRe_space` stay untouched, and failures are ignored.
     */
    private void refreshSpaceCover() {
        if (mSpaceCoverView == null) {
            return;
        }
        String roleId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;
        String userId = LoginManager.getInstance().getUserId();
        Api.ready.getSpace(userId, "", "", roleId)
                .requestV2(this, new ReqCallBackV2<Re_Space>() {
                    @Override
                    public void onReqSuccess(Re_Space re_space) {
                        mSpaceCoverView.bindData(re_space);
                    }

                    @Override
                    public void onReqFailed(String errCode, String errMessage) {

                    }
                });
    }

    @Override
    public boolean isDelegate() {
        return true;
    }

}
