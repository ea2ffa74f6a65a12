/*
 * Renders a choice question into views supplied by BaseExamQuestionView through initChildView:
 * lettered options, the correct answer, and the stem with its score.
 */
package net.fenrezo.xuelets.exam.view;

import android.content.Context;
import android.util.AttributeSet;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.xuelets.exam.model.M_QuestionListDTO;
import net.fenrezo.xuelets.exam.model.QuestionInnerDTO;
import net.fenrezo.xuelets.exam.util.ExamQuestionHelper;
import net.fenrezo.xuelets.homework.R;

public class ExamSelectQuestionView extends BaseExamQuestionView {

    public ExamSelectQuestionView(Context context) {
        this(context, null);
    }

    public ExamSelectQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initChildView(M_QuestionListDTO itemDTO) {

        // Old options are cleared first, so rebinding the same view for another item does not
        // stack them.
        mLlOption.removeAllViews();
        if (!CommonUtil.isEmpty(itemDTO.answerDTOs)) {
            for (int j = 0; j < itemDTO.answerDTOs.size(); j++) {
                QuestionInnerDTO.QuestContentDTO.AnswerDTO answerDTO = itemDTO.answerDTOs.get(j);
                MagicImageTextView tvOption = new MagicImageTextView(getContext());
                tvOption.setTextSize(14);
                tvOption.setTextColor(getResources().getColor(R.color.color_666666));
                // The letter comes from the position: index 0 gives "A." and index 2 gives "C.".
                // Letters follow character codes, so options past the 26th run beyond Z.
                tvOption.bindData((char) ('A' + j) + "." + answerDTO.aContent);
                mLlOption.addView(tvOption);
            }
        }

        // The answer text comes from ExamQuestionHelper.getRightAnswer for this item's
        // questionType.
        mTvAnswer.bindData("正确答案：<br/>" + ExamQuestionHelper.getRightAnswer(itemDTO, itemDTO.questionType));

        // qSubIndex is zero-based, so 0 is shown as "1.". The score appears in parentheses in the
        // '#999999' font color, before the content.
        String contentStr = String.format("%d. <font color='#999999'>(%d分)</font> %s", itemDTO.qSubIndex + 1, itemDTO.score, itemDTO.content);
        mRequireView.setContentTextColor(getResources().getColor(R.color.color212121));
        mRequireView.bindDataRes("", contentStr, "", "", "附件：", itemDTO.questFileDTOs);
    }
}
