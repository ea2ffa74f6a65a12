/*
 * Shows a speaking question with only the shared stem, report button and solution; after the
 * shared binding the correct-answer title and text are hidden.
 */
package net.fenrezo.xuelets.homework.view.question;

import android.content.Context;
import android.util.AttributeSet;

import net.fenrezo.xuelets.homework.model.RE_V3GetQuestionAnswerDetail;

public class SpeakQuestionView extends BaseObjQuestionView {

    public SpeakQuestionView(Context context) {
        super(context);
    }

    public SpeakQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindData(String questionNo, RE_V3GetQuestionAnswerDetail.WrapperBean wrapperBean) {
        if (wrapperBean == null) {
            return;
        }
        super.bindData(questionNo, wrapperBean);
        changeServerAnsRender(false);
    }
}
