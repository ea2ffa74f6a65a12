/*
 * Opens a detail view of exam questions, listing the questions, keeping their order and showing
 * one fragment per question index. The static start method packs the question list, head info,
 * exam id and starting index into the intent, and each fragment is built from its index, the exam
 * id and the head info's exam source type.
 */
package net.fenrezo.xuelets.exam.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.xuelets.exam.fragment.ExamQuestionDetailFragment;
import net.fenrezo.xuelets.exam.model.M_QuestionListDTO;
import net.fenrezo.xuelets.exam.model.RE_ExamHeadInfo;

public class ExamQuestionDetailActivity extends BaseExamQuestionActivity<M_QuestionListDTO> {
    public static void start(Context context, List<M_QuestionListDTO> modelList, RE_ExamHeadInfo.WrapperDTO headInfo, String examId, int quesIndex) {
        Intent intent = new Intent(context, ExamQuestionDetailActivity.class);
        // The cast needs the runtime list to be Serializable, or a ClassCastException is thrown
        // before the activity starts.
        intent.putExtra("PARAM_DATA", (Serializable) modelList);
        intent.putExtra("PARAM_HEAD_INFO", headInfo);
        intent.putExtra("PARAM_QUES_INDEX", quesIndex);
        intent.putExtra("PARAM_EXAM_ID", examId);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initParams() {
        super.initParams();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Only the fixed screen title is added on top of the base views.
        mActionbarLayout.setTitle("题目详情");
    }

    @Override
    protected XLBaseFragment getFragment(int index) {
        // Each page gets its index plus the exam's source type, so fragments can handle exam kinds
        // differently.
        return ExamQuestionDetailFragment.newInstance(index, getExamId(), getExamHeadInfo().exam.sourceType);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
    }
}
