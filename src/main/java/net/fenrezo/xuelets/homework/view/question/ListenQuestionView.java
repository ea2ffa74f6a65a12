/*
 * Shows a listening question whose text appears as the answer rather than the stem: getItemContent
 * is overridden to blank the stem, and bindData renders itemContent, decorated by TextProcessor
 * and parsed as HTML, into the answer text.
 */
package net.fenrezo.xuelets.homework.view.question;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;

import net.fenrezo.android.common.text.TextProcessor;
import net.fenrezo.xuelets.homework.model.RE_V3GetQuestionAnswerDetail;

public class ListenQuestionView extends BaseObjQuestionView {

    public ListenQuestionView(Context context) {
        super(context);
    }

    public ListenQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindData(String questionNo, RE_V3GetQuestionAnswerDetail.WrapperBean wrapperBean) {
        if (wrapperBean == null) {
            return;
        }
        super.bindData(questionNo, wrapperBean);
        changeServerAnsRender(true);
        mTvServerAns.setText(Html.fromHtml(TextProcessor.decorateText(wrapperBean.itemContent)));
    }

    @Override
    String getItemContent(String itemContent) {
        return "";
    }
}
