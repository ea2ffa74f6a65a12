/*
 * Image tab of the resource picker. It reuses the base grid with file type 1, opens the image
 * preview when an item is clicked, and takes a photo from the add cell. Each selection change
 * updates this fragment's list and the parent's shared list, starts or cancels compression for the
 * image, and reports the new count to the parent. A taken photo is returned at once through
 * setResultAndFinish, together with every local and cloud item already chosen. The path of the
 * pending photo survives recreation through the saved state.
 */
package net.fenrezo.android.media.resourceselect.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.compress.ImageCompressManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.MediaUtils;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.android.media.resourceselect.adapter.ResourceSelectAdapter;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;

public class ImageSelectFragment extends BaseResourceSelectFragment {


    public static final int OPEN_TAKE_PHOTO = 1;

    public static ImageSelectFragment newInstance() {
        ImageSelectFragment imageSelectFragment = new ImageSelectFragment();
        imageSelectFragment.mTabName = "图片";
        return imageSelectFragment;
    }

    /**
     * Stored for the adapter; initAdapter passes it on only when it is set, so call this before
     * the views are built.
     */
    public void setDefaultAddIconRes(@DrawableRes int addIconRes) {
        this.mImageTakeIconRes = addIconRes;
    }

    @Override
    protected void initParams() {
        super.initParams();
        mFileType = 1;
    }

    @Override
    public void onAddClick(ResourceSelectAdapter.ViewHolder holder) {
        // The image and overall limits are checked before launching the camera. mPhotoName keeps
        // the returned path for onActivityResult.
        if (mParentListener.getSelectedImageCount() >= mParentListener.getImageMaxCount()) {
            ToastUtil.shortShow(mActivity, "已达到图片选择数量上限");
        } else if (mParentListener.getSelectedCount() >= mParentListener.getMaxCount()) {
            ToastUtil.shortShow(mActivity, "已达到资源选择数量上限");
        } else {
            mPhotoName = DoAction.tryTakePhoto(this, holder.itemView, OPEN_TAKE_PHOTO);
        }
    }

    @Override
    public void onItemClick(ResourceSelectAdapter.ViewHolder holder, int position, M_Resource item) {
        XLImagePreviewActivity.start(mActivity, holder.ivImage, item.getAvailablePathOrUrl(), null);
    }

    @Override
    public void onSelectClick(ResourceSelectAdapter.ViewHolder holder, int position, M_Resource item) {
        ArrayList<M_Resource> selectedList = mParentListener.getSelectedList();
        // isSelected holds the item's new state. False removes the item by path from both lists
        // and stops its compression; true is accepted only while both limits have room, and
        // otherwise selectItem(..., false) resets the cell.
        boolean isSelected = item.isSelected;
        if (!isSelected) {
            ResourceSelectUtils.removeByPath(mSelectedList, item);
            ResourceSelectUtils.removeByPath(selectedList, item);
            ImageCompressManager.getInstance().cancelCompress(item.getAvailablePathOrUrl());
        } else if (mParentListener.getSelectedCount() >= mParentListener.getMaxCount() ||
                mParentListener.getSelectedImageCount() >= mParentListener.getImageMaxCount()) {
            mAdapter.selectItem(holder, item,false);//取消刚刚的操作
            if (mParentListener.getSelectedImageCount() >= mParentListener.getImageMaxCount()){
                ToastUtil.shortShow(getContext(),"已达到图片选择数量上限");
            }else {
                ToastUtil.shortShow(getContext(), "已达到资源选择数量上限");
            }
        } else {
            // The same object goes into both lists, and compression starts as soon as the image is
            // picked.
            mSelectedList.add(item);
            ImageCompressManager.getInstance().compressImage(item.getAvailablePathOrUrl());
            selectedList.add(item);
        }
        // Runs on every branch, so the parent is also told about ticks that were rejected.
        mTvPreview.setEnabled(mSelectedList.size() > 0);
        mParentListener.onSelectedListChange(mParentListener.getSelectedCount(), mParentListener.getMaxCount());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_preview) {
            List<String> pathList = new ArrayList<>();
            // The preview lists the picked items in the order they were picked and opens at the
            // first one.
            for (M_Resource item : mSelectedList) {
                pathList.add(item.getAvailablePathOrUrl());
            }
            XLImagePreviewActivity.start(mActivity, pathList, 0);
        }
    }

    private String mPhotoName;

    /**
     * Bundle key for mPhotoName, so a camera result still finds its file if the fragment was
     * recreated while the camera was open.
     */
    private static final String KEY_PHOTO_NAME = "image_select_photo_name";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mPhotoName = savedInstanceState.getString(KEY_PHOTO_NAME);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_PHOTO_NAME, mPhotoName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs the matching request code, a success result and a stored path; a cancelled capture
        // leaves the picker open.
        if (requestCode == OPEN_TAKE_PHOTO && resultCode == Activity.RESULT_OK
                && !TextUtils.isEmpty(mPhotoName)) {

            // A new list, so the parent's own lists are not changed. Local picks come first, then
            // cloud picks, then the new photo.
            ArrayList<M_Resource> selectedList = new ArrayList<>();

            //已选择的
            selectedList.addAll(mParentListener.getSelectedList());
            selectedList.addAll(mParentListener.getSelectedCloudList());

            //新拍摄的照片
            File photoFile = new File(mPhotoName);
            M_Resource resource = new M_Resource();
            resource.setPath(photoFile);
            resource.setFileType("6");
            selectedList.add(resource);

            mParentListener.setResultAndFinish(selectedList);
            //插入扫描
            MediaUtils.refreshMediaContent(mActivity, photoFile.getAbsolutePath());
        }
    }
}
