/*
 * Cloud tab: fetches the user's uploaded resources from a remote API into a static list and shows
 * them through its own adapter, with the bottom bar hidden. Selection is checked against the
 * overall, cloud, image and video limits, using a type code worked out from each resource's file
 * type and path. Picks go into the host's shared cloud list. The host must implement both this
 * class's listener and the base one, because onAttach calls the base onAttach too.
 */
package net.fenrezo.commons.resourceselect.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import net.fenrezo.commons.R;
import net.fenrezo.commons.common.BaseApi;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.resourceselect.activity.ResourceSelectActivity;
import net.fenrezo.commons.resourceselect.adapter.ResourceSelectAdapter;
import net.fenrezo.commons.resourceselect.adapter.ResourceThirdPartySelectAdapter;
import net.fenrezo.commons.resourceselect.constants.XLFileExtension;
import net.fenrezo.commons.resourceselect.helper.FileIntentUtils;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.commons.resourceselect.model.RE_GetResources;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.core.xUtils.x;

public class ThirdPartySelectFragment extends BaseResourceSelectFragment implements ResourceThirdPartySelectAdapter.OnItemClickListener {

    /**
     * Hides the base field of the same name; the methods of this class use this listener, which
     * offers the cloud-specific counts.
     */
    private OnFragmentInteractionListener mParentListener;
    /**
     * This adapter takes the grid; the base mAdapter field is not set for this tab, since
     * initAdapter is overridden.
     */
    private ResourceThirdPartySelectAdapter mAdapter;
    private String mType;
    private String mLessonId;
    /**
     * Cloud picks for this tab, kept apart from the base list of ResourceItem.
     */
    private ArrayList<M_Resource> mSelectedList = new ArrayList<>();

    /**
     * Static, so every instance and the adapter share one list; getCloudList clears it and refills
     * it in place.
     */
    public static ArrayList<M_Resource> mCloudList = new ArrayList<>();

    public static ThirdPartySelectFragment newInstance(String type, String lessonId) {
        ThirdPartySelectFragment thirdPartySelectFragment = new ThirdPartySelectFragment();
        Bundle bundle = new Bundle();
        // The Bundle is stored first and filled afterwards; the fragment holds the same object, so
        // the two keys are still present when initParams reads them.
        thirdPartySelectFragment.setArguments(bundle);
        thirdPartySelectFragment.mTabName = "云盘";
        bundle.putString("PARAM_THIRD_TYPE", type);
        bundle.putString("PARAM_THIRD_LESSION_ID", lessonId);
        return thirdPartySelectFragment;
    }

    @Override
    protected void initParams() {
        super.initParams();
        mFileType = 3;
        // Arguments are absent only if the fragment was built without newInstance; mType and
        // mLessonId then stay null.
        if (getArguments() != null) {
            mType = getArguments().getString("PARAM_THIRD_TYPE");
            mLessonId = getArguments().getString("PARAM_THIRD_LESSION_ID");
        }
    }

