/*
 * Shows local media as a four-column grid of items grouped into buckets (albums), and tracks which
 * items the user picks. onCreate calls initParams, which sets mFileType. initViews then binds the
 * bottom bar, grid and loading indicator. bindDatas asks for storage permission, loads the buckets
 * for mFileType, shows the first bucket in the grid, and builds the bucket popup that the
 * bottom-bar button opens. The host activity must implement OnFragmentInteractionListener. It owns
 * the shared selection list and the count limits that subclasses check when an item is tapped.
 */
package net.fenrezo.commons.resourceselect.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.commons.R;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.commons.resourceselect.adapter.ResourceSelectAdapter;
import net.fenrezo.commons.resourceselect.fetcher.ResourceFetcher;
import net.fenrezo.commons.resourceselect.model.ResourceBucket;
import net.fenrezo.commons.resourceselect.model.ResourceItem;
import net.fenrezo.commons.resourceselect.widget.BucketListPopupWindow;
import net.fenrezo.commons.tools.UIUtils;
import net.fenrezo.android.common.widget.LoadingIndicatorView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Base for the image and video tabs; item, add and select taps arrive through
 * ResourceSelectAdapter.OnItemClickListener, which this class leaves empty for subclasses to fill.
 */
public class BaseResourceSelectFragment extends XLBaseFragment implements ResourceSelectAdapter.OnItemClickListener, LoadingIndicatorView.IListener {
    protected TextView mTvBucketChoose;
    protected TextView mTvPreview;
    protected LoadingIndicatorView mLoadingIndicatorView;
    protected RecyclerView mRecyclerView;
    protected View mRvBottomBar;

    protected BucketListPopupWindow mPopupWindow;
    public OnFragmentInteractionListener mParentListener;

