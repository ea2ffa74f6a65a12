/*
 * Edits a true/false homework question made of text with a LaTeX toolbar, up to nine image or
 * video attachments in a three-column grid, one optional recorded audio clip, and an answer of "1"
 * or "0" taken from two radio buttons. When an existing question is edited, bindDatas fills these
 * views from mQuestion. The picker, the recorder and the uploader all return their results through
 * onActivityResult. Before saving, isNeedToUploadResource may start an upload whose result
 * replaces the attachments and audio and calls saveHomeWork. generateQuestion then writes the
 * state back into mQuestion along with the collected file ids.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.media.audio.RecordAudioActivity;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.ui.magictext.MagicImageEditText;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.tools.XLLatexEditUIHelper;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.adapter.MediaSelectAdapter;
import net.fenrezo.xuelets.homework.model.M_CreateHomeWorkQuestion;
import net.fenrezo.xuelets.homework.util.ResUtils;

public class CreateHomeWorkJudgeFragment extends CreateHomeWorkFragment implements
        MediaSelectAdapter.ResourceSelectListener {
    private List<M_Resource> mArrayList;
    private RadioGroup mRadioButton;
    private MagicImageEditText mEditText;

    private TapePlayView mTapePlayView;
    private ImageButton mImageButton;
    private ImageView mImageViewAdd, mImageViewAudio;

    private XRecyclerView mXRecyclerView;
    private M_Resource mAudio;
    /**
     * Duration returned by the recorder; it is used only when the audio has no URL yet, and it
     * must be non-zero for the player to be bound.
     */
    private long mTapeTime;
    private MediaSelectAdapter mMediaSelectAdapter;
    //存储删除的资源
    private List<String> mDelResourceIdList;

    private int mVoiceUploadStatus;//1=正在上传语音，2=上传语音完成
    private int mResUploadStatus;//1=正在上传图片、视频，2=上传图片、视频完成

    /**
     * 正确答案
     */
    private String mAnswer;

    private RadioButton radioButtonTrue;
    private RadioButton radioButtonFalse;

    private XLLatexEditUIHelper mXLLatexEditUIHelper;

    public CreateHomeWorkJudgeFragment() {
        mArrayList = new ArrayList<>();
        mDelResourceIdList = new ArrayList<>();
        // Starts as "1" so a new question whose radio group is never touched still carries an
        // answer.
        mAnswer = "1";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_create_home_work_judge;
    }

    @Override
    protected void initViews() {
        mRadioButton = bindView(R.id.rg_judge_check);
        mEditText = bindView(R.id.createSelect_Question);
        mTapePlayView = bindView(R.id.tpv_judge_record_time);
        mImageButton = bindViewWithClick(R.id.ib_record_delete);
        mImageViewAdd = bindViewWithClick(R.id.iv_add_files);
        mImageViewAudio = bindViewWithClick(R.id.iv_record);
        mXRecyclerView = bindView(R.id.rv_jungle_add_file);
        radioButtonTrue = bindView(R.id.rg_judge_true);
        radioButtonFalse = bindView(R.id.rg_judge_false);
        mXRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        mXLLatexEditUIHelper = new XLLatexEditUIHelper(bindView(R.id.homework_latex_tool_bar), getActivity(), this);
        mXLLatexEditUIHelper.bindEditText(mEditText);
    }

    @Override
    public void bindDatas() {
        // The adapter is given mArrayList itself, so later additions or clears to that list appear
        // after notifyDataSetChanged.
        mMediaSelectAdapter = new MediaSelectAdapter(getActivity(), mArrayList, true, false);
        mMediaSelectAdapter.setResourceSelectListener(this);
        mXRecyclerView.setAdapter(mMediaSelectAdapter);

        mRadioButton.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.rg_judge_true) {
                    mAnswer = "1";
                } else {
                    mAnswer = "0";
                }
            }
        });

        // mIsNew and mQuestion come from the base fragment; a new question skips loading and only
        // refreshes the record views.
        if (!mIsNew) {

            if (mQuestion == null) {
                return;
            }


            mEditText.bindData(mQuestion.getQueContent());

            List<M_Resource> mQueResourcesList = mQuestion.getResources();
            if (!CommonUtil.isEmpty(mQueResourcesList)) {
                mArrayList.addAll(mQueResourcesList);
            }

            M_Resource mQueTapeFile = mQuestion.getTapeFile();
            if (mQueTapeFile != null) {
                // The existing tape is already on the server, so status 2 keeps
                // isNeedToUploadResource from uploading it again.
                mVoiceUploadStatus = 2;
                mAudio = mQueTapeFile;
                mTapeTime = mQueTapeFile.getAudioTime();
                mDelResourceIdList.add(mAudio.getFileId());
            }

            // Assumes an existing question has at least one answer; an empty list would throw
            // here.
            mAnswer = mQuestion.getAnswers().get(0).answerContent;
            if ("1".equals(mAnswer)) {
                radioButtonTrue.setChecked(true);
            } else {
                radioButtonFalse.setChecked(true);
            }

            // Every original attachment id is collected, just as the tape id was above.
            if (!CommonUtil.isEmpty(mQueResourcesList)) {
                for (M_Resource resource : mQueResourcesList) {
                    mDelResourceIdList.add(resource.getFileId());
                }
            }
        }

        updateRecordView();
    }

    @Override
    public boolean isFill() {
        // Only the text is required; attachments and audio are optional.
        if (TextUtils.isEmpty(mEditText.getData())) {
            UIUtils.focusEditText(mEditText, "请输入题目内容");
            return false;
        }
        return true;
    }

    @Override
    public M_CreateHomeWorkQuestion generateQuestion() {
        //generateQuestion被调用时对象已经有值了,然后改变改属性值就行
        mQuestion.setQueContent(mEditText.getData());
        mQuestion.setResources(mArrayList);
        mQuestion.setTapeFile(mAudio);
        // Always exactly one answer marked correct with sort "1"; the true/false choice lives in
        // answerContent.
        List<AnswersBean> list = new ArrayList<>(1);
        AnswersBean bean = new AnswersBean();
        bean.isCorrect = "1";
        if (!CommonUtil.isEmpty(mQuestion.getAnswers())) {
            // Keeps the existing answer's id so the answer written back refers to the same record.
            bean.answerId = mQuestion.getAnswers().get(0).answerId;
        }
        bean.answerContent = mAnswer;
        bean.sort = "1";
        list.add(bean);
        mQuestion.setAnswers(list);
        // The list is created in the constructor, so this branch always runs.
        if (mDelResourceIdList != null) {
            mQuestion.setDelFile(mDelResourceIdList);
        }
        return mQuestion;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ib_record_delete) {
            updateRecordView();
            deleteVoice();
            // Stops any playback of the clip being removed.
            XLAudioController.getInstance().stopAndRelease();
        } else if (id == R.id.iv_add_files) {
            // Request code 18 asks for only the remaining slots, e.g. 4 attached means at most 5
            // more.
            ResourceSelectHelper.showImageSelect(this, view, 18, 9 - mArrayList.size());
        } else if (id == R.id.iv_record) {
            RecordAudioActivity.show(this, 23, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理复写的result
        mXLLatexEditUIHelper.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 18) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            ArrayList<M_Resource> object = ResourceSelectUtils.processResourceSelect(data, "6");
            if (CommonUtil.isEmpty(object)) {
                return;
            }
            mArrayList.addAll(object);
            mMediaSelectAdapter.notifyDataSetChanged();

            updateRecordView();
        } else if (requestCode == 23) {
            // Both RESULT_OK (-1) and RESULT_CANCELED (0) return here, so only a positive result
            // code from the recorder is accepted.
            if (resultCode <= 0) {
                return;
            }
            String audioPath = data.getStringExtra("ARG_PATH");
            File audioFile = new File(audioPath);
            // A missing or zero-length recording is ignored and any current clip is kept.
            if (!audioFile.exists() || audioFile.length() <= 0) {
                return;
            }
            mAudio = ResUtils.processAudio(data);
            mTapeTime = data.getLongExtra("ARG_TIME", 0);
            updateRecordView();
        } else if (requestCode == 26) {
            if (resultCode == Activity.RESULT_OK) {
                processUploadResource(data);
            }
            // Both statuses go back to 0 after any upload result, even after processUploadResource
            // set them to 2 and triggered the save.
            mResUploadStatus = 0;
            mVoiceUploadStatus = 0;
        }
    }

    private void updateRecordView() {
        // Either the record button or the player and delete button is shown, never both.
        mImageViewAudio.setVisibility(mAudio == null ? View.VISIBLE : View.GONE);
        mTapePlayView.setVisibility(mAudio == null ? View.GONE : View.VISIBLE);
        mImageButton.setVisibility(mAudio == null ? View.GONE : View.VISIBLE);
        // The add button hides once nine attachments are present, matching the nine-slot limit
        // used when selecting.
        mImageViewAdd.setVisibility(mArrayList.size() >= 9 ? View.GONE : View.VISIBLE);

        if (mAudio == null) {
            return;
        }

        // Uploaded audio plays from its URL with the server's total time; a local recording plays
        // from its path with mTapeTime.
        if (!TextUtils.isEmpty(mAudio.getUrl())) {
            mTapePlayView.bindData(ConvertUtil.toIntForServer(mAudio.getTotalTime()), mAudio.getUrl(), true);
        } else if (mAudio != null && mTapeTime != 0) {
            mTapePlayView.bindData(mTapeTime, mAudio.getAvailablePathOrUrl());
        }
    }

    private void deleteVoice() {
        if (mAudio != null && !TextUtils.isEmpty(mAudio.getFileId())) {
            // Only audio that already has a file id is recorded for deletion; a purely local
            // recording has nothing to delete.
            mDelResourceIdList.add(mAudio.getFileId());
        }
        mTapeTime = 0;
        mVoiceUploadStatus = 0;
        mAudio = null;
        updateRecordView();
    }

    @Override
    public boolean isNeedToUploadResource() {
        // Each check passes when there is nothing of that kind or it is already uploaded.
        boolean checkVoice = mAudio == null || mVoiceUploadStatus == 2;
        boolean checkImage_Video = CommonUtil.isEmpty(mArrayList) || mResUploadStatus == 2;
        // E.g. no audio and all attachments uploaded gives false, and saving proceeds directly.
        if (checkVoice && checkImage_Video) {
            return false;
        }
        // An upload still in progress returns true, so the caller waits instead of saving.
        if (mVoiceUploadStatus == 1 || mResUploadStatus == 1) {
            return true;
        }
        if (mAudio == null && CommonUtil.isEmpty(mArrayList)) {
            return false;
        }
        // Uploads attachments and audio together under request code 26; the result arrives in
        // onActivityResult and then processUploadResource.
        SimpleUploadActivity.from(this)
                .firstList(mArrayList)
                .secondList(mAudio)
                .requestCode(26)
                .go();
        return true;
    }

    void processUploadResource(Intent data) {
        // The uploaded list replaces the contents of mArrayList. An empty or missing audio list clears
        // mAudio, so the saved question then has no tape.
        List<M_Resource> firstList = SimpleUploadActivity.getFirstList(data);
        mArrayList.clear();
        if (firstList != null) {
            mArrayList.addAll(firstList);
        }
        mMediaSelectAdapter.notifyDataSetChanged();
        List<M_Resource> audioList = SimpleUploadActivity.getSecondList(data);

        if (!CommonUtil.isEmpty(mArrayList)) {
            // The status is marked done only when attachments came back; an empty list leaves it
            // unchanged.
            mResUploadStatus = 2;
        }
        if (!CommonUtil.isEmpty(audioList)) {
            mAudio = audioList.get(0);
            mVoiceUploadStatus = 2;
        } else {
            mAudio = null;
        }
        // Saving happens only after the uploaded resources have replaced the local ones.
        mICreateHomeWork.saveHomeWork();
    }

    @Override
    public void onDeleteCheck(int position) {
        // Refreshes the views so the add button returns when the count drops below nine.
        updateRecordView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the helper created in initViews.
        mXLLatexEditUIHelper.release();
    }
}
