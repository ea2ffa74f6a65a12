/*
 * Card for a choice question that shows the student's selected answer text. HomeworkUtils builds
 * it from the answer options and mItemType. mItemType is set by the base bindData only when
 * answerInfo is non-null; otherwise it keeps 0 or the previous value.
 */
package net.fenrezo.xuelets.homework.view.card;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.util.HomeworkUtils;

public class CardSelectionView extends CardViewBase {


    private MagicImageTextView mTextView;


    @Override
    void initContainer(ViewGroup container) {
        // Called from the base constructor, before this class's fields are initialized.
        inflate(getContext(), R.layout.view_card_selection_check, container);
        mTextView = (MagicImageTextView) findViewById(R.id.card_selection_answer);
    }

    @Override
    public void updateUI() {
        super.updateUI();

        String rawAnswerString = HomeworkUtils.getStudentAnswer(mData.answerOptionList, mItemType, true);
        // An empty or null result is shown as "—".
        mTextView.bindData(TextUtils.isEmpty(rawAnswerString) ? "—" : rawAnswerString);
    }


    public CardSelectionView(Context context) {
        super(context);
    }

    public CardSelectionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CardSelectionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
