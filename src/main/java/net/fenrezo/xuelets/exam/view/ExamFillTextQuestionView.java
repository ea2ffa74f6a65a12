/*
 * Shows one question with no option rows. The correct answer text comes from ExamQuestionHelper
 * for this question type, and the heading joins the one-based number, the grey score and the
 * question text. The question's files are passed along as attachments.
 */
package net.fenrezo.xuelets.exam.view;

import android.content.Context;
import android.util.AttributeSet;

import net.fenrezo.xuelets.exam.model.M_QuestionListDTO;
import net.fenrezo.xuelets.exam.util.ExamQuestionHelper;
import net.fenrezo.xuelets.homework.R;

public class ExamFillTextQuestionView extends BaseExamQuestionView {

    public ExamFillTextQuestionView(Context context) {
        super(context);
    }

    public ExamFillTextQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initChildView(M_QuestionListDTO mQuestionListDTO) {
        mLlOption.removeAllViews();
        mTvAnswer.bindData("正确答案：<br/>" + ExamQuestionHelper.getRightAnswer(mQuestionListDTO, mQuestionListDTO.questionType));
        // qSubIndex is zero-based, so an index of 2 with score 4 is numbered 3 and shows "(4分)"
        // before the text.
        String content = String.format("%d. <font color='#999999'>(%d分)</font> %s", mQuestionListDTO.qSubIndex + 1, mQuestionListDTO.score, mQuestionListDTO.content);
        mRequireView.setContentTextColor(getResources().getColor(R.color.color212121));
        mRequireView.bindDataRes("", content, "", "", "附件：", mQuestionListDTO.questFileDTOs);
    }
}
