/*
 * Image tab of the selector: it enforces the image and overall limits when items are toggled, and
 * starts or cancels compression for each picked image. Its add tile opens the camera; the photo
 * path survives recreation through the saved state. A returned photo ends the screen at once, with
 * a result made from the host's origin list plus the new image.
 */
package net.fenrezo.commons.resourceselect.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.commons.R;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.compress.ImageCompressManager;
import net.fenrezo.commons.resourceselect.adapter.ResourceSelectAdapter;
import net.fenrezo.commons.resourceselect.model.ResourceItem;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.commons.tools.media.MediaUtils;
import net.fenrezo.android.media.image.XLImagePreviewActivity;

public class ImageSelectFragment extends BaseResourceSelectFragment {

    /**
     * Request code that onActivityResult matches to recognise the camera result.
     */
    public static final int OPEN_TAKE_PHOTO = 1;
    private String mPhotoName;

    /**
     * Bundle key that carries mPhotoName across recreation while the camera is in front.
     */
    private static final String KEY_PHOTO_NAME = "image_select_photo_name";

    public static ImageSelectFragment newInstance() {
        ImageSelectFragment imageSelectFragment = new ImageSelectFragment();
        imageSelectFragment.mTabName = "图片";
        return imageSelectFragment;
    }

    @Override
    protected void initParams() {
        super.initParams();
        mFileType = 1;
    }

    // <editor-fold desc="CallBack List: ResourceSelectAdapter Callback">

    @Override
    public void onAddClick(ResourceSelectAdapter.ViewHolder viewHolder) {
        // The camera is not opened once the image limit is reached, for example 9 of 9 images
        // already chosen.
        if (mParentListener.getSelectedImageCount() >= mParentListener.getImageMaxCount()) {
            ToastUtil.shortShow(getActivity(), "已达到图片选择数量上限");
            return;
        }
        // The path returned by DoAction is kept so onActivityResult can find the photo, because
        // the camera result does not carry it here.
        mPhotoName = DoAction.tryTakePhoto(this, viewHolder.itemView, OPEN_TAKE_PHOTO);
    }

    @Override
    public void onItemClick(ResourceSelectAdapter.ViewHolder viewHolder, int position, ResourceItem entity) {
        XLImagePreviewActivity.start(getActivity(), viewHolder.ivImage, entity.sourcePath, null);
    }

    @Override
    public void onSelectClick(ResourceSelectAdapter.ViewHolder viewHolder, int position, ResourceItem entity) {
        // entity.isSelected already holds the new state when this runs: false means the user
        // unchecked it, true means they checked it.
        final ArrayList<ResourceItem> commonSelectedList = mParentListener.getSelectedList();
        if (!entity.isSelected) {
            mSelectedList.remove(entity);
            commonSelectedList.remove(entity);
            // Stops any compression started when the image was picked.
            ImageCompressManager.getInstance().cancelCompress(entity.sourcePath);
        } else {
            // Both limits must have room; for example, with 5 of 9 overall and 3 of 3 images, the
            // pick is refused.
            if (mParentListener.getSelectedCount() < mParentListener.getMaxCount()
                    && mParentListener.getSelectedImageCount() < mParentListener.getImageMaxCount()) {
                mSelectedList.add(entity);
                ImageCompressManager.getInstance().compressImage(entity.sourcePath);
                commonSelectedList.add(entity);
            } else {
                // Unchecks the item again in the grid, because the pick was refused.
                mAdapter.selectItem(viewHolder, entity, false);
                // The image limit is reported first; the overall-limit message shows only when
                // images still have room.
                if (mParentListener.getSelectedImageCount() >= mParentListener.getImageMaxCount()) {
                    ToastUtil.shortShow(getContext(), "已达到图片选择数量上限");
                } else {
                    ToastUtil.shortShow(getContext(), "已达到资源选择数量上限");
                }
            }
        }
        mTvPreview.setEnabled(mSelectedList.size() > 0);
        mParentListener.onSelectedListChange(mParentListener.getSelectedCount(), mParentListener.getMaxCount());
    }

    // </editor-fold>

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_preview) {
            List<String> imgs = new ArrayList<>();
            for (ResourceItem resourceItem : mSelectedList) {
                imgs.add(resourceItem.sourcePath);
            }
            // Opens the preview at index 0 with the paths of this tab's picks, in the order they
            // were picked.
            XLImagePreviewActivity.start(getActivity(), imgs, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending photo path when the fragment is recreated before the camera
        // returns.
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
        if (requestCode == OPEN_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            // Uses mPhotoName, which is restored in onCreate if the fragment was recreated.
            File file = new File(mPhotoName);
            ArrayList<ResourceItem> resourceCommonList = new ArrayList<>();
            // The result starts from getOriginSelectedList, not from getSelectedList.
            resourceCommonList.addAll(mParentListener.getOriginSelectedList());

            ResourceItem commonList = new ResourceItem();
            commonList.sourcePath = file.getPath();
            // fileType 1 marks the new entry as an image, matching this tab's mFileType.
            commonList.fileType = 1;
            resourceCommonList.add(commonList);
            MediaUtils.saveImageToGallery(getContext(), file.getPath(), mTvPreview);
            mParentListener.setResultAndFinish(resourceCommonList);
        }
    }
}
