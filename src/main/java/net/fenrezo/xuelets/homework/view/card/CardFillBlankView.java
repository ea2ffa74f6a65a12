/*
 * Card for a fill-in-the-blank question, showing one student's blank answers below the shared
 * header that CardViewBase builds. The answer text is built by HomeworkUtils from
 * mData.answerOptionList, and a dash is shown when nothing comes back.
 */
package net.fenrezo.xuelets.homework.view.card;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.List;

import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.AnswerOptionDTO;
import net.fenrezo.xuelets.homework.util.HomeworkUtils;

public class CardFillBlankView extends CardViewBase {

    /**
     * This field must stay without an initializer. initContainer assigns it during the base
     * constructor, and an initializer would run afterwards and overwrite it.
     */
    private MagicImageTextView mTextView;

    public CardFillBlankView(Context context) {
        super(context);
    }

    public CardFillBlankView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CardFillBlankView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    void initContainer(ViewGroup container) {
        // It reuses the choice-card layout, and only the answer text differs.
        inflate(getContext(), R.layout.view_card_selection_check, container);
        mTextView = (MagicImageTextView) findViewById(R.id.card_selection_answer);
    }


    private String generateFillAnswer(List<AnswerOptionDTO> answerOptionList) {
        return HomeworkUtils.getFillBlankStudentAnswer(answerOptionList, true);
    }


    @Override
    public void updateUI() {
        // The header is filled first; mData must already be set through bindData.
        super.updateUI();

        String fillAnswers = generateFillAnswer(mData.answerOptionList);
        // A null or empty answer string shows as "—".
        mTextView.bindData(TextUtils.isEmpty(fillAnswers) ? "—" : fillAnswers);

    }

}
