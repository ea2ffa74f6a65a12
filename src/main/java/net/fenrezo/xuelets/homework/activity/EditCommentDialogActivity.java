/*
 * Edits the overall comment of one work, made of text plus an optional voice recording, and
 * submits it to the server. The caller passes the work id, the current text and the current audio.
 * A new recording marks the audio as pending. On confirm, a pending recording is first uploaded
 * through SimpleUploadActivity, and the upload result then triggers the submit. Any other audio,
 * or no audio, is submitted at once. On success the edited text and audio are returned with
 * RESULT_OK.
 */
package net.fenrezo.xuelets.homework.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.media.audio.RecordAudioActivity;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.util.ResUtils;

public class EditCommentDialogActivity extends XLBaseActivity {


    private TapePlayView mTapePlayView;
    private EditText mEditText;
    private ImageButton mImageButton;
    /**
     * Local file path of the latest recording. It is set back onto the resource returned by the
     * upload.
     */
    private String mVoiceLocalPath;
    /**
     * The comment audio: the one passed in by the caller, a new local recording, or the resource
     * returned by the upload.
     */
    private M_Resource mAudio;
    /**
     * PENDING after a new recording and IDLE otherwise. Audio passed in by the caller keeps IDLE,
     * so confirming submits it without another upload.
     */
    private int mVoiceUploadStatus = VOICE_UPLOAD_STATUS_IDLE;
    private final static int VOICE_UPLOAD_STATUS_PENDING = 0;       //已录音,待上传
    private final static int VOICE_UPLOAD_STATUS_IDLE = 2;          //无待上传的录音

    private final static int REQUEST_RECORD_AUDIO = 23;
    private final static int REQUEST_UPLOAD = 26;

    public static final String PARAM_WORK_ID = "PARAM_WORK_ID";


    public static final String PARAM_COMMENT_TEXT = "PARAM_COMMENT_TEXT";
    public static final String PARAM_COMMENT_AUDIO = "PARAM_COMMENT_AUDIO";
    private String mWorkId;
    private String mCommentText;
    private ImageView mImageView;


    /**
     * The audio may be null. The edited values come back in the same text and audio extras on
     * RESULT_OK.
     */
    public static void start(Activity activity, String workId, int resultCode, String commentText, M_Resource M_Resource) {
        Intent intent = new Intent(activity, EditCommentDialogActivity.class);
        intent.putExtra(PARAM_WORK_ID, workId);
        intent.putExtra(PARAM_COMMENT_TEXT, commentText);
        intent.putExtra(PARAM_COMMENT_AUDIO, M_Resource);
        activity.startActivityForResult(intent, resultCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_comment_dialog_activity);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        if (getIntent() != null) {
            mWorkId = getIntent().getStringExtra(PARAM_WORK_ID);
            mCommentText = getIntent().getStringExtra(PARAM_COMMENT_TEXT);
            if (getIntent().getSerializableExtra(PARAM_COMMENT_AUDIO) != null) {
                mAudio = ((M_Resource) getIntent().getSerializableExtra(PARAM_COMMENT_AUDIO));
            }
        }
    }

    @Override
    protected void initViews() {
        mTapePlayView = ((TapePlayView) bindView(R.id.tpv_homework_recode));
        View trueView = bindViewWithClick(R.id.tv_homework_true);
        View cancelView = bindViewWithClick(R.id.tv_homework_cancel);
        mImageView = (ImageView) bindViewWithClick(R.id.iv_homework_audio);

        mImageButton = (ImageButton) bindViewWithClick(R.id.ib_homework_record_delete);


        mEditText = ((EditText) bindView(R.id.et_commit));


        // Shows either the record button or the player and delete button, depending on whether
        // audio was passed in.
        updateRecordView();
        if (!TextUtils.isEmpty(mCommentText)) {
            mEditText.setText(mCommentText);
        }

        UIUtils.trySetRippleBg(R.drawable.transparent_gray_selector, new View[]{trueView, cancelView});
    }

