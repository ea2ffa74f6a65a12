/*
 * Video tab of the resource selector: a tap plays an item, and ticking it adds it to both this
 * fragment's list and the host's shared list, within the total and video limits. The add cell
 * opens a recorder. A recording returned with RESULT_OK ends the whole selection at once: the
 * host's local and cloud selections, plus the new file, go to setResultAndFinish. The preview
 * button is hidden for this tab.
 */
package net.fenrezo.android.media.resourceselect.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.view.View;

import java.io.File;
import java.util.ArrayList;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.MediaUtils;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.resourceselect.adapter.ResourceSelectAdapter;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.media.video.XLVideoActivity;
import net.fenrezo.android.media.video.XLVideoRecordEnterActivity;

public class VideoSelectFragment extends BaseResourceSelectFragment {

    /**
     * Request code passed to the recorder entry activity and matched in onActivityResult.
     */
    private static final int REQUEST_CODE_RECORD = 3301;

    /**
     * Passed unchanged to XLVideoRecordEnterActivity when recording starts.
     */
    private boolean mForceSystemVideoRecord = false;

    public static VideoSelectFragment newInstance(boolean forceSystemVideoRecord) {
        VideoSelectFragment fragment = new VideoSelectFragment();
        Bundle args = new Bundle();
        args.putBoolean("PARAM_FORCE_SYSTEM_VIDEO_RECORD", forceSystemVideoRecord);
        fragment.setArguments(args);
        fragment.mTabName = "视频";
        return fragment;
    }

    /**
     * Only stores the icon in the inherited field; nothing here redraws the add cell.
     */
    public void setDefaultAddIconRes(@DrawableRes int iconRes) {
        mVideoTakeIconRes = iconRes;
    }

    @Override
    protected void initParams() {
        super.initParams();
        mFileType = 2;
        // A missing Bundle or key both leave system recording off.
        if (getArguments() != null) {
            mForceSystemVideoRecord = getArguments().getBoolean("PARAM_FORCE_SYSTEM_VIDEO_RECORD", false);
        } else {
            mForceSystemVideoRecord = false;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Hidden, though onClick still handles tv_preview and onSelectClick still toggles its
        // enabled state.
        mTvPreview.setVisibility(View.GONE);
    }

    @Override
    public void onAddClick(ResourceSelectAdapter.ViewHolder holder) {
        // Both the video limit and the overall count are checked before recording.
        if (mParentListener.getSelectedVideoCount() >= mParentListener.getVideoMaxCount()) {
            // When both limits are reached, the video message wins because it is checked first.
            ToastUtil.shortShow(mActivity, "已达到视频选择数量上限");
        } else if (mParentListener.getSelectedCount() >= mParentListener.getMaxCount()) {
            ToastUtil.shortShow(mActivity, "已达到资源选择数量上限");
        } else {
            XLVideoRecordEnterActivity.start(VideoSelectFragment.this, mForceSystemVideoRecord, REQUEST_CODE_RECORD);
        }

    }

    @Override
    public void onItemClick(ResourceSelectAdapter.ViewHolder holder, int position, M_Resource model) {
        XLVideoActivity
                .configPlayer(mActivity)
                .play(model.getAvailablePathOrUrl());
    }

    @Override
    public void onSelectClick(ResourceSelectAdapter.ViewHolder holder, int position, M_Resource model) {
        ArrayList<M_Resource> commonSelectedList = mParentListener.getSelectedList();
        if (!model.isSelected) {
            ResourceSelectUtils.removeByPath(mSelectedList, model);
            ResourceSelectUtils.removeByPath(commonSelectedList, model);
        } else if (mParentListener.getSelectedCount() >= mParentListener.getMaxCount()
                || mParentListener.getSelectedVideoCount() >= mParentListener.getVideoMaxCount()) {
            mAdapter.selectItem(holder, model, false);
            if (mParentListener.getSelectedVideoCount() >= mParentListener.getVideoMaxCount()) {
                ToastUtil.shortShow(getContext(), "已达到视频选择数量上限");
            } else {
                ToastUtil.shortShow(getContext(), "已达到资源选择数量上限");
            }
        } else {
            mSelectedList.add(model);
            commonSelectedList.add(model);
        }
        mTvPreview.setEnabled(mSelectedList.size() > 0);
        mParentListener.onSelectedListChange(mParentListener.getSelectedCount(), mParentListener.getMaxCount());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Plays only the first selected video; get(0) relies on the button being enabled only when
        // mSelectedList is non-empty.
        if (v.getId() == R.id.tv_preview) {
            XLVideoActivity
                    .configPlayer(mActivity)
                    .play(mSelectedList.get(0).getAvailablePathOrUrl());
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_RECORD:
                // Results other than RESULT_OK are ignored, so a cancelled recording leaves the
                // selection unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    String videoPath = data.getStringExtra("ARG_VIDEO_PATH");
                    processResult(videoPath);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the final result from host selections plus the new file tagged "4". Limits are not
     * checked again because onAddClick checked them before recording. The media scan runs before
     * finishing so the file can be found, and the new video never enters mSelectedList.
     */
    private void processResult(String videoPath) {
        File file = new File(videoPath);
        ArrayList<M_Resource> result = new ArrayList<>();
        result.addAll(mParentListener.getSelectedList());
        result.addAll(mParentListener.getSelectedCloudList());
        M_Resource resource = new M_Resource();
        resource.setPath(file);
        resource.setFileType("4");
        result.add(resource);
        MediaUtils.refreshMediaContent(mActivity, file.getAbsolutePath());
        mParentListener.setResultAndFinish(result);
    }
}
