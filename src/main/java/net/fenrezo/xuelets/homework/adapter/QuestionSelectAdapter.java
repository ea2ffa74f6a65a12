/*
 * Lists the questions picked for a homework, each row showing its rich content and a remove
 * button. The adapter only forwards the tap: the removal itself is done by the hosting
 * SelectedQuestionActivity.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.SelectedQuestionActivity;
import net.fenrezo.xuelets.homework.model.M_HomeWorkSimplifyQuestion;

/** The questions picked for a homework, each with a button that takes it out again. */
public class QuestionSelectAdapter extends XLBaseAdapter<M_HomeWorkSimplifyQuestion, BaseViewHolder> {

    public QuestionSelectAdapter(List<M_HomeWorkSimplifyQuestion> questions) {
        super(R.layout.hw_item_question_select, questions);
    }

    @Override
    protected void convert(BaseViewHolder helper, final M_HomeWorkSimplifyQuestion item) {
        ((MagicImageTextView) helper.getView(R.id.tv_questionSelect_content)).bindData(item.getQueContent());
        // The listener is set again on every bind, so a recycled row's button always refers to the
        // item that row now shows.
        helper.getView(R.id.tv_questionSelect_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In any other host the button does nothing, so the adapter can be used elsewhere
                // without a failing cast.
                if (mContext instanceof SelectedQuestionActivity) {
                    ((SelectedQuestionActivity) mContext).remove(item);
                }
            }
        });
    }
}