    /**
     * The fade transition is set right after finish. The back press and cancel paths use it too,
     * so every exit fades.
     */
    private void finishActivity() {
        finish();
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_homework_audio) {//录制语音
            RecordAudioActivity.show(this, REQUEST_RECORD_AUDIO, false);
        } else if (id == R.id.tv_homework_true) {//完成
            // Only a pending recording is uploaded first. In that case submission continues from
            // processUploadResource when the upload returns.
            if (mAudio == null || mVoiceUploadStatus == VOICE_UPLOAD_STATUS_IDLE) {
                submitComment();
            } else {
                upload();
            }
        } else if (id == R.id.tv_homework_cancel) {
            finishActivity();
        } else if (id == R.id.ib_homework_record_delete) {
            //删除录音
            mVoiceUploadStatus = VOICE_UPLOAD_STATUS_IDLE;
            mAudio = null;
            mVoiceLocalPath = null;
            // Stops and releases playback so a deleted recording does not keep playing.
            XLAudioController.getInstance().stopAndRelease();
            updateRecordView();
        }
    }

    private void upload() {
        SimpleUploadActivity.from(this)
                .firstList(mAudio)
                .requestCode(REQUEST_UPLOAD)
                .go();
    }

    /**
     * With no audio the request carries an empty file id and a time of 0. Otherwise it carries the
     * audio's file key and duration.
     */
    private void submitComment() {
        final String content = mEditText.getText().toString();
        String fileId = "";
        long fileTime = 0;

        if (mAudio != null) {
            fileId = mAudio.getFileKey();
            fileTime = mAudio.getAudioTime();
        }

        displayLoadingDlg("修改中...");
        Api.ready.v3_commentWork(mWorkId, content, fileId, fileTime)
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();

                        ToastUtil.xToastGreen("修改总评成功");
                        Intent intent = new Intent();
                        intent.putExtra(PARAM_COMMENT_AUDIO, mAudio);
                        intent.putExtra(PARAM_COMMENT_TEXT, content);
                        setResult(RESULT_OK, intent);
                        finishActivity();
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        dismissLoadingDlg();
                        ToastUtil.xToast(errorCode, "操作失败");
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_RECORD_AUDIO:
                // Only a positive result code is taken as a finished recording.
                if (resultCode > 0) {
                    mVoiceUploadStatus = VOICE_UPLOAD_STATUS_PENDING;
                    mAudio = ResUtils.processAudio(data);
                    // A recording with no path, or with no file on disk, is dropped. The status
                    // stays PENDING, but the null audio still makes confirm submit directly.
                    if (TextUtils.isEmpty(mAudio.getPath()) || !new File(mAudio.getPath()).exists()) {
                        mAudio = null;
                        mVoiceLocalPath = null;
                    } else {
                        mVoiceLocalPath = mAudio.getPath();
                        updateRecordView();
                    }
                }
                break;
            case REQUEST_UPLOAD:
                // Any other result leaves the audio pending, so the next confirm tries the upload
                // again.
                if (resultCode == RESULT_OK) {
                    processUploadResource(data);
                }
                break;
        }
    }

    //处理资源上传结果
    public void processUploadResource(Intent data) {
        //上传完成
        mVoiceUploadStatus = VOICE_UPLOAD_STATUS_IDLE;
        List<M_Resource> resources = SimpleUploadActivity.getFirstList(data);

        if (!CommonUtil.isEmpty(resources)) {
            // The first uploaded resource replaces the local one and gets the local path back. If
            // the list is empty, the recorded resource is kept and submitted with its own file
            // key.
            mAudio = resources.get(0);
            mAudio.setPath(mVoiceLocalPath);
            mVoiceUploadStatus = VOICE_UPLOAD_STATUS_IDLE;
        }

        submitComment();
    }


    /**
     * With no audio only the record button shows. With audio the player and delete button show,
     * and the player is bound to the duration and a playable path.
     */
    private void updateRecordView() {
        mImageView.setVisibility(mAudio == null ? View.VISIBLE : View.GONE);
        mTapePlayView.setVisibility(mAudio != null ? View.VISIBLE : View.GONE);
        mImageButton.setVisibility(mAudio == null ? View.GONE : View.VISIBLE);

        if (mAudio != null) {
            mTapePlayView.bindData(mAudio.getAudioTime(), ResourceSelectUtils.getAvailablePath(mAudio));
        }
    }
}
