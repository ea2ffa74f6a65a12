/*
 * Shows a true/false question. After the base prompt, it replaces the options with a fixed
 * two-line "正确/错误" text and shows the expected answer. Both steps are skipped when the question
 * has no answer entries.
 */
package net.fenrezo.app.learnrecord.view.question;

import android.content.Context;
import android.util.AttributeSet;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.tools.XLLatexUIHelper;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.QuestDTOBean;

/**
 * 判断题
 */

public class JudgeQuestionView extends BaseObjQuestionView {
    public JudgeQuestionView(Context context) {
        this(context, null);
    }

    public JudgeQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public void bindData(String sumTime, String answer, QuestDTOBean questDTOBean) {
        if (questDTOBean == null) {
            return;
        }
        super.bindData(sumTime, answer, questDTOBean);

        if (!CommonUtil.isEmpty(questDTOBean.getAnswerDTOs())) {
            // The options are only cleared when answer entries exist, so with an empty list the
            // container keeps what it had before.
            mLinearLayout.removeAllViews();
            MagicImageTextView textView = new MagicImageTextView(getContext());
            textView.setTextSize(12);
            textView.setTextColor(getResources().getColor(R.color.color_666666));
            textView.bindData("正确\n错误");
            mLinearLayout.addView(textView);

            // Only the exact string "1" maps to 正确. Any other value, including "0", an empty
            // string or null, shows 错误.
            String tips = "1".equals(answer) ? "正确" : "错误";
            mTextView.bindData("正确答案：" + XLLatexUIHelper.greenAnswerColor(tips));

        }

    }

}
