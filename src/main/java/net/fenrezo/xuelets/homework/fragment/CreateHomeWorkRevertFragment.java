/*
 * Edits one task question made of a required text prompt, an optional recorded audio clip and up
 * to nine picked resources shown in a grid. bindDatas fills the views from mQuestion when editing.
 * onActivityResult takes in recorded audio, picked resources and upload results, and
 * generateQuestion writes the current state back into mQuestion. Two status fields share one
 * scheme across methods: 2 means the item is already uploaded, 1 means an upload screen was
 * launched and has not returned, and 0 means anything else. isNeedToUploadResource starts the
 * upload with request code 26, and that result ends in the host's saveHomeWork.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.IAction;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.media.audio.RecordAudioActivity;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.adapter.XLResourceForViewAdapter;
import net.fenrezo.xuelets.homework.model.M_CreateHomeWorkQuestion;
import net.fenrezo.xuelets.homework.util.ResUtils;
import net.fenrezo.xuelets.homework.view.VoiceEditTextView;

public class CreateHomeWorkRevertFragment extends CreateHomeWorkFragment implements IAction, XLResourceForViewAdapter.ResourceListener {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_create_home_work_revert;
    }

    /**
     * Request code for the recording screen; onActivityResult matches its result against this
     * value.
     */
    private static final int RECORD_AUDIO = 0x01;
    private static final int REQUEST_CODE_SELECT_RESOURCE = 3;
    /**
     * Audio status: 2 once the clip is loaded with the question or returned by upload, 1 while an
     * upload is pending, and 0 after a delete or an upload result.
     */
    private int mVoiceUploadStatus;
    /**
     * Follows the same scheme as mVoiceUploadStatus, applied to the resource list as a whole.
     */
    private int mResUploadStatus;
    private M_Resource mAudio;
    private View mTvCreateAddFiles;
    private VoiceEditTextView mVoiceEditTextView;
    private XLResourceForViewAdapter mResourceAdapter;
    private GridView mResourceGridView;
    /**
     * The adapter holds this same list instance, so later code changes it in place instead of
     * replacing it.
     */
    private List<M_Resource> mArrayList;
    private List<String> mDelResourceIdList = new ArrayList<>();//编辑作业的时候需要加这个

    /**
     * Only doAfterSelectResource sets this, on a non-empty selection. Together with mIsNew it
     * decides whether the list is sent for upload.
     */
    private boolean mIsResListModified;//修改资源，则需要调用保存作业接口

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A capacity of 9 matches the limit that setCreateViewStatus enforces on the add button.
        mArrayList = new ArrayList<M_Resource>(9);
    }

    @Override
    protected void initViews() {
        mVoiceEditTextView = bindView(R.id.createRevert_question);
        mTvCreateAddFiles = bindViewWithClick(R.id.createRevert_addFiles);
        mResourceGridView = bindView(R.id.createRevert_resources);
        mResourceAdapter = new XLResourceForViewAdapter(getContext());
        mResourceAdapter.setResourceListener(this);
        mResourceAdapter.setList(mArrayList);
        mResourceGridView.setAdapter(mResourceAdapter);

        // Lets the voice view send CMD_START_RECORD and CMD_DELETE_AUDIO to doCommand.
        mVoiceEditTextView.setIActionView(this);

        bindViewWithClick(R.id.createRevert_addFiles);
    }

    @Override
    public void bindDatas() {
        //编辑作业的时候进入
        if (!mIsNew && mQuestion != null) {
            // Cleared first so that binding again does not add the same ids twice.
            mDelResourceIdList.clear();
            mAudio = mQuestion.getTapeFile();
            mVoiceEditTextView.bindData(mQuestion.getQueContent());
            if (mAudio != null) {
                // Audio stored with the saved question is already uploaded, so it needs no new
                // upload.
                mVoiceUploadStatus = 2;
                //处理语音
                mVoiceEditTextView.bindVoice(mAudio);
                mDelResourceIdList.add(mAudio.getFileId());
            }
            if (!CommonUtil.isEmpty(mQuestion.getResources())) {
                mArrayList.clear();
                mArrayList.addAll(mQuestion.getResources());
                mResUploadStatus = 2;
                //填充资源
                refreshGridView();
                initDeleteResources();
            }
        }
    }


    /**
     * Records each loaded resource's file id, or its file key when the id is null or empty.
     * generateQuestion later passes this list to setDelFile.
     */
    void initDeleteResources() {
        for (int i = 0; i < mArrayList.size(); i++) {
            String fileId = mArrayList.get(i).getFileId();
            if (TextUtils.isEmpty(fileId)) {
                fileId = mArrayList.get(i).getFileKey();
            }
            mDelResourceIdList.add(fileId);
        }
    }

    /**
     * 是否需要跳转到资源上传
     */
    @Override
    public boolean isNeedToUploadResource() {
        // Each check passes when there is nothing to send or the item is already uploaded. If both
        // pass, no upload is needed.
        boolean audioIsUploaded = this.mAudio == null || mVoiceUploadStatus == 2;
        boolean resIsUploaded = CommonUtil.isEmpty(mArrayList) || mResUploadStatus == 2;
        if (!audioIsUploaded || !resIsUploaded) {
            // An upload is already pending, so this returns true without starting a second one.
            if (mVoiceUploadStatus == 1 || mResUploadStatus == 1) {
                return true;
            }
        } else {
            return false;
        }
        M_Resource audio = null;
        List<M_Resource> resourceList = null;
        //语音
        if (this.mAudio != null && !audioIsUploaded) {
            mVoiceUploadStatus = 1;
            audio = this.mAudio;
        }

        //作业配图
        if (mIsNew || mIsResListModified) {
            mResUploadStatus = 1;
            resourceList = mArrayList;
        }
        // Example: new homework with a fresh recording and two images. Both checks fail and
        // neither status is 1, so both are marked 1 and sent, and the method returns true.
        if (audio != null || resourceList != null) {
            SimpleUploadActivity.from(this)
                    .firstList(resourceList)
                    .secondList(audio)
                    .requestCode(26)
                    .go();
            return true;
        }
        return false;
    }

    @Override
    public boolean isFill() {
        boolean isFill = true;
        // Only the text is required; audio and resources are optional.
        if (TextUtils.isEmpty(mVoiceEditTextView.getText())) {
            UIUtils.focusEditText(mVoiceEditTextView.getEditText(), "请输入翻转课堂任务内容");
            return false;
        }
        return isFill;
    }

    @Override
    public M_CreateHomeWorkQuestion generateQuestion() {
        mQuestion.setQueContent(mVoiceEditTextView.getText());
        mQuestion.setTapeFile(mAudio);
        mQuestion.setDelFile(mDelResourceIdList);
        mQuestion.setResources(mArrayList);
        return mQuestion;
    }

    @Override
    public void doCommand(String command, Object data) {
        switch (command) {
            case "CMD_START_RECORD":
                RecordAudioActivity.show(this, RECORD_AUDIO, false);
                break;
            case "CMD_DELETE_AUDIO":
                // Resetting the status makes a later recording count as not uploaded.
                mVoiceUploadStatus = 0;
                mAudio = null;
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RECORD_AUDIO:
                // Only a positive result code is read as a recording. A null result from
                // processAudio clears mAudio without rebinding the view.
                if (resultCode > 0) {
                    mAudio = ResUtils.processAudio(data);
                    if (mAudio != null) {
                        mVoiceEditTextView.bindVoice(mAudio);
                    }
                }
                break;
            case REQUEST_CODE_SELECT_RESOURCE:
                if (resultCode == Activity.RESULT_OK) {
                    doAfterSelectResource(data);
                }
                break;
            // 26 is the request code used by isNeedToUploadResource.
            case 26:
                if (resultCode == Activity.RESULT_OK) {
                    processUploadResource(data);
                }
                // This runs after processUploadResource, so both statuses are 2 during
                // saveHomeWork and 0 afterwards. A cancelled upload also clears any pending 1s, so
                // the next check can start again.
                this.mResUploadStatus = 0;
                this.mVoiceUploadStatus = 0;
                break;
        }
    }

    void doAfterSelectResource(Intent data) {
        ArrayList<M_Resource> resList = ResourceSelectUtils.processResourceSelect(data);
        //重新选中了资源，则需要调用保存接口
        mIsResListModified |= !CommonUtil.isEmpty(resList);
        if (!CommonUtil.isEmpty(resList)) {
            // Newly picked items are not uploaded yet.
            mResUploadStatus = 0;
            //添加到资源列表
            mArrayList.addAll(resList);
            setCreateViewStatus();
            refreshGridView();
        }
    }


    void refreshGridView() {
        // An empty list hides the grid instead of showing it empty.
        if (mArrayList.size() > 0) {
            mResourceAdapter.notifyDataSetChanged();
            mResourceGridView.setVisibility(View.VISIBLE);
        } else {
            mResourceGridView.setVisibility(View.GONE);
        }
    }

    private void setCreateViewStatus() {
        // The add button stays visible up to 8 resources and hides at 9.
        mTvCreateAddFiles.setVisibility(mArrayList.size() < 9 ? View.VISIBLE : View.GONE);
    }

    void processUploadResource(Intent data) {
        //上传资源
        List<M_Resource> list = SimpleUploadActivity.getFirstList(data);
        // Uploaded items replace the local ones inside the same list instance that the adapter
        // holds.
        if (!CommonUtil.isEmpty(list)) {
            mResUploadStatus = 2;
            mArrayList.clear();
            mArrayList.addAll(list);
        }
        //上传语音
        list = SimpleUploadActivity.getSecondList(data);
        if (!CommonUtil.isEmpty(list)) {
            // Only the first entry of the second list is used as the audio.
            mAudio = list.get(0);
            mVoiceEditTextView.setVoiceResource(mAudio);
            mVoiceUploadStatus = 2;
        }

        // The save runs only after both statuses have been updated from the upload result.
        mICreateHomeWork.saveHomeWork();
    }

    @Override
    public void onDeleteClick(XLResourceForViewAdapter.ResourceHolder holder) {
        M_Resource resource = holder.getResource();
        // Removes by the holder's resource object. The add button returns once the count drops
        // below 9.
        mArrayList.remove(resource);
        setCreateViewStatus();
        mResourceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId()==R.id.createRevert_addFiles) {
            // Remaining picture and video slots are counted from the current list and passed to
            // the picker.
            int resPicCount = ResourceSelectHelper.getAvailableCount(mArrayList);
            int resVideoCount = ResourceSelectHelper.getAvailableVideoCount(mArrayList);
            ResourceSelectHelper.showCloudSelect(this, mResourceGridView, REQUEST_CODE_SELECT_RESOURCE, "0", mQuestion.getLessonId(), resVideoCount, resPicCount);
        }
    }
}
