/*
 * Shows an English listening question: a numbered heading with its score, the question's content
 * shown underlined as the correct answer, and at most one attachment URL picked from the
 * question's files.
 */
package net.fenrezo.xuelets.exam.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.xuelets.exam.model.M_QuestionListDTO;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.FileReSourceDTO;

public class ExamEnglishListenerQuestionView extends BaseExamQuestionView {

    public ExamEnglishListenerQuestionView(Context context) {
        this(context, null);
    }

    public ExamEnglishListenerQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initChildView(M_QuestionListDTO mQuestionListDTO) {
        mLlOption.removeAllViews();
        mTvAnswer.bindData(String.format("正确答案：<br/><u>%s</u>", mQuestionListDTO.content));
        // qSubIndex is zero-based, so qSubIndex 0 with score 2 gives the heading "1. (2分)". The
        // content is left out of this heading and appears only in the answer above.
        String content = String.format("%d. <font color='#999999'>(%d分)</font>", mQuestionListDTO.qSubIndex + 1, mQuestionListDTO.score);
        mRequireView.setContentTextColor(getResources().getColor(R.color.color212121));

        // Stays empty when the file list is empty or no file matches, so no attachment path is
        // passed on.
        String attachPath = "";
        List<FileReSourceDTO> questFileDTOs = mQuestionListDTO.questFileDTOs;
        if (!CommonUtil.isEmpty(questFileDTOs)) {
            for (int i = 0; i < questFileDTOs.size(); i++) {
                FileReSourceDTO fileReSourceDTO = questFileDTOs.get(i);
                // the first attachment of file type 5 is used
                if (fileReSourceDTO.fileType == 5) {
                    attachPath = fileReSourceDTO.fileUrl;
                    break;
                }
            }
        }
        mRequireView.bindDataRes("", content, attachPath, "", "附件：", null);
    }
}