    /**
     * Every bucket returned for mFileType; it is also handed to the popup so the user can switch
     * buckets.
     */
    protected List<ResourceBucket> mBucketList;
    public List<ResourceItem> mResourceItemList;
    public ResourceSelectAdapter mAdapter;
    /**
     * Tab title, set by each subclass's newInstance.
     */
    public String mTabName = "";
    /**
     * Items picked in this tab only, kept apart from the host's shared list; preview uses it and
     * its size enables the preview button.
     */
    protected ArrayList<ResourceItem> mSelectedList = new ArrayList<>();
    /**
     * Media kind passed to the fetcher and adapter; subclasses set 1 for images, 2 for video and 3
     * for the cloud tab.
     */
    protected int mFileType = 1;
    protected boolean isShowRvBottomBar = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the views are built, so mFileType is already final when initViews creates
        // the adapter.
        initParams();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_resource_select;
    }

    protected void initParams() {
        mFileType = 1;
    }

    @Override
    protected void initViews() {
        // 底部导航栏
        mRvBottomBar = bindViewWithClick(R.id.rv_bottom_resource_select);
        mTvBucketChoose = (TextView) bindViewWithClick(R.id.tv_bucket_choose);
        mTvPreview = (TextView) bindViewWithClick(R.id.tv_preview);

        mRecyclerView = (RecyclerView) bindView(R.id.rv_list_resource_select);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.load_more_view);

        // Registers this fragment as the indicator's IListener and hands it the bottom bar and
        // grid.
        mLoadingIndicatorView.readyForWork(this, mRvBottomBar, mRecyclerView);

        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        UIUtils.trySetRippleBg(mTvBucketChoose, R.drawable.selector_transparent_gray);
        // The flag is read only here, so setShowRvBottomBar must be called before initViews runs
        // to take effect.
        mRvBottomBar.setVisibility(isShowRvBottomBar ? View.VISIBLE : View.GONE);
        initAdapter();
    }

    public void setShowRvBottomBar(boolean showRvBottomBar) {
        isShowRvBottomBar = showRvBottomBar;
    }

    protected void initAdapter() {
        // On first creation mResourceItemList is still null here; the grid gets its items later
        // through setAndRefresh in bindDatas.
        mAdapter = new ResourceSelectAdapter(getActivity(), mResourceItemList, mFileType);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void bindDatas() {
        long startTime = System.currentTimeMillis();
        // Buckets are loaded only from the permission callback, so if permission is refused the
        // grid stays empty.
        XLPermissionHelper.requestStoragePermission(getActivity().getWindow().getDecorView(), new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean permissionGrant) {
                // The bucket list is fetched directly on the thread that runs this callback; the
                // Rx chain below only emits the already-loaded buckets and delivers them on the
                // main thread.
                if (permissionGrant) {
                    //获取到基本数据后只绑定第一个bucket
                    mBucketList = ResourceFetcher.getBucketList(getActivity(), mFileType);
                    // firstOrDefault(null) stops the stream after the first bucket, so doOnNext runs
                    // at most once. The popup is built a single time, and only the first bucket is
                    // bound to the grid. An empty list yields null.
                    Observable.from(mBucketList)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(new Action1<ResourceBucket>() {
                                // The popup is 65% of the display height, for example 0.65 × 1920
                                // px = 1248 px, cast down to an int.
                                @Override
                                public void call(ResourceBucket resourceBucket) {
                                    // 预加载popView
                                    mPopupWindow = new BucketListPopupWindow(getActivity(), (int) (getActivity().getWindowManager().getDefaultDisplay().getHeight() * 0.65f), mBucketList, mFileType);
                                    // Choosing a bucket in the popup replaces the grid contents
                                    // and the label; mResourceItemList keeps the list it was given
                                    // when the first bucket was bound.
                                    mPopupWindow.setBucketSelectedListener(new BucketListPopupWindow.BucketSelectedListener() {
                                        @Override
                                        public void onBucketSelected(ResourceBucket resourceBucket) {
                                            mAdapter.setAndRefresh(resourceBucket.imageList);
                                            mTvBucketChoose.setText(resourceBucket.bucketName);
                                        }
                                    });
                                }
                            })
                            .firstOrDefault(null)
                            .subscribe(new Action1<ResourceBucket>() {
                                @Override
                                public void call(ResourceBucket resourceBucket) {
                                    // onDefaultBucket
                                    if (resourceBucket != null) {
                                        // mResourceItemList must be set before
                                        // filterSelectedResource runs, because that method walks
                                        // this list.
                                        mResourceItemList = resourceBucket.imageList;
                                        filterSelectedResource();
                                        mAdapter.setAndRefresh(mResourceItemList);
                                        mTvBucketChoose.setText(resourceBucket.bucketName);
                                    }
                                    // Elapsed time from the start of bindDatas, logged even when
                                    // there was no bucket.
                                    Log.i("TIME", "use time: "
                                            + (System.currentTimeMillis() - startTime)
                                            + " ms");
                                }
                            });
                }
            }
        });
    }

    @Override
    public boolean doAction(String action, Object params) {
        // Handles no actions; returning false reports the action as not handled.
        return false;
    }

    // <editor-fold desc="CallBack List: ResourceSelectAdapter Callback">

    @Override
    public void onAddClick(ResourceSelectAdapter.ViewHolder viewHolder) {

    }

    @Override
    public void onItemClick(ResourceSelectAdapter.ViewHolder viewHolder, int position, ResourceItem entity) {

    }

    @Override
    public void onSelectClick(ResourceSelectAdapter.ViewHolder viewHolder, int position, ResourceItem entity) {

    }

    // </editor-fold>

    /**
     * 过滤选中的资源
     */
    protected void filterSelectedResource() {
        // This is set again after the matching below, so it reflects the matched items too.
        mTvPreview.setEnabled(mSelectedList.size() > 0);
        // The host's list, shared by all tabs; this call needs the fragment to be attached, since
        // mParentListener is null after onDetach.
        final ArrayList<ResourceItem> commonSelectedList = mParentListener.getSelectedList();
        if (commonSelectedList.size() > 0) {
            Observable.from(mResourceItemList).filter(new Func1<ResourceItem, Boolean>() {
                @Override
                public Boolean call(ResourceItem resourceItem) {
                    // contains compares with ResourceItem.equals, so an item counts as selected
                    // when it equals an entry in the host's list.
                    return commonSelectedList.contains(resourceItem);
                }
            }).subscribe(new Action1<ResourceItem>() {
                @Override
                public void call(ResourceItem resourceItem) {
                    // Setting the flag on the shared item lets the adapter draw it as already
                    // chosen.
                    resourceItem.isSelected = true;
                    mSelectedList.add(resourceItem);
                }
            });
            mTvPreview.setEnabled(mSelectedList.size() > 0);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The popup is null until the first bucket has been emitted, so with no buckets this tap
        // does nothing.
        if (v.getId() == R.id.tv_bucket_choose && mPopupWindow != null) {
            mPopupWindow.showAtLocation(mTvBucketChoose);
        }
    }

    // <editor-fold desc="Wap For Fragment Listener">

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity has to implement the listener, otherwise attaching throws.
        if (context instanceof OnFragmentInteractionListener) {
            mParentListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to the activity after it detaches.
        mParentListener = null;
    }

    // </editor-fold>

    @Override
    public void onErrorReLoadData() {

    }

    /**
     * Host-side state shared by the tabs: the common selection lists, per-kind and overall limits,
     * and the call that returns the result and closes the screen.
     */
    public interface OnFragmentInteractionListener {

        void onSelectedListChange(int selectedCount, int maxCount);

        void setResultAndFinish(ArrayList<ResourceItem> list);

        int getImageMaxCount();

        int getVideoMaxCount();

        int getMaxCount();

        int getSelectedImageCount();

        int getSelectedVideoCount();

        int getSelectedCount();

        ArrayList<ResourceItem> getSelectedList();

        ArrayList<ResourceItem> getOriginSelectedList();
    }
}
