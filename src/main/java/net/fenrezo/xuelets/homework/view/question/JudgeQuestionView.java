/*
 * Shows a judgment question: after the shared binding it clears the option container, so no
 * options are listed, and shows the bean's getRightAnswer text in the answer area.
 */
package net.fenrezo.xuelets.homework.view.question;

import android.content.Context;
import android.util.AttributeSet;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.xuelets.homework.model.RE_V3GetQuestionAnswerDetail;

public class JudgeQuestionView extends BaseObjQuestionView {

    public JudgeQuestionView(Context context) {
        this(context, null);
    }

    public JudgeQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindData(String questionNo, RE_V3GetQuestionAnswerDetail.WrapperBean wrapperBean) {
        if (wrapperBean == null) {
            return;
        }
        super.bindData(questionNo, wrapperBean);
        // A null or empty option list stops here, before the container is cleared or the answer
        // area is touched.
        if (CommonUtil.isEmpty(wrapperBean.optionList)) {
            return;
        }
        mLinearLayout.removeAllViews();
        changeServerAnsRender(true);
        mTvServerAns.setText(wrapperBean.getRightAnswer());
    }

}
