/*
 * Shows one student's answer to a subjective question so a teacher can correct it. It works from
 * the M_Question, work id and student id that newInstance packs into the arguments and onCreate
 * reads back. bindDatas fills the answer time, the answer block, the question block and the
 * correction view from that question. The overflow menu changes the answer's hide flag on the
 * server and then updates the hide icon. The fragment stays on the event bus from onCreate to
 * onDestroy, so correction events rebind the correction view and set the host activity's result to
 * OK.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.event.TeacherCorrectHomeWorkEvent;
import net.fenrezo.xuelets.homework.model.M_Question;
import net.fenrezo.xuelets.homework.model.StuWorkDetailDTO;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.view.HomeWorkTeacherCorrectView;
import net.fenrezo.xuelets.homework.view.RequireView;

import org.greenrobot.eventbus.Subscribe;

/**
 * 主观题详情页
 */
public class SubjectiveDetailFragment extends XLBaseFragment {


    public static final String PARAM_QUESTION = "param_question";
    public static final String PARAM_STUDENT_ID = "param_student_id";
    public static final int REQUEST_CODE_EDIT_COMMENT = 100;

    public static final int REQ_CODE_CORRECT = 101;// 批改
    public static final String PARAM_STUDENT_COMMENT = "PARAM_STUDENT_COMMENT";//批改comment key


    private M_Question mDetailDTO;
    private String mWorkId;// 作业id
    private String mStudentId;// 学生id
    private HomeWorkTeacherCorrectView mHomeWorkTeacherCorrectView;
    private ImageView mIvHided;

    private RequireView mRequireViewAnswer;
    private RequireView mRequireViewQuestion;
    private TextView mTvAnswerTime;

    public static Fragment newInstance(String workId, String studentId, M_Question question) {
        Fragment fragment = new SubjectiveDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_QUESTION, question);
        // The work id key is a plain string rather than a constant, so onCreate has to read it
        // back with exactly the same literal.
        bundle.putString("PARAM_WORK_ID", workId);
        bundle.putString(PARAM_STUDENT_ID, studentId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration is paired with the unregister in onDestroy, and
        // onTeacherCorrectHomeWorkEvent is delivered only while the fragment is registered.
        EventBusManager.register(this);
        // bindDatas reads mDetailDTO with no null check, so the fragment relies on being built
        // through newInstance.
        if (getArguments() != null) {
            mDetailDTO = (M_Question) getArguments().getSerializable(PARAM_QUESTION);
            mWorkId = getArguments().getString("PARAM_WORK_ID");
            mStudentId = getArguments().getString(PARAM_STUDENT_ID);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_subjective_detail;
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.iv_detail_more);
        mRequireViewAnswer = (RequireView) bindView(R.id.require_view_answer);
        mRequireViewQuestion = (RequireView) bindView(R.id.require_view_question);
        mTvAnswerTime = (TextView) bindView(R.id.tv_detail_answerTime);
        mIvHided = (ImageView) bindView(R.id.iv_detail_hided);

        mHomeWorkTeacherCorrectView = (HomeWorkTeacherCorrectView) bindView(R.id.view_detail_correct);

    }

    /**
     * The use time goes through ConvertUtil.toLong and is narrowed to int before it is formatted
     * as a clock string. The remaining steps choose which blocks to show from the finish status
     * and the item type.
     */
    @Override
    public void bindDatas() {
        //答题时间
        mTvAnswerTime.setText(String.format("答题时间\t%s", DateTimeUtil.smartFormatMillionForClock(
                (int) ConvertUtil.toLong(mDetailDTO.getUseTime()))));
        updateHidedUI();
        // With finishStatus 0 the whole answer container is hidden and the answer view is never
        // bound. Any other value binds the answer text, audio URL, duration (made into a string)
        // and file list.
        if (mDetailDTO.getFinishStatus() == 0) {
            bindView(R.id.ll_teacherQuestion_answer).setVisibility(View.GONE);
            // 未作答
        } else {
            mRequireViewAnswer.bindDataRes("",
                    mDetailDTO.getAnswerContent(),
                    mDetailDTO.getAnswerAudioUrl(),
                    mDetailDTO.getAnswerAudioDuration() + "",
                    "",
                    mDetailDTO.getAnswerFileList());
        }
        //题目
        if (53 == ConvertUtil.toInt(mDetailDTO.getItemType())) {
            // Item type 53 uses the translation field as the question body. Every other type uses
            // the original content and falls back to the item content when the original is empty.
            mRequireViewQuestion.bindDataRes("题目",
                    mDetailDTO.getTranslation(),
                    mDetailDTO.getAudioUrl(),
                    mDetailDTO.getAudioDuration(),
                    "",
                    mDetailDTO.getItemFiles());
        } else {
            mRequireViewQuestion.bindDataRes("题目",
                    TextUtils.isEmpty(mDetailDTO.getItemOriContent()) ? mDetailDTO.getItemContent()
                            : mDetailDTO.getItemOriContent(),
                    mDetailDTO.getAudioUrl(),
                    mDetailDTO.getAudioDuration(),
                    "",
                    mDetailDTO.getItemFiles());
        }
        // The correction view takes a StuWorkDetailDTO, so the question's current comment, score
        // level and answer id are copied into a new one together with the student id.
        StuWorkDetailDTO stuDetail = new StuWorkDetailDTO();
        stuDetail.teachComment = mDetailDTO.getTeachComment();
        stuDetail.scoreLevel = mDetailDTO.getScoreLevel();
        stuDetail.answerId = mDetailDTO.getAnswerId();
        stuDetail.studentId = mStudentId;
        mHomeWorkTeacherCorrectView.bindData(mWorkId, stuDetail);
    }

