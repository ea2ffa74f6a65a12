/*
 * Shows a multiple-choice question. After the base prompt, it rebuilds one text row per answer
 * option, labeled with letters in order. It then turns the answer string, read as one 1-based
 * digit per selected option, into those letters for the green answer line.
 */
package net.fenrezo.app.learnrecord.view.question;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.tools.XLLatexUIHelper;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.QuestDTOBean;

/**
 * 选择题
 */

public class SelectQuestionView extends BaseObjQuestionView {
    public SelectQuestionView(Context context) {
        this(context, null);
    }

    public SelectQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public void bindData(String sumTime, String answer, QuestDTOBean questDTOBean) {
        if (questDTOBean == null) {
            return;
        }
        super.bindData(sumTime, answer, questDTOBean);
        // The container is cleared even when there are no options, so rows from a previous
        // question never remain.
        mLinearLayout.removeAllViews();
        if (!CommonUtil.isEmpty(questDTOBean.getAnswerDTOs())) {
            for (int i = 0; i < questDTOBean.getAnswerDTOs().size(); i++) {
                QuestDTOBean.AnswerDTOsBean answerDTOsBean = questDTOBean.getAnswerDTOs().get(i);
                MagicImageTextView textView = new MagicImageTextView(getContext());
                textView.setTextSize(12);
                textView.setTextColor(getResources().getColor(R.color.color_666666));
                StringBuilder builder = new StringBuilder();
                // Labels come from the option's 0-based position: 65 is 'A', so positions 0, 1 and
                // 2 become A, B and C, each followed by a tab.
                builder.append((char) (65 + i)).append("\t").append(answerDTOsBean.getAContent());
                textView.bindData(builder.toString());
                mLinearLayout.addView(textView);

            }
        }
        StringBuilder trueAnswerBuilder = new StringBuilder();
        // With an empty answer, the answer line keeps its old text, but the base bindData has
        // already hidden it.
        if (!TextUtils.isEmpty(answer)) {
            for (int i = 0; i < answer.length(); i++) {
                // Each character is read as its own number, so "13" gives 1 and 3, which become
                // 'A' and 'C' below, shown as "AC".
                int answerMsg = ConvertUtil.toInt(answer.substring(i, i + 1));
                char c = (char) (answerMsg + 65 - 1);
                trueAnswerBuilder.append(c);
            }
            String trueAnswer1 = trueAnswerBuilder.toString();
            mTextView.bindData("正确答案：" + XLLatexUIHelper.greenAnswerColor(trueAnswer1));
        }
    }
}
