package net.fenrezo.app.learnrecord.adapter;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.learnrecord.R;

/**
 * The running list of prompts shown while the child answers (one styled line each).
 */
public class QuestionAnswerTipAdapter extends XLBaseAdapter<CharSequence, XLBaseViewHolder> {

    public QuestionAnswerTipAdapter() {
        super(R.layout.lr_item_question_answer_tip);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, CharSequence item) {
        helper.setText(R.id.tv_question_answer_tip, item);
    }
}
