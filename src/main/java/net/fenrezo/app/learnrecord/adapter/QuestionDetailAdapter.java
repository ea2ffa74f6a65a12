/*
 * Binds QuestionDetailListBean items into item_question_detail rows with a numbered type title and
 * rich content. WrongAnswerActivity uses it for its wrong-answer list and handles taps through the
 * adapter's item click listener.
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
import net.fenrezo.app.learnrecord.model.QuestionDetailListBean;
import net.fenrezo.app.learnrecord.util.QuestionUtil;

public class QuestionDetailAdapter extends EfficientRecyclerAdapter<QuestionDetailListBean> {

    public QuestionDetailAdapter(List<QuestionDetailListBean> data) {
        super(R.layout.item_question_detail, QuestionDetailViewHolder.class, data);
    }

    public class QuestionDetailViewHolder extends EfficientViewHolder<QuestionDetailListBean> {

        private TextView mTextViewTitle;
        private MagicImageTextView mTextViewContent;

        public QuestionDetailViewHolder(View itemView) {
            super(itemView);
            mTextViewTitle = findViewByIdEfficient(R.id.tv_question_title);
            mTextViewContent = findViewByIdEfficient(R.id.tv_question_content);
        }

        @Override
        protected void updateView(Context context, QuestionDetailListBean data) {
            // The title joins the layout position and QuestionUtil's type label with a dot, so
            // position 2 gives "2." plus the label; the content markup goes to
            // MagicImageTextView.bindData for rendering.
            mTextViewTitle.setText(String.format("%s.%s", getLayoutPosition(), QuestionUtil.QuestionTitle(data.getQuestionType())));
            mTextViewContent.bindData(data.getQuestionContent());
        }
    }
}
