/*
 * Loads the students attending an exam through ExamApi.ready.getAttendExamList, builds one row per
 * student with a name and an EditText, and sends the edited scores back through editScore when the
 * user saves. renderStudents fills mStudents and mInputs in the same order, and save relies on
 * index i meaning the same student in both lists. The exam and ene ids come from the Intent built
 * by start, or from the notification parameters when the screen is opened that way. A failed load
 * shows the loading view's error state, and its refresh calls bindDatas again.
 */
package net.fenrezo.xuelets.exam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.exam.model.ExamInputScoreDTO;
import net.fenrezo.xuelets.exam.model.RE_GetAttendExamList;
import net.fenrezo.xuelets.exam.util.ExamApi;
import net.fenrezo.xuelets.homework.R;

/**
 * Score entry of an offline exam without a paper (route homeWork/examInputScore): one row per
 * student, empty for no score, "缺考" for absent; saving sends the scores and returns RESULT_OK.
 */
public class ExamInputScoreActivity extends XLBaseNotifyActivity implements LoadingIndicatorView.IListener {
    private static final String PARAM_EXAM_ID = "PARAM_EXAM_ID";
    private static final String PARAM_ENE_ID = "PARAM_ENE_ID";
    private static final String PARAM_U_TYPE = "PARAM_U_TYPE";

    private String mExamId;
    private String mEneId;
    private LoadingIndicatorView mLoadingView;
    private LinearLayout mLlStudents;
    /**
     * Cleared before each load result is added, so a reload after an error does not duplicate any
     * student.
     */
    private final List<ExamInputScoreDTO> mStudents = new ArrayList<>();
    private final List<EditText> mInputs = new ArrayList<>();

    /**
     * Started for a result from a fragment, so that fragment's onActivityResult receives RESULT_OK
     * with requestCode after a successful save.
     */
    public static void start(Fragment fragment, String examId, String eneId, int uType, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), ExamInputScoreActivity.class);
        intent.putExtra(PARAM_EXAM_ID, examId);
        intent.putExtra(PARAM_ENE_ID, eneId);
        intent.putExtra(PARAM_U_TYPE, uType);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_activity_exam_input_score);
    }

    @Override
    protected void initParams() {
        super.initParams();
        mExamId = getIntent().getStringExtra(PARAM_EXAM_ID);
        mEneId = getIntent().getStringExtra(PARAM_ENE_ID);
        // the home page's track card opens it by route with the exam's ids
        if (mIsFromNotification) {
            // Notification values replace the Intent extras, even when the extras were set.
            mExamId = getNotifyParam("PARAM_TYPE_EXAM_EID");
            mEneId = getNotifyParam("PARAM_TYPE_EXAM_ENEID");
        }
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.title_left_image);
        bindViewWithClick(R.id.tv_examInputScore_save);
        mLoadingView = (LoadingIndicatorView) bindView(R.id.loading_examInputScore);
        mLoadingView.setErrorRefreshListener(this);
        mLlStudents = (LinearLayout) bindView(R.id.ll_examInputScore_students);
    }

    @Override
    public void bindDatas() {
        mLoadingView.loading();
        ExamApi.ready.getAttendExamList(mEneId, mExamId).requestV2(this, new ReqCallBackV2<RE_GetAttendExamList>() {
            @Override
            public void onReqSuccess(RE_GetAttendExamList result) {
                mStudents.clear();
                // A null wrapper is treated like an empty list and shows the empty state instead
                // of rows.
                if (result.wrapper != null) {
                    mStudents.addAll(result.wrapper);
                }
                if (mStudents.isEmpty()) {
                    mLoadingView.empty();
                    return;
                }
                mLoadingView.success();
                renderStudents();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mLoadingView.error(errorCode, errorMessage);
            }
        });
    }

    private void renderStudents() {
        // Old rows and inputs are removed first, so after a reload mInputs still matches mStudents
        // one to one.
        mLlStudents.removeAllViews();
        mInputs.clear();
        for (ExamInputScoreDTO student : mStudents) {
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            TextView name = new TextView(this);
            name.setText(student.userName);
            row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            EditText input = new EditText(this);
            // Text input, so the absent marker MISS_EXAM_TEXT can be typed as well as numbers;
            // save checks the numbers.
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            input.setHint("分数");
            // MISS_EXAM_VALUE shows as MISS_EXAM_TEXT, EMPTY_DATA shows as an empty field, and any
            // other score shows as sent; save maps them back the same way.
            if (ExamInputScoreDTO.MISS_EXAM_VALUE.equals(student.score)) {
                input.setText(ExamInputScoreDTO.MISS_EXAM_TEXT);
            } else if (!ExamInputScoreDTO.EMPTY_DATA.equals(student.score)) {
                input.setText(student.score);
            }
            row.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            mLlStudents.addView(row);
            mInputs.add(input);
        }
    }

    private void save() {
        List<String> scores = new ArrayList<>();
        List<String> studentIds = new ArrayList<>();
        for (int i = 0; i < mInputs.size(); i++) {
            // Trimmed, so " 85 " is saved as "85" and a field of only spaces counts as empty.
            String text = mInputs.get(i).getText().toString().trim();
            String score;
            if (text.isEmpty()) {
                score = ExamInputScoreDTO.EMPTY_DATA;
            } else if (ExamInputScoreDTO.MISS_EXAM_TEXT.equals(text)) {
                score = ExamInputScoreDTO.MISS_EXAM_VALUE;
            } else {
                try {
                    // The value is parsed only to check its range; the trimmed text itself is
                    // sent, so "85.0" stays "85.0". A value below 0 or above MAX_SCORE goes
                    // through the same catch as unparsable text.
                    float value = Float.parseFloat(text);
                    if (value < 0 || value > ExamInputScoreDTO.MAX_SCORE) {
                        throw new NumberFormatException();
                    }
                } catch (NumberFormatException e) {
                    // The first bad row stops the whole save before any request, so nothing is
                    // sent until every row is valid.
                    ToastUtil.xToast(mStudents.get(i).userName + "的分数不正确");
                    return;
                }
                score = text;
            }
            scores.add(score);
            // userId is taken at the same index, so scores.get(k) belongs to studentIds.get(k).
            studentIds.add(mStudents.get(i).userId);
        }
        displayLoadingDlg("正在保存...");
        ExamApi.ready.editScore(mEneId, mExamId, scores, studentIds).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                // Only a successful save sets RESULT_OK and closes the screen; on failure the
                // screen stays open with the typed values.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                ToastUtil.xToast(errorCode, "保存失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.tv_examInputScore_save) {
            save();
        }
    }

    @Override
    public void onErrorReLoadData() {
        // A refresh from the error state reloads the list, and the reload replaces both the rows
        // and the inputs.
        bindDatas();
    }
}
