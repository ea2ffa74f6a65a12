/*
 * Binds practice questions into item_practice_question_detail rows: a numbered type title, rich
 * question content, and a right/wrong icon from the question result. Child views are found once in
 * the holder constructor, and updateView fills them for each bound item.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.QuestionDetailListBean;
import net.fenrezo.app.learnrecord.util.QuestionUtil;

public class PracticeQuestionAdapter extends EfficientRecyclerAdapter<QuestionDetailListBean> {

    public PracticeQuestionAdapter(ArrayList<QuestionDetailListBean> data) {
        super(R.layout.item_practice_question_detail, PracticeQuestionViewHolder.class, data);
    }

    public class PracticeQuestionViewHolder extends EfficientViewHolder<QuestionDetailListBean> {

        private TextView mTextViewTitle;
        private MagicImageTextView mTextViewContent;
        private ImageView mImageView;

        public PracticeQuestionViewHolder(View itemView) {
            super(itemView);
            mTextViewTitle = findViewByIdEfficient(R.id.tv_practice_question_title);
            mTextViewContent = findViewByIdEfficient(R.id.tv_practice_question_content);
            mImageView = findViewByIdEfficient(R.id.iv_practice_question_result);
        }

        @Override
        protected void updateView(Context context, QuestionDetailListBean data) {
            // The number is the holder's layout position followed by QuestionUtil's label for the
            // type, so position 5 reads "5." plus that label.
            mTextViewTitle.setText(String.format("%s.%s", getLayoutPosition(), QuestionUtil.QuestionTitle(data.getQuestionType())));
            mTextViewContent.bindData(data.getQuestionContent());
            // "0" gives the red cross and "1" the green hook. Other values keep 0, so a recycled
            // row shows no icon rather than the previous item's.
            int resId = 0;
            switch (data.getQuestionResult()) {
                case "0":
                    resId = R.mipmap.ic_red_x;
                    break;
                case "1":
                    resId = R.mipmap.ic_green_hook;
                    break;
            }
            mImageView.setImageResource(resId);
        }
    }
}
