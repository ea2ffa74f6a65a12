/*
 * Video tab of the selector: it hides preview, checks the video and overall limits on each pick,
 * and plays a tapped video in the player. Its add tile opens the recorder; the recorded file's
 * path arrives in the result Intent. A returned recording ends the screen at once, with a result
 * made from the host's origin list plus the new video.
 */
package net.fenrezo.commons.resourceselect.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.io.File;
import java.util.ArrayList;

import net.fenrezo.commons.R;
import net.fenrezo.android.media.video.XLVideoRecordActivity;
import net.fenrezo.commons.resourceselect.adapter.ResourceSelectAdapter;
import net.fenrezo.commons.resourceselect.model.ResourceItem;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.commons.tools.media.MediaUtils;
import net.fenrezo.android.media.video.XLVideoActivity;

public class VideoSelectFragment extends BaseResourceSelectFragment {

    /**
     * Request code that onActivityResult matches to recognise the recorder result.
     */
    public static final int OPEN_RECORD_VIDEO = 2;

    public static VideoSelectFragment newInstance() {
        VideoSelectFragment videoSelectFragment = new VideoSelectFragment();
        videoSelectFragment.mTabName = "视频";
        return videoSelectFragment;
    }

    @Override
    protected void initParams() {
        super.initParams();
        mFileType = 2;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Hidden after the base bindings, so the preview button is never shown on this tab.
        mTvPreview.setVisibility(View.GONE);
    }

    /**
     * 点击录像
     */
    @Override
    public void onAddClick(ResourceSelectAdapter.ViewHolder viewHolder) {
        // Recording is blocked once the video limit is reached.
        if (mParentListener.getSelectedVideoCount() >= mParentListener.getVideoMaxCount()) {
            ToastUtil.shortShow(getActivity(), "已达到视频选择数量上限");
            return;
        }
        XLVideoRecordActivity.start(this, OPEN_RECORD_VIDEO);
    }

    @Override
    public void onItemClick(ResourceSelectAdapter.ViewHolder viewHolder, int position, ResourceItem entity) {
        // Plays the video by its source path rather than opening a preview screen.
        XLVideoActivity.configPlayer(getActivity()).play(entity.sourcePath);
    }

    @Override
    public void onSelectClick(ResourceSelectAdapter.ViewHolder viewHolder, int position, ResourceItem entity) {
        // As in the image tab, entity.isSelected already holds the new state when this runs.
        final ArrayList<ResourceItem> commonSelectedList = mParentListener.getSelectedList();
        if (!entity.isSelected) {
            mSelectedList.remove(entity);
            commonSelectedList.remove(entity);
        } else {
            // Both limits must have room; no compression step applies to video.
            if (mParentListener.getSelectedCount() < mParentListener.getMaxCount()
                    && mParentListener.getSelectedVideoCount() < mParentListener.getVideoMaxCount()) {
                mSelectedList.add(entity);
                commonSelectedList.add(entity);
            } else {
                // Reverts the check mark, then reports the video limit if that was hit, otherwise
                // the overall limit.
                mAdapter.selectItem(viewHolder, entity, false);
                if (mParentListener.getSelectedVideoCount() >= mParentListener.getVideoMaxCount()) {
                    ToastUtil.shortShow(getContext(), "已达到视频选择数量上限");
                } else {
                    ToastUtil.shortShow(getContext(), "已达到资源选择数量上限");
                }
            }
        }
        mTvPreview.setEnabled(mSelectedList.size() > 0);
        mParentListener.onSelectedListChange(mParentListener.getSelectedCount(), mParentListener.getMaxCount());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_preview) {
            // Plays only the first video this tab picked.
            XLVideoActivity.configPlayer(getActivity()).play(mSelectedList.get(0).sourcePath);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OPEN_RECORD_VIDEO && resultCode == Activity.RESULT_OK) {
            // The path comes from the result Intent under "ARG_VIDEO_PATH", not from saved
            // fragment state.
            String recordVideoPath = data.getStringExtra("ARG_VIDEO_PATH");
            File file = new File(recordVideoPath);
            ArrayList<ResourceItem> resourceCommonList = new ArrayList<>();
            // The result starts from getOriginSelectedList; fileType 2 marks the new entry as a
            // video.
            resourceCommonList.addAll(mParentListener.getOriginSelectedList());

            ResourceItem commonList = new ResourceItem();
            commonList.sourcePath = file.getPath();
            commonList.fileType = 2;
            resourceCommonList.add(commonList);
            MediaUtils.saveVideoToGallery(getContext(), file.getPath(), mTvPreview);
            mParentListener.setResultAndFinish(resourceCommonList);
        }
    }
}
