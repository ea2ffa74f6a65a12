/*
 * Binds the same item type and layout as QuestionDetailAdapter, but builds the type label itself
 * from a fixed switch instead of QuestionUtil. Each row shows "position.label" as its title, with
 * the rich question content below.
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

public class QuestionPreviewAdapter extends EfficientRecyclerAdapter<QuestionDetailListBean> {

    public QuestionPreviewAdapter(List<QuestionDetailListBean> data) {
        super(R.layout.item_question_detail, QuestionReviewViewHolder.class, data);
    }

    public class QuestionReviewViewHolder extends EfficientViewHolder<QuestionDetailListBean> {

        private TextView mTextViewTitle;
        private MagicImageTextView mTextViewContent;

        public QuestionReviewViewHolder(View itemView) {
            super(itemView);
            mTextViewTitle = findViewByIdEfficient(R.id.tv_question_title);
            mTextViewContent = findViewByIdEfficient(R.id.tv_question_content);
        }

        @Override
        protected void updateView(Context context, QuestionDetailListBean data) {
            // Codes map as 11 single choice, 12 multiple choice, 2 true/false, 3
            // fill-in-the-blank, 4 subjective, 6 flipped classroom, 51 speaking and 52 listening.
            String questionTitle;
            switch (data.getQuestionType()) {
                case 11:
                    questionTitle = String.format("%s.单选题", getLayoutPosition());
                    break;
                case 12:
                    questionTitle = String.format("%s.多选题", getLayoutPosition());
                    break;
                case 2:
                    questionTitle = String.format("%s.判断题", getLayoutPosition());
                    break;
                case 3:
                    questionTitle = String.format("%s.填空题", getLayoutPosition());
                    break;
                case 4:
                    questionTitle = String.format("%s.主观题", getLayoutPosition());
                    break;
                case 6:
                    questionTitle = String.format("%s.翻转课堂", getLayoutPosition());
                    break;
                case 51:
                    questionTitle = String.format("%s.口语题", getLayoutPosition());
                    break;
                case 52:
                    questionTitle = String.format("%s.听力题", getLayoutPosition());
                    break;
                // Any other code drops both the label and the dot, so type 7 at position 5 shows
                // just "5".
                default:
                    questionTitle = (String.format("%s", getLayoutPosition()));
            }
            // The chosen title and the question content are set the same way for every code, known
            // or not.
            mTextViewTitle.setText(questionTitle);
            mTextViewContent.bindData(data.getQuestionContent());
        }
    }
}
