/*
 * Edits a "speak" homework question, made of an English text, an optional translation and an
 * optional recorded audio clip. initViews wires the two editors to changeType, which recolours
 * four type labels. bindDatas preloads an existing question. The record button opens the recorder,
 * and its result comes back through onActivityResult into mAudio. The host then calls
 * isNeedToUploadResource, which sends the clip to the upload screen under request code 26. That
 * result reaches processUploadResource, which stores the uploaded clip and calls saveHomeWork.
 * mAudio and mVoiceUploadStatus are shared by all of these steps and also decide what the views
 * show.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.IAction;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.media.audio.RecordAudioActivity;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.ui.magictext.MagicImageEditText;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.M_CreateHomeWorkQuestion;
import net.fenrezo.xuelets.homework.util.ResUtils;

public class CreateHomeWorkSpeakFragment extends CreateHomeWorkFragment {

    /**
     * Request code for the recorder screen, matched again in onActivityResult.
     */
    private static final int RECORD_AUDIO = 1;

    private View mStartRecordView;
    private View mVoiceContainer;
    private TapePlayView mVoicePlayerView;
    private MagicImageEditText mQuestionEditText;
    private MagicImageEditText mTranslateEditText;
    /**
     * Current clip; null means no audio, which shows the record button and keeps the listen and
     * spoken labels gray.
     */
    private M_Resource mAudio;
    /**
     * File ids of the question's existing server files, gathered in bindDatas and handed over as
     * the delete list by generateQuestion.
     */
    private List<String> mDelResourceIdList = new ArrayList<>();

    // 0: not uploaded, 1: uploading, 2: uploaded
    private int mVoiceUploadStatus;
    private String mDeleteVoiceResId;

    /**
     * The four type labels are only recoloured by changeType, green or gray, and never read.
     */
    private TextView mTvEnglishToChinese;
    private TextView mTvChineseToEnglish;
    private TextView mTvListen;
    private TextView mTvSpoken;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_create_home_work_speak;
    }

    @Override
    protected void initViews() {
        mTvSpoken = (TextView) bindView(R.id.tv_english_spoken);
        mTvListen = (TextView) bindView(R.id.tv_english_listen);
        mTvEnglishToChinese = (TextView) bindView(R.id.tv_english_to_chinese);
        mTvChineseToEnglish = (TextView) bindView(R.id.tv_chinese_to_english);
        mStartRecordView = bindViewWithClick(R.id.createSpeak_startRecord);
        mVoiceContainer = bindView(R.id.createSpeak_voiceContainer);
        mVoicePlayerView = (TapePlayView) bindView(R.id.createSpeak_voice);
        mQuestionEditText = (MagicImageEditText) bindView(R.id.createSpeak_question);
        mTranslateEditText = (MagicImageEditText) bindView(R.id.createSpeak_translate);
        bindViewWithClick(R.id.createSpeak_voiceClose);
        bindViewWithClick(R.id.createSpeak_alert);

        // One watcher serves both editors, so every edit in either field re-evaluates all four
        // labels.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeType();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        mQuestionEditText.addTextChangedListener(watcher);
        mTranslateEditText.addTextChangedListener(watcher);
        // Initial call so the labels reflect the empty fields before any typing.
        changeType();
    }

    @Override
    public void bindDatas() {
        // A new question starts with only the record button visible.
        if (mIsNew) {
            mStartRecordView.setVisibility(View.VISIBLE);
            mVoiceContainer.setVisibility(View.GONE);
        } else {
            if (mQuestion == null) {
                return;
            }
            mQuestionEditText.bindData(mQuestion.getQueContent());
            mTranslateEditText.bindData(mQuestion.getQueContentTrans());
            // Only a clip that has a file id is adopted as existing audio, and that id is queued
            // for deletion on save.
            if (mQuestion.getTapeFile() != null && mQuestion.getTapeFile().getFileId() != null) {
                mAudio = mQuestion.getTapeFile();
                mDelResourceIdList.add(mAudio.getFileId());
            }
            // An adopted server clip counts as uploaded (2), so isNeedToUploadResource will not
            // send it again.
            if (mAudio != null) {
                mVoiceUploadStatus = 2;
            }
            if (!CommonUtil.isEmpty(mQuestion.getResources())) {
                for (M_Resource resource : mQuestion.getResources()) {
                    mDelResourceIdList.add(resource.getFileId());
                }
            }
            bindTapePlayView();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // After the clip is removed, the labels are recoloured, because listen and spoken need
        // audio to turn green.
        if (id == R.id.createSpeak_voiceClose) {
            deleteVoice();
            changeType();
        } else if (id == R.id.createSpeak_alert) {
            // The alert is delegated to the host activity, and only when it implements IAction.
            if (getContext() instanceof IAction) {
                ((IAction) getContext()).doCommand("CMD_SHOW_ALERT", true);
            }
        } else if (id == R.id.createSpeak_startRecord) {
            RecordAudioActivity.show(this, RECORD_AUDIO, false);
        }
    }

    /**
     * Keeps the removed clip's id in mDeleteVoiceResId, resets the upload status to 0 and swaps
     * the player for the record button.
     */
    private void deleteVoice() {
        if (mAudio != null && !TextUtils.isEmpty(mAudio.getFileId())) {
            mDeleteVoiceResId = mAudio.getFileId();
        }
        mVoiceUploadStatus = 0;
        mAudio = null;
        mStartRecordView.setVisibility(View.VISIBLE);
        mVoiceContainer.setVisibility(View.GONE);
    }

    /**
     * Returns true when saving must wait for an upload. With no clip, or a clip at status 2, it
     * returns false. At status 1 it returns true without starting another upload. At status 0, or
     * for a new question, it opens the upload screen (code 26) and returns true.
     */
    @Override
    public boolean isNeedToUploadResource() {
        boolean uploadAudio = mAudio != null && mVoiceUploadStatus != 2;
        if (!uploadAudio) {
            return false;
        }
        if (mVoiceUploadStatus == 1) {
            return true;
        }
        if (mIsNew || mVoiceUploadStatus == 0) {
            SimpleUploadActivity.from(this)
                    .secondList(mAudio)
                    .requestCode(26)
                    .go();
            return true;
        }
        return false;
    }

    /**
     * Requires at least one of the two texts. A translation that is present must also pass
     * ConvertUtil.isChinese, otherwise focus moves to the translation field.
     */
    @Override
    public boolean isFill() {
        String questionStr = mQuestionEditText.getData();
        String translateStr = mTranslateEditText.getData();
        if (TextUtils.isEmpty(questionStr) && TextUtils.isEmpty(translateStr)) {
            ToastUtil.shortShow(getActivity(), "请添加英文内容或中文翻译");
            return false;
        }
        if (!(TextUtils.isEmpty(translateStr)) && !ConvertUtil.isChinese(translateStr)) {
            UIUtils.focusEditText(mTranslateEditText, "中文翻译，请确认输入了中文");
            return false;
        }
        return true;
    }

    /**
     * Returns null, with focus on the field, when the English text is empty. Otherwise it writes
     * the texts and clip into mQuestion. The delete list is copied into a new list, so later
     * changes to mDelResourceIdList do not alter the one already set.
     */
    @Override
    public M_CreateHomeWorkQuestion generateQuestion() {
        String questionStr = mQuestionEditText.getData();
        if (TextUtils.isEmpty(questionStr)) {
            UIUtils.focusEditText(mQuestionEditText, "请添加英文内容");
            return null;
        }
        mQuestion.setQueContent(questionStr);
        String translateStr = mTranslateEditText.getData();
        mQuestion.setQueContentTrans(translateStr);
        mQuestion.setTapeFile(mAudio);
        if (!CommonUtil.isEmpty(mDelResourceIdList)) {
            List<String> delFiles = new ArrayList<>(1);
            delFiles.addAll(mDelResourceIdList);
            mQuestion.setDelFile(delFiles);
        }
        return mQuestion;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RECORD_AUDIO:
                // Only positive result codes (RESULT_FIRST_USER and above) are taken as a
                // recording; RESULT_OK (-1) and RESULT_CANCELED (0) leave mAudio unchanged.
                if (resultCode > 0) {
                    mAudio = ResUtils.processAudio(data);
                    bindTapePlayView();
                }
                break;
            case 26:
                if (resultCode == Activity.RESULT_OK) {
                    processUploadResource(data);
                }
                // The reset runs after processUploadResource, including its saveHomeWork call, so
                // a status of 2 set there lasts only during that call.
                mVoiceUploadStatus = 0;
                break;
        }

    }

    /**
     * Every action is passed on to the base class.
     */
    @Override
    public boolean doAction(String action, Object obj) {
        "OPEN_SELECT_RESOURCE".equals(action);
        return super.doAction(action, obj);
    }

    /**
     * Takes the first item of the upload screen's second list as the uploaded clip. saveHomeWork
     * is called even when that list is empty.
     */
    public void processUploadResource(Intent data) {
        List<M_Resource> secondList = SimpleUploadActivity.getSecondList(data);
        if (!CommonUtil.isEmpty(secondList)) {
            mAudio = secondList.get(0);
            mVoiceUploadStatus = 2;
        }
        mICreateHomeWork.saveHomeWork();
    }

    /**
     * Shows the player or the record button. The player gets the clip's duration through
     * ConvertUtil.toIntForServer and its local path or URL. Labels are recoloured only when a clip
     * exists.
     */
    private void bindTapePlayView() {
        mVoiceContainer.setVisibility(mAudio != null ? View.VISIBLE : View.GONE);
        mStartRecordView.setVisibility(mAudio != null ? View.GONE : View.VISIBLE);
        if (mAudio == null) {
            return;
        }
        mVoicePlayerView.bindData(
                ConvertUtil.toIntForServer(mAudio.getTotalTime()),
                mAudio.getAvailablePathOrUrl(),
                true);
        changeType();
    }

    /**
     * Example: English text "hello" with no clip makes listen and spoken gray and
     * English-to-Chinese green. Chinese-to-English depends only on the translation field.
     */
    public void changeType() {
        if (!TextUtils.isEmpty(mQuestionEditText.getText().toString()) && mAudio != null) {
            mTvListen.setBackgroundDrawable(getResources().getDrawable(R.mipmap.english_listen_green));
            mTvSpoken.setBackgroundDrawable(getResources().getDrawable(R.mipmap.english_spoken_green));
        } else {
            mTvListen.setBackgroundDrawable(getResources().getDrawable(R.mipmap.english_listen_gray));
            mTvSpoken.setBackgroundDrawable(getResources().getDrawable(R.mipmap.english_spoken_gray));
        }

        if (!TextUtils.isEmpty(mQuestionEditText.getText().toString())) {
            mTvEnglishToChinese.setBackgroundDrawable(getResources().getDrawable(R.mipmap.english_to_chinese_green));
        } else {
            mTvEnglishToChinese.setBackgroundDrawable(getResources().getDrawable(R.mipmap.english_to_chinese_gray));
        }
        if (!TextUtils.isEmpty(mTranslateEditText.getText().toString())) {
            mTvChineseToEnglish.setBackgroundDrawable(getResources().getDrawable(R.mipmap.chinese_to_english_green));
        } else {
            mTvChineseToEnglish.setBackgroundDrawable(getResources().getDrawable(R.mipmap.chinese_to_english_gray));
        }
    }

    /**
     * Stops playback so the clip does not keep playing once the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        mVoicePlayerView.stopPlay();
    }
}