    /**
     * The icon follows mDetailDTO.hideSign, the same flag the menu reads, so the flag and this
     * call have to change together, as they do in onReqSuccess.
     */
    private void updateHidedUI() {
        if (CommonUtil.isOne(mDetailDTO.hideSign)) {
            mIvHided.setVisibility(View.VISIBLE);
        } else {
            mIvHided.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the new score level and comment into the cached question and sets the global
     * KEY_NEED_FRESH flag. No view is rebound, so the correction view keeps what it last received.
     */
    public void refreshData(String scoreLevel, String teachComment) {
        mDetailDTO.setScoreLevel(ConvertUtil.toInt(scoreLevel));
        mDetailDTO.setTeachComment(teachComment);
        XLGlobalManager.getInstance().putTempVariable("KEY_NEED_FRESH", true);
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_detail_more) {
            // The menu offers the opposite of the current state. When the hide flag is one, the
            // entry reads 取消隐藏 with key "0"; otherwise it reads 隐藏该答案 with key "1".
            String menuText = CommonUtil.isOne(mDetailDTO.hideSign) ? "取消隐藏" : "隐藏该答案";
            List<KeyValuePair> keyValuePairs = new ArrayList<>(1);
            final String key = CommonUtil.isOne(mDetailDTO.hideSign) ? "0" : "1";
            keyValuePairs.add(new KeyValuePair(key, menuText));
            new XLMenuPopup.Builder(getContext(), v)
                    .setOptionList(keyValuePairs)
                    .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                        @Override
                        public void onMenuClick(final String key, String value) {
                            displayLoadingDlg();
                            // The request sends the key the menu reports, which shadows the outer
                            // key. The loading dialog opened above is dismissed on both success
                            // and failure.
                            Api.ready.hideAnswer(mDetailDTO.getAnswerId(), key)
                                    .requestV2(SubjectiveDetailFragment.this, new ReqCallBackV2<RE_Result>() {
                                        @Override
                                        public void onReqSuccess(RE_Result result) {
                                            dismissLoadingDlg();
                                            // The local flag changes only after the server
                                            // accepts. For example, sending "0" sets hideSign to
                                            // 0, and updateHidedUI then hides the icon.
                                            mDetailDTO.hideSign = ConvertUtil.toInt(key);
                                            updateHidedUI();
                                        }

                                        @Override
                                        public void onReqFailed(String errorCode, String errorMessage) {
                                            dismissLoadingDlg();
                                            ToastUtil.toastOnError(errorCode, errorMessage);
                                        }
                                    });
                        }
                    })
                    .build()
                    .show();
        }
    }

    @Subscribe
    public void onTeacherCorrectHomeWorkEvent(TeacherCorrectHomeWorkEvent event) {
        // RESULT_OK tells the launching screen that a correction happened. The event's DTO
        // replaces what bindDatas gave the correction view, while mDetailDTO itself is left as it
        // was.
        getActivity().setResult(Activity.RESULT_OK);
        StuWorkDetailDTO mStuWorkDetailDTO = event.mStuWorkDetailDTO;
        mHomeWorkTeacherCorrectView.bindData(mWorkId, mStuWorkDetailDTO);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.unregister(this);
    }
}
