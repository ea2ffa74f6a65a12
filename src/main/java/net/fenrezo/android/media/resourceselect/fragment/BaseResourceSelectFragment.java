/*
 * Base grid fragment for picking local media grouped into buckets, while the hosting activity owns
 * the shared selection. onAttach takes the activity as both context and
 * OnFragmentInteractionListener. initViews binds the views and builds the adapter, and bindDatas
 * loads the buckets with ResourceFetcher once storage permission is granted, then shows the first
 * bucket. The bucket popup swaps the list, and filterSelectedResource marks items already in the
 * parent's selection so that mSelectedList and the preview button stay in step. The click
 * callbacks are empty here for subclasses to fill, and doAction inserts a resource at the top of
 * the current list.
 */
package net.fenrezo.android.media.resourceselect.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.resourceselect.adapter.ResourceSelectAdapter;
import net.fenrezo.android.media.resourceselect.fetcher.ResourceFetcher;
import net.fenrezo.android.media.resourceselect.model.ResourceBucket;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.media.resourceselect.widget.BucketListPopupWindow;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;

public class BaseResourceSelectFragment extends XLBaseFragment implements LoadingIndicatorView.IListener
        , ResourceSelectAdapter.OnItemClickListener {

    /**
     * Tag accepted by doAction, compared ignoring case; its data must be an M_Resource.
     */
    public static final String ACTION_INSERT_RESOURCE = "ACTION_INSERT_RESOURCE";

    public OnFragmentInteractionListener mParentListener;

    public String mTabName = "";

    protected View mRvBottomBar;
    protected TextView mTvBucketChoose;
    protected TextView mTvPreview;

    protected LoadingIndicatorView mLoadingIndicatorView;
    protected XRecyclerView mRecyclerView;

    public ResourceSelectAdapter mAdapter;
    public List<M_Resource> mResourceItemList;
    protected List<ResourceBucket> mBucketList;

    /**
     * Items from this fragment's lists that are selected; filterSelectedResource replaces an entry
     * with the same path rather than adding a second one.
     */
    protected ArrayList<M_Resource> mSelectedList = new ArrayList<>();

    /**
     * Type code passed to the adapter and to ResourceFetcher; subclasses set it in initParams,
     * which runs from onCreate.
     */
    protected int mFileType = 1;

    protected XLPopup mPopupWindow;

    protected FragmentActivity mActivity;

    /**
     * Read only in initViews, so setShowRvBottomBar takes effect only if it is called before the
     * views are built.
     */
    protected boolean isShowRvBottomBar = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParams();
    }

    /**
     * Optional icons for the take-photo and take-video cells; null keeps the adapter's default,
     * because initAdapter passes them on only when they are set.
     */
    @DrawableRes
    public Integer mImageTakeIconRes = null;
    @DrawableRes
    public Integer mVideoTakeIconRes = null;
    /**
     * Read only in initAdapter, so set it before the views are built.
     */
    protected boolean mNoAddIcon;

    public void setNoAddIcon(boolean noAddIcon) {
        mNoAddIcon = noAddIcon;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_resource_select;
    }

    protected void initParams() {
        mFileType = 1;
    }

    public void setShowRvBottomBar(boolean showRvBottomBar) {
        isShowRvBottomBar = showRvBottomBar;
    }

    /**
     * Builds the adapter while mResourceItemList is still null; refreshAdapter supplies the data
     * later through setAndRefresh. Needs mActivity and mRecyclerView to be set.
     */
    protected void initAdapter() {
        mAdapter = new ResourceSelectAdapter(mActivity, mResourceItemList, mFileType);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setNoAddIcon(mNoAddIcon);
        if (mImageTakeIconRes != null) {
            mAdapter.setImageTakeIconRes(mImageTakeIconRes);
        }
        if (mVideoTakeIconRes != null) {
            mAdapter.setVideoTakeIconRes(mVideoTakeIconRes);
        }
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void bindDatas() {
        // Loading waits for the storage permission result, and nothing loads on failure. mActivity
        // is checked again because the callback can arrive after onDetach has cleared it.
        XLPermissionHelper.requestStoragePermission(mActivity.getWindow().getDecorView(), new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    if (mActivity == null) {
                        return;
                    }
                    mBucketList = ResourceFetcher.getBucketList(mActivity, mFileType);
                    refreshAdapter();
                }
            }
        });
    }

    /**
     * 初始化时,加载第一条分组资源
     */
    private void refreshAdapter() {
        // The popup is anchored to the bottom bar and sized with the tab height. Choosing a bucket
        // repeats the steps of the first load below: take its list, mark items already chosen,
        // refresh the adapter and show the bucket name.
        mPopupWindow = BucketListPopupWindow
                .createBucketListPopupWindow(
                        mRvBottomBar,
                        getResources().getDimensionPixelSize(R.dimen.resourceSelect_tabHeight),
                        mBucketList,
                        mFileType,
                        new BucketListPopupWindow.BucketSelectedListener() {
                            @Override
                            public void onBucketSelected(ResourceBucket resourceBucket) {
                                mResourceItemList = resourceBucket.getResList();
                                filterSelectedResource();
                                mAdapter.setAndRefresh(mResourceItemList);
                                mTvBucketChoose.setText(resourceBucket.bucketName);
                            }
                        });

        // With no buckets the list and the bucket label stay unchanged, though the popup has still
        // been created.
        ResourceBucket item = CommonUtil.isEmpty(mBucketList) ? null : mBucketList.get(0);
        if (item != null) {
            mResourceItemList = item.getResList();
            filterSelectedResource();
            mAdapter.setAndRefresh(mResourceItemList);
            mTvBucketChoose.setText(item.bucketName);
        }
    }

    @Override
    protected void initViews() {
        mRvBottomBar = bindViewWithClick(R.id.rv_bottom_resource_select);
        mTvBucketChoose = (TextView) bindViewWithClick(R.id.tv_bucket_choose);
        mTvPreview = (TextView) bindViewWithClick(R.id.tv_preview);
        mRecyclerView = (XRecyclerView) bindView(R.id.rv_list_resource_select);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.load_more_view);
        // Links the loading indicator to the bottom bar and the list, with this fragment as its
        // listener for onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, mRvBottomBar, mRecyclerView);
        // Four columns per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));
        UIUtils.disableRecyclerAnimation(mRecyclerView);
        UIUtils.trySetRippleBg(mTvBucketChoose, R.drawable.selector_transparent_gray);
        mRvBottomBar.setVisibility(isShowRvBottomBar ? View.VISIBLE : View.GONE);
        // Pull to refresh is off; the list changes through bucket selection.
        mRecyclerView.setPullRefreshEnabled(false);

        //设置Adapter
        initAdapter();
    }

    @Override
    public void onErrorReLoadData() {

    }

    @Override
    public boolean doAction(String tag, Object data) {
        // Adds the item at index 0 of the current bucket list and redraws the whole grid. Before
        // any bucket is loaded the call is ignored. Returns false in every case.
        if (CommonUtil.equalsIgnoreCase(tag, ACTION_INSERT_RESOURCE)) {
            if (mResourceItemList != null) {
                mResourceItemList.add(0, ((M_Resource) data));
                mAdapter.notifyDataSetChanged();
            }
        }
        return false;
    }

    @Override
    public void onItemClick(ResourceSelectAdapter.ViewHolder holder, int position, M_Resource item) {

    }

    @Override
    public void onAddClick(ResourceSelectAdapter.ViewHolder holder) {

    }

    @Override
    public void onSelectClick(ResourceSelectAdapter.ViewHolder holder, int position, M_Resource item) {

    }

    /**
     * Marks each item of the current list whose path is in the parent's selection, and adds it to
     * mSelectedList in place of an entry with the same path from another bucket. The preview button state is set again after this matching, so it reflects
     * the matched items too. Needs an attached listener.
     */
    protected void filterSelectedResource() {
        // Set first so the button reflects mSelectedList even when the parent's selection is empty
        // and the method returns early.
        mTvPreview.setEnabled(mSelectedList.size() > 0);
        final ArrayList<M_Resource> commonSelectedList = mParentListener.getSelectedList();
        if (commonSelectedList.size() <= 0) {
            return;
        }
        // No scheduler is given, so subscribe runs the whole loop synchronously before the preview
        // state is set again below.
        Observable.from(mResourceItemList)
                .filter(new Func1<M_Resource, Boolean>() {
                    @Override
                    public Boolean call(M_Resource item) {
                        return ResourceSelectUtils.simpleContainsPath(commonSelectedList, item.getAvailablePathOrUrl());
                    }
                }).subscribe(new Action1<M_Resource>() {
            @Override
            public void call(M_Resource item) {
                // Example: a file chosen in bucket A also appears in bucket B. When B opens, its
                // copy is marked, the A object is removed by path and the B object is added, so
                // the file still has one entry.
                item.isSelected = true;
                ResourceSelectUtils.removeByPath(mSelectedList, item);
                mSelectedList.add(item);
            }
        });
        mTvPreview.setEnabled(mSelectedList.size() > 0);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.tv_bucket_choose) {
            // The popup exists only after bindDatas has loaded the buckets; before that, or when
            // there are no buckets, the click does nothing.
            if (mPopupWindow != null && !CommonUtil.isEmpty(mBucketList)) {
                mPopupWindow.showFullScreen();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity that implements the listener. Any other context
        // throws a RuntimeException at attach, and a listener that is not a FragmentActivity fails
        // the cast.
        if (context instanceof OnFragmentInteractionListener) {
            mParentListener = (OnFragmentInteractionListener) context;
            mActivity = (FragmentActivity) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that late callbacks, such as the permission result, can see that the fragment
        // is detached.
        mActivity = null;
        mParentListener = null;
    }

    /**
     * Contract with the hosting activity, which owns the selection across tabs; subclasses read
     * counts and limits here before they change the selection.
     */
    public interface OnFragmentInteractionListener {

        /**
         * 父容器获取本地所有选中的资源
         */
        ArrayList<M_Resource> getSelectedList();

        /**
         * 获取云空间选择的文件
         */
        ArrayList<M_Resource> getSelectedCloudList();

        /**
         * Called after a selection change with the current total and the overall limit.
         */
        void onSelectedListChange(int selectCount, int maxCount);

        /**
         * 选中的数量
         */
        int getSelectedCount();

        /**
         * 选中图片数量
         */
        int getSelectedImageCount();

        /**
         * 选中视频数量
         */
        int getSelectedVideoCount();

        /**
         * 最多选择数量
         */
        int getMaxCount();

        /**
         * 最多选择图片数量
         */
        int getImageMaxCount();

        /**
         * 最多选择视频数量
         */
        int getVideoMaxCount();

        /**
         * 设置数据并结束当前页面
         */
        void setResultAndFinish(ArrayList<M_Resource> result);
    }
}
