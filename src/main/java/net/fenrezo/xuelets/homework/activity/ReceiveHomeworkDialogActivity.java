/*
 * Runs the dialog that receives a homework submission: the user writes a text comment, may attach
 * a recorded voice comment, and the comment is posted for the work id passed to start().
 * initParams reads the launch extras and loads a capped comment history from settings. initViews
 * binds the views and asks the server for default comments, which are merged in front of that
 * history. On confirm the typed text is saved to the history. If a recording has not been uploaded
 * yet, it goes through SimpleUploadActivity first, and that activity's result then triggers
 * submitComment; otherwise submitComment runs at once. mVoiceUploadStatus and mAudio are the state
 * shared across these steps.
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
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.FixedLinkList;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.media.audio.RecordAudioActivity;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.event.HomeWorkChangeEvent;
import net.fenrezo.xuelets.homework.model.Commit;
import net.fenrezo.xuelets.homework.model.CommitList;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.util.ResUtils;

/**
 * 收作业
 */

public class ReceiveHomeworkDialogActivity extends XLBaseActivity {
    /**
     * Cap passed to setMaxCount in initParams, whether the history is new or parsed from settings.
     */
    private static final int MAX_COMMENT_COUNT = 5;

    /**
     * The text and audio keys are used both for the launch extras and for the result intent set in
     * submitComment.
     */
    public static final String PARAM_COMMENT_TEXT = "PARAM_COMMENT_TEXT";
    public static final String PARAM_COMMENT_AUDIO = "PARAM_COMMENT_AUDIO";
    public static final String PARAM_WORK_ID = "PARAM_WORK_ID";

    private View mLinearLayout;
    private TapePlayView mTapePlayView;
    private ImageView mImageView;
    private ImageButton mImageButton;
    private EditText mEditText;

    private String mWorkId;
    private M_Resource mAudio;
    private String mCommentText;
    /**
     * Number of default comments the server returned, counted before duplicates are skipped; it is
     * passed to setEditablePos.
     */
    private int mServerSize = 0;
    private FixedLinkList<String> mLinkedList;

    /**
     * Only 0 and 2 are used. 2 means there is nothing to upload: no audio, or audio already
     * uploaded. 0 is set after a new recording. The default of 2 means audio passed in through the
     * intent is submitted without uploading it again.
     */
    private int mVoiceUploadStatus = 2;