    @Override
    protected void initAdapter() {
        // The adapter is given the static list itself, so notifyDataSetChanged after addAll is
        // enough to show new data.
        mAdapter = new ResourceThirdPartySelectAdapter(getActivity(), mCloudList);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void bindDatas() {
        // Shows whatever the static list holds, then clears it and fetches again.
        mAdapter.setAndRefresh(mCloudList);
        mRvBottomBar.setVisibility(View.GONE);
        getCloudList();
    }

    // <editor-fold desc="CallBack List: ResourceThirdPartySelectAdapter Callback">
    @Override
    public void onItemClick(ResourceSelectAdapter.ViewHolder viewHolder, int position, M_Resource entity) {
        FileIntentUtils.showFile(getContext(), entity, mRecyclerView);
    }

    @Override
    public void onSelectClick(ResourceSelectAdapter.ViewHolder viewHolder, int position, M_Resource entity) {
        // The returned code decides which extra limit applies: "6" is checked against the image
        // limit and "4" against the video limit.
        String fileType = XLFileExtension.getFileType(entity.getFiletype(), entity.getAvailablePathOrUrl());
        final ArrayList<M_Resource> commonSelectedList = mParentListener.getSelectedCloudList();
        if (!entity.isSelected) {
            mSelectedList.remove(entity);
            commonSelectedList.remove(entity);
        } else {
            // All four checks must pass; the last two apply only to codes "6" and "4", so any
            // other code only needs overall and cloud room.
            if (mParentListener.getSelectedCount() < mParentListener.getMaxCount()
                    && mParentListener.getSelectedCloudCount() < mParentListener.getCloudMaxCount()
                    && (!"6".equals(fileType) || mParentListener.getSelectedImageCount() < mParentListener.getImageMaxCount())
                    && (!"4".equals(fileType) || mParentListener.getSelectedVideoCount() < mParentListener.getVideoMaxCount())) {
                mSelectedList.add(entity);
                commonSelectedList.add(entity);
            } else {
                mAdapter.selectItem(viewHolder, entity, false);
                // The message checks run in this order: image, video, cloud, overall. For example,
                // with cloud at 3 of 3 and code "4" while videos have room, the cloud message is
                // shown.
                if ("6".equals(fileType) && mParentListener.getSelectedImageCount() >= mParentListener.getImageMaxCount()) {
                    ToastUtil.shortShow(getContext(), "已达到图片选择数量上限");
                } else if ("4".equals(fileType) && mParentListener.getSelectedVideoCount() >= mParentListener.getVideoMaxCount()) {
                    ToastUtil.shortShow(getContext(), "已达到视频选择数量上限");
                } else if (mParentListener.getSelectedCloudCount() >= mParentListener.getCloudMaxCount()) {
                    ToastUtil.shortShow(getContext(), "已达到云盘资源选择数量上限");
                } else {
                    ToastUtil.shortShow(getContext(), "已达到资源选择数量上限");
                }
            }
        }
        // mTvPreview lives in the hidden bottom bar, but its enabled state still follows this
        // tab's picks.
        mTvPreview.setEnabled(mSelectedList.size() > 0);
        mParentListener.onSelectedListChange(mParentListener.getSelectedCount(), mParentListener.getMaxCount());
    }

    // </editor-fold>

    private void getCloudList() {
        // Cleared before the request so a retry never appends to old results.
        if (!CommonUtil.isEmpty(mCloudList)) {
            mCloudList.clear();
        }
        mLoadingIndicatorView.loading();
        mLoadingIndicatorView.setLoadingText("云盘资源加载中...");
        BaseApi.ready.getYunResource(mLessonId, mType)
                .request(new ReqCallBack<RE_GetResources>() {
                    @Override
                    public void onReqSuccess(RE_GetResources result) {
                        // The fragment may have been detached while the request was running;
                        // without an activity there is no UI to update.
                        if (getActivity() == null) {
                            return;
                        }
                        mLoadingIndicatorView.success();
                        ((ResourceSelectActivity) getActivity()).dismissLoadingDlg();
                        // A null or empty resource list leads to the empty state instead of the
                        // grid.
                        if (!CommonUtil.isEmpty(result.getResources())) {
                            mCloudList.addAll(result.getResources());
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mLoadingIndicatorView.empty();
                            mLoadingIndicatorView.setEmptyIcon(R.mipmap.ic_gray_empty_cloud);
                            mLoadingIndicatorView.setEmptyText("您还没有上传任何资源！");
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // Same detach guard as on success.
                        if (getActivity() == null) {
                            return;
                        }
                        mLoadingIndicatorView.error();
                        ((ResourceSelectActivity) getActivity()).dismissLoadingDlg();
                        // Uses the application context, so the toast does not need this fragment's
                        // activity.
                        ToastUtil.shortShow(x.app(), "获取云盘信息失败");
                    }
                });
    }

    @Override
    public void onErrorReLoadData() {
        // Retry from the indicator's error state runs the whole fetch again.
        getCloudList();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The base onAttach has already required the base listener, so the host implements both
        // interfaces.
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
        mParentListener = null;
    }

    /**
     * The host's view of cloud selection: shared cloud list, cloud limit and counts per kind.
     */
    public interface OnFragmentInteractionListener {

        void onSelectedListChange(int selectedCount, int maxCount);

        int getImageMaxCount();

        int getVideoMaxCount();

        int getCloudMaxCount();

        int getMaxCount();

        int getSelectedCount();

        int getSelectedVideoCount();

        int getSelectedImageCount();

        int getSelectedCloudCount();

        ArrayList<M_Resource> getSelectedCloudList();
    }

}
