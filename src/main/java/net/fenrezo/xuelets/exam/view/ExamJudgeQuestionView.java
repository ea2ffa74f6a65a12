/*
 * Shows one question with no option rows. The correct answer text comes from ExamQuestionHelper
 * for this question type, and the heading joins the one-based number, the grey score and the
 * question text.
 */
package net.fenrezo.xuelets.exam.view;

import android.content.Context;
import android.util.AttributeSet;

import net.fenrezo.xuelets.exam.model.M_QuestionListDTO;
import net.fenrezo.xuelets.exam.util.ExamQuestionHelper;
import net.fenrezo.xuelets.homework.R;

public class ExamJudgeQuestionView extends BaseExamQuestionView {

    public ExamJudgeQuestionView(Context context) {
        this(context, null);
    }

    public ExamJudgeQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initChildView(M_QuestionListDTO questionListDTO) {
        // Removes any option views already in the container, and this class adds none of its own.
        mLlOption.removeAllViews();
        mTvAnswer.bindData("正确答案：<br/>" + ExamQuestionHelper.getRightAnswer(questionListDTO, questionListDTO.questionType));
        String content = String.format("%d. <font color='#999999'>(%d分)</font> %s", questionListDTO.qSubIndex + 1, questionListDTO.score, questionListDTO.content);
        mRequireView.setContentTextColor(getResources().getColor(R.color.color212121));
        mRequireView.bindDataRes("", content, "", "", "附件：", questionListDTO.questFileDTOs);
    }
}