    /**
     * Starts for a result. On success the caller gets RESULT_OK with the final text and audio
     * under PARAM_COMMENT_TEXT and PARAM_COMMENT_AUDIO.
     */
    public static void start(Activity activity, String workId, int requestCode, String comment, M_Resource audio) {
        Intent intent = new Intent(activity, ReceiveHomeworkDialogActivity.class);
        intent.putExtra(PARAM_WORK_ID, workId);
        intent.putExtra(PARAM_COMMENT_TEXT, comment);
        intent.putExtra(PARAM_COMMENT_AUDIO, audio);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_homework);
        StatusBarUtil.setTransparent(this);

    }

    @Override
    protected void initParams() {
        if (getIntent() != null) {
            mWorkId = getIntent().getStringExtra(PARAM_WORK_ID);
            mCommentText = getIntent().getStringExtra(PARAM_COMMENT_TEXT);
            // The extra is read and cast only when present, so mAudio stays null when no audio was
            // passed.
            if (getIntent().getSerializableExtra(PARAM_COMMENT_AUDIO) != null) {
                mAudio = (M_Resource) getIntent().getSerializableExtra(PARAM_COMMENT_AUDIO);
            }
        }
        // The history is stored in settings as JSON; an empty value starts an empty list instead
        // of parsing.
        String comment = SettingUtil.getHomeWorkComment();
        if (TextUtils.isEmpty(comment))
            mLinkedList = new FixedLinkList<>();
        else
            mLinkedList = FixedLinkList.parseFromJson(comment, String.class);
        mLinkedList.setMaxCount(MAX_COMMENT_COUNT);
    }

    @Override
    protected void initViews() {
        mLinearLayout = bindView(R.id.ll_homework_commit);
        mTapePlayView = bindView(R.id.tpv_homework_recode);
        View trueView = bindViewWithClick(R.id.tv_homework_true);
        View cancel = bindViewWithClick(R.id.tv_homework_cancel);
        View getCommit = bindViewWithClick(R.id.tv_get_commit);

        mImageView = bindViewWithClick(R.id.iv_homework_audio);
        mImageButton = bindViewWithClick(R.id.ib_homework_record_delete);
        mEditText = bindView(R.id.et_commit);
        // updateRecordView depends on mAudio from initParams. getDefaultCommit is asynchronous and
        // changes mLinkedList later.
        updateRecordView();
        getDefaultCommit();

        if (!TextUtils.isEmpty(mCommentText)) {
            mEditText.setText(mCommentText);
        }

        UIUtils.trySetRippleBg(R.drawable.transparent_gray_selector, trueView, cancel, getCommit);

    }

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
        int clickId = v.getId();
        if (clickId == R.id.iv_homework_audio) {
            // Request code 23 is matched in onActivityResult, where the result code is read as the
            // recording duration.
            RecordAudioActivity.show(this, 23, false);
        } else if (clickId == R.id.tv_homework_true) {
            String text = mEditText.getText().toString();
            // The text, even an empty one, is added to the history and saved before any request,
            // so it stays in the history even if the submission then fails.
            mLinkedList.add(text);
            SettingUtil.setHomeWorkComment(mLinkedList.toJson(true));

            //没有录音 或者 录音已上传
            if (mAudio == null || mVoiceUploadStatus == 2) {
                submitComment();
            } else {
                upload();
            }
        } else if (clickId == R.id.tv_homework_cancel) {
            finishActivity();
        } else if (clickId == R.id.tv_get_commit) {
            //获取默认评语
            showPop();
        } else if (clickId == R.id.ib_homework_record_delete) {
            // Resets the status to 2 along with clearing mAudio, so the next confirm goes straight
            // to submitComment without uploading.
            mVoiceUploadStatus = 2;
            mAudio = null;
            XLAudioController.getInstance().stopAndRelease();
            updateRecordView();
        }

    }

    /**
     * Request code 26 comes back to onActivityResult, which calls processUploadResource only on
     * RESULT_OK.
     */
    private void upload() {
        SimpleUploadActivity.from(this)
                .firstList(mAudio)
                .requestCode(26)
                .go();
    }

    /**
     * Without audio it sends an empty file key and 0 as the time. On success it returns the
     * result, posts a TAKE change event and closes. On failure it shows a toast and leaves the
     * dialog open so the user can retry.
     */
    private void submitComment() {
        final String text = mEditText.getText().toString();
        String mFileKey = "";
        long publishTime = 0;

        if (mAudio != null) {
            mFileKey = mAudio.getFileKey();
            publishTime = mAudio.getAudioTime();
        }
        displayLoadingDlg("收作业中...");
        Api.ready.v3_commentWork(mWorkId, text, mFileKey, publishTime).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.xToastGreen("收作业成功");
                Intent intent = new Intent();
                intent.putExtra(PARAM_COMMENT_AUDIO, mAudio);
                intent.putExtra(PARAM_COMMENT_TEXT, text);
                setResult(RESULT_OK, intent);

                //发送homelist更新广播
                RxBusManager.getInstance().post(new HomeWorkChangeEvent(HomeWorkChangeEvent.ChangeType.TAKE, mWorkId));

                finishActivity();
            }

            @Override
            public void onReqFailed(String errorMessage, String errorDetailMessage) {
                dismissLoadingDlg();
                ToastUtil.xToast(errorMessage, "操作失败");
            }
        });
    }

    public void showPop() {
        // Option keys are the list indexes as strings; for a history of "Good","Redo" the keys are
        // "0" and "1". Only the value is used on click.
        ArrayList<KeyValuePair> list = new ArrayList<>();
        for (int i = 0; i < mLinkedList.size(); i++) {
            KeyValuePair pair = new KeyValuePair(String.valueOf(i), mLinkedList.get(i));
            list.add(pair);
        }
        new XLMenuPopup.Builder(this, mLinearLayout)
                .setOptionList(list)
                .setWidth(mLinearLayout.getWidth())
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String key, String value) {
                        mEditText.setText(value);

                        int length = value.length();
                        // Puts the cursor after the inserted text.
                        mEditText.setSelection(length);
                    }
                })
                .build()
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 23:
                // The recorder reports its duration through the result code, so any value of 0 or
                // less is ignored.
                int duration = resultCode;
                if (duration > 0) {
                    mVoiceUploadStatus = 0;
                    mAudio = ResUtils.processAudio(data);
                    // An audio with no path or a missing file is dropped. The status stays 0, but
                    // because mAudio is null the next confirm submits directly.
                    if (TextUtils.isEmpty(mAudio.getPath()) || !(new File(mAudio.getPath())).exists()) {
                        mAudio = null;
                    } else {
                        updateRecordView();
                    }
                }
                break;
            case 26:
                // On cancel the status stays 0, so the next confirm starts the upload again.
                if (resultCode == RESULT_OK) {
                    processUploadResource(data);
                }
                break;
        }
    }

    /**
     * The status goes to 2 whatever the upload returns. A non-empty list replaces the local audio
     * with the uploaded resource, whose file key submitComment sends; an empty list keeps the
     * local audio. The comment is submitted in both cases.
     */
    public void processUploadResource(Intent data) {
        mVoiceUploadStatus = 2;
        List<M_Resource> resultList = SimpleUploadActivity.getFirstList(data);
        if (!CommonUtil.isEmpty(resultList)) {
            mAudio = resultList.get(0);
            mVoiceUploadStatus = 2;
        }
        submitComment();
    }

    private void updateRecordView() {
        // With no audio only the record button shows; with audio the player and the delete button
        // show.
        mImageView.setVisibility(mAudio == null ? View.VISIBLE : View.GONE);
        mTapePlayView.setVisibility(mAudio != null ? View.VISIBLE : View.GONE);
        mImageButton.setVisibility(mAudio == null ? View.GONE : View.VISIBLE);
        if (mAudio != null) {
            mTapePlayView.bindData(mAudio.getAudioTime(), ResourceSelectUtils.getAvailablePath(mAudio));
        }
    }


    /**
     * Failures and empty replies leave the history unchanged. Server comments already in the
     * history are skipped, and the rest go in front in server order. For a history of "A","B" and
     * server comments "B","C", the list becomes "C","A","B".
     */
    private void getDefaultCommit() {
        Api.ready.getDefaultWorkComments().request(new ReqCallBack<CommitList>() {
            @Override
            public void onReqSuccess(CommitList commitList) {
                if (CommonUtil.isEmpty(commitList.getWrapper())) {
                    return;
                }
                mServerSize = commitList.getWrapper().size();
                mLinkedList.setEditablePos(mServerSize);
                List<String> list = new ArrayList<>(mServerSize);
                for (Commit c : commitList.getWrapper()) {
                    if (!mLinkedList.contains(c.getName()))
                        list.add(c.getName());
                }
                mLinkedList.addAll(0, list);
            }

            @Override
            public void onReqFailed(String errorMessage) {

            }
        });
    }
}
