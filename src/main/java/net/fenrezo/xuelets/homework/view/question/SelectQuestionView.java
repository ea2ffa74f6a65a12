/*
 * Shows a choice question: after the shared binding it rebuilds the option container with one text
 * view per option, in list order, and shows getRightAnswer in the answer area.
 */
package net.fenrezo.xuelets.homework.view.question;

import android.content.Context;
import android.util.AttributeSet;

import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.OptionDTO;
import net.fenrezo.xuelets.homework.model.RE_V3GetQuestionAnswerDetail;

public class SelectQuestionView extends BaseObjQuestionView {

    public SelectQuestionView(Context context) {
        this(context, null);
    }

    public SelectQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindData(String questionNo, RE_V3GetQuestionAnswerDetail.WrapperBean wrapperBean) {
        if (wrapperBean == null) {
            return;
        }
        super.bindData(questionNo, wrapperBean);

        // Clearing first keeps a second bindData call from appending a duplicate set of options.
        mLinearLayout.removeAllViews();
        for (int i = 0; i < wrapperBean.optionList.size(); i++) {
            OptionDTO data = wrapperBean.optionList.get(i);
            MagicImageTextView v = new MagicImageTextView(getContext());
            v.setTextSize(12);
            v.setTextColor(getResources().getColor(R.color.color_666666));
            // Labels come from the index: i = 0 gives "A", i = 2 gives "C", followed by a tab and
            // the option content.
            v.bindData((char) ('A' + i) + "\t" + data.content);
            mLinearLayout.addView(v);
        }

        changeServerAnsRender(true);
        mTvServerAns.setText(wrapperBean.getRightAnswer());
    }

}
