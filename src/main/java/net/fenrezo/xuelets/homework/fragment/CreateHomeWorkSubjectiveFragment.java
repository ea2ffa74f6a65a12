/*
 * Edits a subjective homework question: a text with a LaTeX toolbar, up to nine attached resources
 * in a three-column grid, and an optional recorded clip. The resource picker (request code 2)
 * appends to mArrayList, and the recorder (code 23) sets mAudio. isNeedToUploadResource sends both
 * through the upload screen (code 26). processUploadResource then replaces the list and the clip
 * with the uploaded versions and calls saveHomeWork. Separate 0/1/2 status fields track the clip
 * and the attachments, and doCommand lets other components delete the clip or start a recording.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.IAction;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.extension.adapter.ResourceNotifySelectAdapter;
import net.fenrezo.android.media.audio.RecordAudioActivity;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.ui.magictext.LatexInputToolBar;
import net.fenrezo.android.ui.magictext.MagicImageEditText;
import net.fenrezo.android.ui.tools.XLLatexEditUIHelper;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.CreateHomeWorkQuestionActivity;
import net.fenrezo.xuelets.homework.model.M_CreateHomeWorkQuestion;
import net.fenrezo.xuelets.homework.util.ResUtils;

public class CreateHomeWorkSubjectiveFragment extends CreateHomeWorkFragment implements IAction {

    /**
     * Request code passed to the recorder by the CMD_START_RECORD command.
     */
    private static final int RECORD_AUDIO = 1;
    private ImageView mIvCreateAddFiles;
    private RecyclerView mRecyclerView;
    /**
     * Mutated only in place (add, remove, clear) after onCreate, so the reference handed to the
     * adapter in initViews stays the list edited here.
     */
    private List<M_Resource> mArrayList;
    /**
     * Server file ids that generateQuestion may report as files to delete.
     */
    private List<String> mDelResourceIdList = new ArrayList<>();
    private ImageView mImageViewAudio;
    private TapePlayView mTapePlayView;
    private ImageButton mImageButton;
    private MagicImageEditText mVoiceEditTextView;
    private ResourceNotifySelectAdapter mResourceAdapter;
    private M_Resource mAudio;
    private boolean mIsResListModified;
    private XLLatexEditUIHelper mXLLatexEditUIHelper;
    // 0: not uploaded, 1: uploading, 2: uploaded
    private int mVoiceUploadStatus;
    /**
     * Upload status of the attachment list, using the same 0/1/2 scheme as the clip.
     */
    private int mResUploadStatus;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_create_home_work_subjective;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Capacity matches the nine-item limit enforced by updateRecordView and the picker.
        mArrayList = new ArrayList<>(9);
    }

    @Override
    protected void initViews() {
        mVoiceEditTextView = (MagicImageEditText) bindView(R.id.createSelect_Question);
        mIvCreateAddFiles = (ImageView) bindViewWithClick(R.id.iv_add_files);
        mRecyclerView = (RecyclerView) bindView(R.id.rv_subjective_add_file);
        mImageViewAudio = (ImageView) bindViewWithClick(R.id.iv_record);
        mTapePlayView = (TapePlayView) bindView(R.id.tpv_subjective_record_time);
        mImageButton = (ImageButton) bindViewWithClick(R.id.ib_record_delete);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mResourceAdapter = new ResourceNotifySelectAdapter(getActivity(), mArrayList, false, true);
        // A deletion from the grid removes the item and refreshes the add button, which reappears
        // below nine items.
        mResourceAdapter.setResourceSelectListener(new ResourceNotifySelectAdapter.ResourceSelectListener() {
            @Override
            public void onDeleteCheck(int position) {
                mArrayList.remove(position);
                updateRecordView();
                mResourceAdapter.notifyDataSetChanged();
            }
        });
        mRecyclerView.setAdapter(mResourceAdapter);
        LatexInputToolBar latexInputToolBar = (LatexInputToolBar) bindView(R.id.homework_latex_tool_bar);
        // The helper links the toolbar to the question editor. It also receives activity results
        // and is released in onDestroy.
        mXLLatexEditUIHelper = new XLLatexEditUIHelper(latexInputToolBar, getActivity(), this);
        mXLLatexEditUIHelper.bindEditText(mVoiceEditTextView);
    }

    @Override
    public void bindDatas() {
        // A new question preloads nothing, but updateRecordView still runs below.
        if (mIsNew) {
            //不用处理
        } else {
            if (mQuestion == null) {
                return;
            }
            mVoiceEditTextView.bindData(mQuestion.getQueContent());

            M_Resource tapeFile = mQuestion.getTapeFile();
            // An existing clip counts as uploaded, and its id is queued for deletion.
            if (tapeFile != null) {
                mVoiceUploadStatus = 2;
                mAudio = tapeFile;
                mDelResourceIdList.add(mAudio.getFileId());
            }

            if (!CommonUtil.isEmpty(mQuestion.getResources())) {
                for (M_Resource resource : mQuestion.getResources()) {
                    mDelResourceIdList.add(resource.getFileId());
                }
            }

            List<M_Resource> resources = mQuestion.getResources();
            if (!CommonUtil.isEmpty(resources)) {
                mArrayList.addAll(resources);
            }

            // Clearing first leaves the list holding exactly the question's resources, marked
            // uploaded. initDeleteResources then adds only ids that are not yet queued.
            if (!CommonUtil.isEmpty(mQuestion.getResources())) {
                mArrayList.clear();
                mArrayList.addAll(mQuestion.getResources());
                mResUploadStatus = 2;
                refreshGridView();
                initDeleteResources();
            }
        }
        updateRecordView();

    }

    /**
     * Adds each non-empty file id from the list to the delete list, skipping ids already present.
     */
    void initDeleteResources() {
        for (int i = 0; i < mArrayList.size(); i++) {
            String fileId = mArrayList.get(i).getFileId();
            if (!TextUtils.isEmpty(fileId) && !mDelResourceIdList.contains(fileId)) {
                mDelResourceIdList.add(fileId);
            }
        }
    }

    /**
     * Example 1: a new question with two images and no clip fails the resource check, is not
     * waiting, sets the resource status to 1, opens the upload screen and returns true. Example 2:
     * an edited question whose resources are uploaded but whose clip is new sets the clip status
     * to 1. It still sends the whole list together with the clip.
     */
    @Override
    public boolean isNeedToUploadResource() {
        //音频或者图片只要有一个没有处理
        boolean audioProcess = mAudio == null || mVoiceUploadStatus == 2;
        boolean resProcess = CommonUtil.isEmpty(mArrayList) || mResUploadStatus == 2;
        boolean needProcess = !audioProcess || !resProcess;
        if (!needProcess) {
            return false;
        }
        boolean waiting = mVoiceUploadStatus == 1 || mResUploadStatus == 1;
        if (waiting) {
            //等待资源上传完成后处理
            return true;
        }
        M_Resource needToProcessAudio = mAudio;
        if (needToProcessAudio != null && !audioProcess) {
            mVoiceUploadStatus = 1;
        } else {
            needToProcessAudio = null;
        }
        List<M_Resource> needToProcessList = mIsNew || mResUploadStatus == 0 ? mArrayList : null;
        boolean uploadResource = needToProcessAudio != null || needToProcessList != null;
        if (!uploadResource) {
            return false;
        }
        if (needToProcessList != null) {
            mResUploadStatus = 1;
        }
        SimpleUploadActivity.from(this)
                .firstList(mArrayList)
                .secondList(mAudio)
                .requestCode(26)
                .go();
        return true;
    }

    /**
     * Requires only a non-empty question text; attachments and audio are optional.
     */
    @Override
    public boolean isFill() {
        if (TextUtils.isEmpty(mVoiceEditTextView.getText().toString())) {
            UIUtils.focusEditText(mVoiceEditTextView, "请输入题目内容");
            return false;
        } else {
            return true;
        }
    }

    /**
     * For an edited question, mDelResourceIdList itself is set as the delete list. It is replaced
     * by the copy delFiles only when mIsResListModified is true and the list is non-empty. New
     * questions get no delete list.
     */
    @Override
    public M_CreateHomeWorkQuestion generateQuestion() {
        mQuestion.setQueContent(mVoiceEditTextView.getData());
        mQuestion.setTapeFile(mAudio);
        if (!mIsNew) {
            List<String> delFiles = new ArrayList<>(9);
            if (mIsResListModified && !CommonUtil.isEmpty(mDelResourceIdList)) {
                delFiles.addAll(mDelResourceIdList);
            }
            if (mDelResourceIdList != null) {
                mQuestion.setDelFile(mDelResourceIdList);
            }
            if (!CommonUtil.isEmpty(delFiles)) {
                mQuestion.setDelFile(delFiles);
            }
        }
        mQuestion.setResources(mArrayList);
        return mQuestion;
    }

    /**
     * CMD_DELETE_AUDIO clears the clip and its status but, unlike deleteVoice, leaves the views
     * and the delete list as they are.
     */
    @Override
    public void doCommand(String action, Object obj) {
        switch (action) {
            case "CMD_DELETE_AUDIO":
                mVoiceUploadStatus = 0;
                mAudio = null;
                break;
            case "CMD_START_RECORD":
                RecordAudioActivity.show(this, RECORD_AUDIO, false);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mXLLatexEditUIHelper.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 23:
                // Only positive result codes (RESULT_FIRST_USER and above) count as a finished
                // recording.
                if (resultCode > 0) {
                    mAudio = ResUtils.processAudio(data);
                    updateRecordView();
                }
                break;
            case 2:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                ArrayList<M_Resource> arrayList = ResourceSelectUtils.processResourceSelect(data);
                mArrayList.addAll(arrayList);
                // New picks reset the status to 0, so the next isNeedToUploadResource sends the
                // whole list again.
                mResUploadStatus = 0;
                mResourceAdapter.notifyDataSetChanged();
                updateRecordView();
                break;
            case 26:
                // Both statuses are reset before processUploadResource, which can raise them to 2.
                // On a failed or cancelled upload they stay 0, and the next check starts a new
                // upload.
                mResUploadStatus = 0;
                mVoiceUploadStatus = 0;
                if (resultCode == Activity.RESULT_OK) {
                    processUploadResource(data);
                }
                break;
        }

    }

    /**
     * Hides the grid when there are no attachments.
     */
    void refreshGridView() {
        if (mArrayList.size() > 0) {
            mResourceAdapter.notifyDataSetChanged();
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the local list with the uploaded first list, left empty when that list is null. The
     * clip becomes the first item of the second list, or null. The resources are marked uploaded
     * only when the list is non-empty, and then the host saves.
     */
    void processUploadResource(Intent data) {
        List<M_Resource> firstList = SimpleUploadActivity.getFirstList(data);
        mArrayList.clear();
        if (firstList != null) {
            mArrayList.addAll(firstList);
        }
        mResourceAdapter.notifyDataSetChanged();
        List<M_Resource> secondList = SimpleUploadActivity.getSecondList(data);
        if (!CommonUtil.isEmpty(mArrayList)) {
            mResUploadStatus = 2;
        }
        if (!CommonUtil.isEmpty(secondList)) {
            mAudio = secondList.get(0);
            mVoiceUploadStatus = 2;
        } else {
            mAudio = null;
        }
        mICreateHomeWork.saveHomeWork();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_add_files) {
            // Request code 2 matches onActivityResult. 1 - getVideoCount allows one file of type
            // "4" at most, and 9 - size is the number of free slots. Example: four items, one of
            // type "4", allow zero more of that type and five items in all. The host activity must
            // be a CreateHomeWorkQuestionActivity, or the cast throws.
            ResourceSelectHelper.showCloudSelect(this, v, 2, "0",
                    ((CreateHomeWorkQuestionActivity) getActivity()).mLessonId, 1 - getVideoCount(), 9 - mArrayList.size());
        } else if (id == R.id.ib_record_delete) {
            // deleteVoice calls updateRecordView again after clearing the clip. Playback in the
            // shared audio controller is then stopped.
            updateRecordView();
            deleteVoice();
            XLAudioController.getInstance().stopAndRelease();
        } else if (id == R.id.iv_record) {
            RecordAudioActivity.show(this, 23, false);
        }
    }

    /**
     * Counts entries with file type "4", capped at 1, so the picker limit 1 - count never goes
     * negative.
     */
    private int getVideoCount() {
        int videoCount = 0;
        for (M_Resource resource : mArrayList) {
            if ("4".equals(resource.getFileType())) {
                videoCount++;
            }
        }
        if (videoCount > 1) {
            videoCount = 1;
        }
        return videoCount;
    }

    private void deleteVoice() {
        // A clip's server id is queued so the saved question reports it for deletion.
        if (mAudio != null && !TextUtils.isEmpty(mAudio.getFileId())) {
            mDelResourceIdList.add(mAudio.getFileId());
        }
        mVoiceUploadStatus = 0;
        mAudio = null;
        updateRecordView();
    }

    private void updateRecordView() {
        mImageViewAudio.setVisibility(mAudio == null ? View.VISIBLE : View.GONE);
        mTapePlayView.setVisibility(mAudio != null ? View.VISIBLE : View.GONE);
        mImageButton.setVisibility(mAudio != null ? View.VISIBLE : View.GONE);
        // The add button disappears once nine attachments are present.
        mIvCreateAddFiles.setVisibility(mArrayList.size() >= 9 ? View.GONE : View.VISIBLE);

        if (mAudio == null) {
            return;
        }
        mTapePlayView.bindData(
                ConvertUtil.toIntForServer(mAudio.getTotalTime()),
                mAudio.getAvailablePathOrUrl(),
                true);

    }

    /**
     * Releases the LaTeX helper bound in initViews.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mXLLatexEditUIHelper.release();
    }
}
