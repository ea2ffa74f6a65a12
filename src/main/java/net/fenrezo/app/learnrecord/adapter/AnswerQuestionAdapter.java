/*
 * Binds practice-question rows, each showing a numbered title with the question type, the
 * rich-text content and a right-or-wrong mark.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.QuestionDto;
import net.fenrezo.app.learnrecord.util.QuestionUtil;

public class AnswerQuestionAdapter extends XLBaseAdapter<QuestionDto.QuestionDetailBean, XLBaseViewHolder> {

    /**
     * When true, rows are numbered by adapter position; otherwise by the item's realPosition.
     */
    private boolean isHistoryType;

    public AnswerQuestionAdapter(boolean isHistoryType) {
        super(R.layout.item_practice_question_detail);
        this.isHistoryType = isHistoryType;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, QuestionDto.QuestionDetailBean item) {
        TextView mTvQuestionTitle = holder.getView(R.id.tv_practice_question_title);
        MagicImageTextView mTvQuestionContent = holder.getView(R.id.tv_practice_question_content);
        ImageView mIvQuestionResult = holder.getView(R.id.iv_practice_question_result);
        // Both sources count from 0 and are shown from 1; for example, realPosition 4 with type
        // title T gives "5.T".
        int number = isHistoryType ? holder.getAdapterPosition() : item.realPosition;
        mTvQuestionTitle.setText(String.format("%s.%s", number + 1, QuestionUtil.QuestionTitle(item.type)));
        mTvQuestionContent.bindData(item.content);
        // rw 0 shows the wrong mark and 1 the right mark; any other value keeps resource 0, which
        // clears the image so a recycled row does not keep an old mark.
        int image = 0;
        switch (item.rw) {
            case 0:
                image = R.mipmap.red_x;
                break;
            case 1:
                image = R.mipmap.green_true;
                break;
        }
        mIvQuestionResult.setImageResource(image);
    }


}
