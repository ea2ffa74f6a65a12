/*
 * Binds history answer entries into item_history_question_detail rows, one view holder per row.
 * Each row shows a numbered question-type title, the question content rendered by
 * MagicImageTextView, and the answer count.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.HistoryAnswerList;
import net.fenrezo.app.learnrecord.util.QuestionUtil;

public class HistoryAnswerAdapter extends EfficientRecyclerAdapter<HistoryAnswerList.QuestionDetailListBean> {
    public HistoryAnswerAdapter(List<HistoryAnswerList.QuestionDetailListBean> data) {
        super(R.layout.item_history_question_detail, HistoryAnswerViewHolder.class, data);
    }

    public class HistoryAnswerViewHolder extends EfficientViewHolder<HistoryAnswerList.QuestionDetailListBean> {

        /**
         * Field initializers run right after super(itemView) in the constructor, so these lookups
         * already see the row's view.
         */
        TextView mTvHistoryQuestionTitle = findViewByIdEfficient(R.id.tv_history_question_title);
        MagicImageTextView mTvHistoryQuestionContent = findViewByIdEfficient(R.id.tv_history_question_content);
        TextView mTvHistoryQuestionCount = findViewByIdEfficient(R.id.tv_history_question_count);


        public HistoryAnswerViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, HistoryAnswerList.QuestionDetailListBean detailListBean) {
            // The title is the layout position, a dot, then QuestionUtil's label for the type;
            // position 3 gives "3." followed by that label.
            mTvHistoryQuestionTitle.setText(String.format("%s.%s", getLayoutPosition(), QuestionUtil.QuestionTitle(detailListBean.getQuestionType())));
            mTvHistoryQuestionContent.bindData(detailListBean.getQuestionContent());
            mTvHistoryQuestionCount.setText(detailListBean.getAnswerCount());
        }
    }
}
