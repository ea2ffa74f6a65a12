/*
 * Shows a score-and-comment dialog for a teacher marking one student's subjective answer, and
 * sends the chosen score and comment to the server with Api.ready.correctAnswer. Callers open it
 * through one of the two start methods. initParams fills the ids, score and comment from either a
 * StuWorkDetailDTO or separate extras, and loads the stored recent-comment list. initViews then
 * binds the views and preselects that score and comment. Recently used comments are kept as JSON
 * through SettingUtil, merged with the server's regular comments, and offered in a popup. After a
 * successful submit, the dialog returns the new score and comment to the caller as an activity
 * result.
 */
package net.fenrezo.xuelets.homework.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.FixedLinkList;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.StuWorkDetailDTO;
import net.fenrezo.xuelets.homework.model.TeacherWorkCommentList;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.view.CircleTextRadioList;

public class MarkSubjectiveDialogActivity extends XLBaseActivity {


    //评语专用
    private View mLinearLayout;
    /**
     * Number of regular comments the server returned, kept at the front of mLinkedList; it stays 0
     * until that request succeeds with a non-empty list.
     */
    private int mServerSize;
    public static final int MAX_COMMENT_COUNT = 5;
    /**
     * Comment history shown in the popup: server comments first, then locally stored ones; it is
     * written back to SettingUtil after each successful submit.
     */
    private FixedLinkList<String> mLinkedList;

    /**
     * Created on first use by startScoreAnim and reused for every later failed submit.
     */
    private ObjectAnimator mScoreBackgroundAnim;
    private EditText mEditText;
    private CircleTextRadioList mRadioList;
    private String mWorkId;
    private String mStudentId;
    private String mAnswerId;
    private String mScoreId;
    private String mCommentText;

    public static final String PARAM_WORK_ID = "PARAM_WORK_ID";
    public static final String PARAM_STUDENT_ID = "PARAM_STUDENT_ID";
    public static final String PARAM_ANSWER_ID = "PARAM_ANSWER_ID";
    public static final String PARAM_SCORE_ID = "PARAM_SCORE_ID";
    public static final String PARAM_COMMENT_TEXT = "PARAM_COMMENT_TEXT";
    public static final String PARAM_WORK_DETAIL = "PARAM_WORK_DETAIL";

    /**
     * Entry point with separate extras; the result then comes back as PARAM_SCORE_ID and
     * PARAM_COMMENT_TEXT extras.
     */
    public static void start(Activity activity, String workId, String studentId, String answerId
            , String scoreId, String commentText, int requestCode) {
        Intent intent = new Intent(activity, MarkSubjectiveDialogActivity.class);
        intent.putExtra(PARAM_WORK_ID, workId);
        intent.putExtra(PARAM_STUDENT_ID, studentId);
        intent.putExtra(PARAM_ANSWER_ID, answerId);
        intent.putExtra(PARAM_SCORE_ID, scoreId);
        intent.putExtra(PARAM_COMMENT_TEXT, commentText);
        activity.startActivityForResult(intent, requestCode);
    }

    private StuWorkDetailDTO mStuWorkDetailDTO;

    /**
     * Entry point with a detail object; the result returns the same object, updated, under
     * PARAM_WORK_DETAIL.
     */
    public static void start(Activity activity, String workId, StuWorkDetailDTO stuWorkDetailDTO, int requestCode) {
        Intent intent = new Intent(activity, MarkSubjectiveDialogActivity.class);
        intent.putExtra(PARAM_WORK_ID, workId);
        intent.putExtra(PARAM_WORK_DETAIL, stuWorkDetailDTO);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subjective_commit);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        if (getIntent() != null) {
            mWorkId = getIntent().getStringExtra(PARAM_WORK_ID);
            mStuWorkDetailDTO = (StuWorkDetailDTO) getIntent().getSerializableExtra(PARAM_WORK_DETAIL);
            // The detail object takes priority over any separate extras, so both start variants
            // end with the same four fields filled.
            if (mStuWorkDetailDTO != null) {
                mStudentId = mStuWorkDetailDTO.studentId;
                mAnswerId = mStuWorkDetailDTO.answerId;
                // scoreLevel is turned into a string so it can be handed to
                // CircleTextRadioList.bindData like the string extra, e.g. 3 becomes "3".
                mScoreId = mStuWorkDetailDTO.scoreLevel + "";
                mCommentText = mStuWorkDetailDTO.teachComment;
            } else {
                mStudentId = getIntent().getStringExtra(PARAM_STUDENT_ID);
                mAnswerId = getIntent().getStringExtra(PARAM_ANSWER_ID);
                mScoreId = getIntent().getStringExtra(PARAM_SCORE_ID);
                mCommentText = getIntent().getStringExtra(PARAM_COMMENT_TEXT);
            }
        }

