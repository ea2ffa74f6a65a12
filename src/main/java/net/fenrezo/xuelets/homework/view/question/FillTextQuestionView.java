/*
 * Shows a fill-in question: after the shared binding of stem, report button and solution, each
 * option's content becomes one expected answer, in list order, and
 * QuestionUtils.bindFillTextServerAnswer writes the list into the answer text.
 */
package net.fenrezo.xuelets.homework.view.question;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.xuelets.homework.model.RE_V3GetQuestionAnswerDetail;

public class FillTextQuestionView extends BaseObjQuestionView {
    public FillTextQuestionView(Context context) {
        super(context);
    }

    public FillTextQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindData(String questionNo, RE_V3GetQuestionAnswerDetail.WrapperBean wrapperBean) {
        if (wrapperBean == null) {
            return;
        }
        super.bindData(questionNo, wrapperBean);
        // A null option list leaves the answer area as the layout set it; an empty list still
        // shows the area, with no answers in it.
        if (wrapperBean.optionList == null) {
            return;
        }
        List<String> answers = new ArrayList<>();
        int fillTextRightNum = wrapperBean.optionList.size();
        for (int i = 0; i < fillTextRightNum; i++) {
            answers.add(wrapperBean.optionList.get(i).content);
        }
        changeServerAnsRender(true);
        QuestionUtils.bindFillTextServerAnswer(mTvServerAns, answers);
    }
}
