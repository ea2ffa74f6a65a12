/*
 * Shows a fill-in-the-blank question. The base prompt is shown first, then the answer line lists
 * the content of each answer marked correct, with spaces between them, highlighted in green. When
 * there are no answers, the answer line keeps its earlier text.
 */
package net.fenrezo.app.learnrecord.view.question;

import android.content.Context;
import android.util.AttributeSet;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.tools.XLLatexUIHelper;
import net.fenrezo.app.learnrecord.model.QuestDTOBean;

/**
 * 填空题
 */

public class FillTextQuestionView extends BaseObjQuestionView {

    public FillTextQuestionView(Context context){
        super(context);
    }
    public FillTextQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void bindData(String sumTime,String answer, QuestDTOBean questDTOBean) {
        if (questDTOBean == null) {
            return;
        }
        // The base bindData sets up the prompt and decides whether the answer line is visible,
        // from the answer argument.
        super.bindData(sumTime, answer, questDTOBean);
        if (CommonUtil.isEmpty(questDTOBean.getAnswerDTOs())) {
            return;
        }
        int answerDTOsSize = questDTOBean.getAnswerDTOs().size();
        StringBuilder answerBuilder = new StringBuilder();
        for (int j = 0; j < answerDTOsSize; j++) {
            QuestDTOBean.AnswerDTOsBean answerDTOs = questDTOBean.getAnswerDTOs().get(j);
            if (answerDTOs.isIscorrect()) {
                answerBuilder.append(answerDTOs.getAContent());
                // The separator depends on position in the list. With two correct answers "x" and
                // "y", the result is "x y".
                if (j < answerDTOsSize - 1) {
                    answerBuilder.append(" ");
                }
            }
        }
        mTextView.bindData("正确答案：" + XLLatexUIHelper.greenAnswerColor(answerBuilder.toString()));

    }
}