        String subjectiveComment = SettingUtil.getSubjectiveComment();
        // With no stored history the list starts empty; otherwise it is rebuilt from the JSON
        // written in the submit success path.
        if (TextUtils.isEmpty(subjectiveComment)) {
            mLinkedList = new FixedLinkList<>();
        } else {
            mLinkedList = FixedLinkList.parseFromJson(subjectiveComment, String.class);
        }
        // The cap of MAX_COMMENT_COUNT is applied in both branches, including to a list parsed
        // from storage.
        mLinkedList.setMaxCount(MAX_COMMENT_COUNT);
    }


    @Override
    protected void initViews() {
        mLinearLayout = bindView(R.id.ll_teacherHomeWork_comment);
        mRadioList = (CircleTextRadioList) bindView(R.id.ll_teacherHomeWork_score);
        mEditText = (EditText) bindView(R.id.et_commit);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing a comment while no score, or score "0", is selected selects "1". Typing
                // therefore never leaves the dialog without a score, while an existing choice is
                // kept.
                if (TextUtils.isEmpty(mRadioList.getSelectedValue()) || "0".equals(mRadioList.getSelectedValue())) {
                    if (s.length() > 0) {
                        mRadioList.bindData(4, "1");
                    }
                }
            }
        });

        View trueView = bindViewWithClick(R.id.tv_homework_true);
        View cancelView = bindViewWithClick(R.id.tv_homework_cancel);

        View commitView = bindViewWithClick(R.id.tv_get_commit);

        UIUtils.trySetRippleBg(R.drawable.transparent_gray_selector, trueView, cancelView, commitView);
        // The request is asynchronous, so a popup opened before it returns shows only the stored
        // comments.
        getDefaultCommit();
        // Runs before setText below, so the TextWatcher sees the preset score and does not
        // overwrite it with "1".
        mRadioList.bindData(4, mScoreId);
        if (!TextUtils.isEmpty(mCommentText)) {
            mEditText.setText(mCommentText);
        }
    }

    /**
     * Closes with a fade transition instead of the default window animation; both the cancel and
     * the success paths go through here.
     */
    private void finishActivity() {
        finish();
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    /**
     * Flashes the score row's background to point the user at the missing score.
     */
    private void startScoreAnim() {
        if (mScoreBackgroundAnim == null) {
            mScoreBackgroundAnim = AnimUtil.generateColorAnimator(this, R.animator.yellow_white_background_anim, mRadioList);
        }
        mScoreBackgroundAnim.start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_homework_true) {
            final String scoreId = mRadioList.getSelectedValue();
            // Submission is refused while no score or "0" is selected; an empty comment is
            // allowed.
            if (TextUtils.isEmpty(scoreId) || "0".equals(scoreId)) {
                ToastUtil.toastBottom(v.getContext(), "请为作业打分！");
                startScoreAnim();
                return;
            }
            final String curComment = this.mEditText.getText().toString();
            displayLoadingDlg("正在批改中...");
            //做一些网络请求
            Api.ready.correctAnswer(mWorkId, mAnswerId, mStudentId, scoreId, curComment, "", 0L)
                    .request(new ReqCallBack<RE_Result>() {
                        @Override
                        public void onReqSuccess(RE_Result result) {
                            dismissLoadingDlg();
                            Intent intent = new Intent();
                            // setResult keeps a reference to this Intent, so the extras put on it
                            // below still reach the caller.
                            setResult(Activity.RESULT_OK, intent);
                            if (mStuWorkDetailDTO != null) {
                                // Only changed on success, so the caller's object is unchanged if
                                // the request fails.
                                mStuWorkDetailDTO.scoreLevel = ConvertUtil.toInt(scoreId);
                                mStuWorkDetailDTO.teachComment = curComment;
                                intent.putExtra(PARAM_WORK_DETAIL, mStuWorkDetailDTO);
                            } else {
                                intent.putExtra(PARAM_SCORE_ID, scoreId);
                                intent.putExtra(PARAM_COMMENT_TEXT, curComment);
                            }

                            // The submitted comment, even an empty one, is added to the history
                            // and saved before closing, so it shows up in the popup next time.
                            mLinkedList.add(curComment);
                            SettingUtil.setSubjectiveComment(mLinkedList.toJson(true));
                            finishActivity();
                        }

                        @Override
                        public void onReqFailed(String errorMsg) {
                            showOpenApiErrorToast(errorMsg);
                        }
                    });

        } else if (id == R.id.tv_homework_cancel) {
            finishActivity();
        } else if (id == R.id.tv_get_commit) {
            //弹出PopWindow
            showPop();
        }
    }


    public void showPop() {
        ArrayList<KeyValuePair> list = new ArrayList<>();
        KeyValuePair keyValuePair;
        // Each option's key is its index as a string; only the text is used when an option is
        // picked.
        for (int i = 0; i < mLinkedList.size(); ++i) {
            keyValuePair = new KeyValuePair(String.valueOf(i), mLinkedList.get(i));
            list.add(keyValuePair);
        }

        // Anchored to the comment area and given its width, so the menu lines up under it.
        new XLMenuPopup.Builder(MarkSubjectiveDialogActivity.this
                , mLinearLayout)
                .setOptionList(list)
                .setWidth(mLinearLayout.getWidth())
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String id, String name) {
                        //设置点击的文本在文本框中
                        mEditText.setText(name);
                    }
                })
                .build()
                .show();
    }


    private void getDefaultCommit() {
        Api.ready.v3_getTchRegularComment().request(new ReqCallBack<TeacherWorkCommentList>() {
            @Override
            public void onReqSuccess(TeacherWorkCommentList result) {
                // An empty or missing server list leaves the stored history untouched, and
                // failures are ignored the same way.
                if (CommonUtil.isEmpty(result.tchCommentList)) {
                    return;
                }
                mServerSize = result.tchCommentList.size();
                // Passes the count of server comments, which now occupy the first mServerSize
                // positions.
                mLinkedList.setEditablePos(mServerSize);
                List<String> toAdd = new ArrayList<>(mServerSize);
                // Each server comment is removed from the local history before all of them are put
                // back at the front, to avoid duplicates. If the list behaves like a
                // java.util.List, local [A, B, C] and server [B, D] give [B, D, A, C].
                for (String item : result.tchCommentList) {
                    mLinkedList.remove(item);
                    toAdd.add(item);
                }
                mLinkedList.addAll(0, toAdd);
            }

            @Override
            public void onReqFailed(String errorMsg) {

            }
        });
    }

}
