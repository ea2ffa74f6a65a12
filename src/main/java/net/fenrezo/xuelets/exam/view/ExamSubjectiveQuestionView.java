/*
 * Renders a subjective question, with special handling for the two translation item types that
 * ExamQuestionHelper recognises. For those types, the option area is cleared and the answer is the
 * field the prompt does not show: content for to-English items, translate for to-Chinese items.
 * The prompt uses the other field, with a direction label from getContentStr. Other item types use
 * content as the prompt and leave the options and answer views untouched here.
 */
package net.fenrezo.xuelets.exam.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;

import net.fenrezo.xuelets.exam.model.M_QuestionListDTO;
import net.fenrezo.xuelets.exam.util.ExamQuestionHelper;
import net.fenrezo.xuelets.homework.R;

public class ExamSubjectiveQuestionView extends BaseExamQuestionView {

    public ExamSubjectiveQuestionView(Context context) {
        super(context);
    }

    public ExamSubjectiveQuestionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initChildView(M_QuestionListDTO itemDTO) {
        if (ExamQuestionHelper.isQuestionToEnglish(itemDTO.itemType) || ExamQuestionHelper.isQuestionToChinese(itemDTO.itemType)) {
            mLlOption.removeAllViews();
            String rightStr = ExamQuestionHelper.isQuestionToEnglish(itemDTO.itemType) ? itemDTO.content : itemDTO.translate;

            mTvAnswer.bindData("正确答案：<br/>" + rightStr);
        }

        // An empty prompt text is passed on unformatted, with no number, score or label.
        String contentStr = ExamQuestionHelper.isQuestionToEnglish(itemDTO.itemType) ? itemDTO.translate : itemDTO.content;
        if (!TextUtils.isEmpty(contentStr)) {
            contentStr = String.format("%d. <font color='#999999'>(%d分)</font> %s", itemDTO.qSubIndex + 1, itemDTO.score, getContentStr(itemDTO.itemType, contentStr));
        }

        mRequireView.setContentTextColor(getResources().getColor(R.color.color212121));
        mRequireView.bindDataRes("", contentStr, "", "", "附件：", itemDTO.questFileDTOs);
    }

    private String getContentStr(int itemType, String contentStr) {
        String resultStr = contentStr;

        // Example: a to-Chinese item whose content is "apple" becomes "英译中：apple". With qSubIndex
        // 1 and score 5, that text then follows "2." and "(5分)".
        if (ExamQuestionHelper.isQuestionToChinese(itemType)) {
            resultStr = "英译中：" + contentStr;
        } else if (ExamQuestionHelper.isQuestionToEnglish(itemType)) {
            resultStr = "中译英：" + contentStr;
        }
        return resultStr;
    }
}
