/*
 * Shows a spoken-answer question. It uses only the base prompt and always hides the answer line
 * afterwards.
 */
package net.fenrezo.app.learnrecord.view.question;

import android.content.Context;
import android.util.AttributeSet;

import net.fenrezo.app.learnrecord.model.QuestDTOBean;

/**
 * 口语
 */

public class SpeakQuestionView extends BaseObjQuestionView {
    public SpeakQuestionView(Context context) {
        super(context);

    }

    public SpeakQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindData(String sumTime, String answer, QuestDTOBean questDTOBean) {
        if (questDTOBean == null) {
            return;
        }
        super.bindData(sumTime, answer, questDTOBean);
        // This runs after the base bindData, so it overrides the visibility set there even when an
        // answer string was given.
        mTextView.setVisibility(GONE);
    }
}
