/*
 * Shows a numbered list of questions, each with a title built from its position and type, an
 * abstract of its content and an icon for right or wrong.
 */
package net.fenrezo.xuelets.homework.adapter;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.xuelets.homework.R;

public class QuestionListAdapter extends XLBaseAdapter<M_Question, BaseViewHolder> {
    public QuestionListAdapter(ArrayList<M_Question> datas) {
        super(R.layout.hw_item_question_detail, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, M_Question item) {
        // The number is the layout position plus one, so the first row starts with "1." followed
        // by the type text.
        helper.setText(R.id.tv_question_title, String.format("%s.%s", helper.getLayoutPosition() + 1, item.getTypeString()));
        MagicImageTextView textView = helper.getView(R.id.tv_question_content);

        textView.bindData(item.getContentAbstract());

        // When isRw is true the green tick is shown, otherwise the red cross.
        int res = item.isRw() ? R.mipmap.hw_green_true : R.mipmap.hw_red_x;
        helper.setBackgroundRes(R.id.iv_question_result, res);
    }
}
