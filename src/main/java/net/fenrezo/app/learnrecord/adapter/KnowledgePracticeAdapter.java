/*
 * Binds PracticeDetail records into item_knowledge_pracrice rows showing the source name, the
 * answer time and a result icon. Views are looked up once in the holder constructor and reused
 * each time updateView rebinds the row.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.PracticeDetail;

public class KnowledgePracticeAdapter extends EfficientRecyclerAdapter<PracticeDetail> {

    public KnowledgePracticeAdapter(List<PracticeDetail> data) {
        super(R.layout.item_knowledge_pracrice, KnowledgePracticeViewHolder.class, data);
    }

    public class KnowledgePracticeViewHolder extends EfficientViewHolder<PracticeDetail> {

        private TextView mTextViewTitle;
        private TextView mTextViewTime;
        private ImageView mImageView;
        private View mView;


        public KnowledgePracticeViewHolder(View itemView) {
            super(itemView);
            mTextViewTitle = (TextView) findViewByIdEfficient(R.id.tv_question_title);
            mTextViewTime = (TextView) findViewByIdEfficient(R.id.tv_question_time);
            mImageView = (ImageView) findViewByIdEfficient(R.id.iv_question_answer);
            mView = findViewByIdEfficient(R.id.view_line);
        }

        @Override
        protected void updateView(Context context, PracticeDetail data) {
            // The divider is hidden only at adapter position 2; every other position shows it.
            mView.setVisibility(getAdapterPosition() == 2 ? View.INVISIBLE : View.VISIBLE);
            mTextViewTitle.setText(data.getSourceName());
            mTextViewTime.setText(data.getAnswerTime());
            // Result "0" maps to the red cross and "1" to the green hook. Any other value keeps
            // resId at 0, which leaves the ImageView without an image.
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
