/*
 * Binds each wrong question of a subject into a list row. The row's position in the data list
 * decides three things: whether the first-row title shows, whether the last-row divider hides, and
 * the running number in the heading. The bean supplies the type label, correction icon, wrong
 * count and abstract content.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.RE_WrongTaskQuestion;
import net.fenrezo.app.learnrecord.util.QuestionUtil;

public class MistakeDetailSubjectAdapter extends XLBaseAdapter<RE_WrongTaskQuestion.WrongQuestionBean, BaseViewHolder> {

    public MistakeDetailSubjectAdapter() {
        super(R.layout.lr_item_mistake_detail_subject);
    }

    /**
     * Numbering is one-based from the searched position, so the bean at index 2 gets a heading
     * like "3." followed by the type title from QuestionUtil. Only a correctedState accepted by
     * CommonUtil.isOne picks the waiting-to-correct icon; every other value picks the corrected
     * icon.
     */
    @Override
    protected void convert(BaseViewHolder helper, RE_WrongTaskQuestion.WrongQuestionBean item) {

        // The position is found by searching the data list, so it follows the bean's equals, and
        // the title, divider and numbering steps all depend on it.
        int indexOf = getData().indexOf(item);

        //标题设置
        helper.getView(R.id.tv_title).setVisibility(indexOf == 0 ? View.VISIBLE : View.GONE);

        //分割线隐藏控制
        helper.getView(R.id.view_divier_line).setVisibility(indexOf == getItemCount() - 1 ? View.GONE : View.VISIBLE);

        //试题类型
        helper.setText(R.id.tv_question_title, String.format("%s.%s",
                indexOf + 1,
                QuestionUtil.QuestionTitle(item.qType)));

        //错题状态
        if (CommonUtil.isOne(item.correctedState)) {
            //待订正
            helper.setImageResource(R.id.iv_question_status, R.mipmap.lr_img_mistake_question_wait_correct);
        } else {
            //已订正
            helper.setImageResource(R.id.iv_question_status, R.mipmap.lr_img_mistake_question_correct);
        }

        //错题次数
        helper.setText(R.id.tv_question_count, String.valueOf(item.wrongCount));

        //题干
        MagicImageTextView textView = helper.getView(R.id.tv_question_content);
        textView.bindData(item.contentAbstract);
    }
}
