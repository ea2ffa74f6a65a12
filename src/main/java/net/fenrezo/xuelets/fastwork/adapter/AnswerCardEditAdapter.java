/*
 * Binds the rows of an answer-card editing list. Each row uses one of four layouts, chosen by the
 * bean's item type. convert passes each row to a binder for its type, and every binder first fills
 * the shared header: the number, the type label, and the close and type-change click targets.
 * Select and fill rows grow their option container to match the option count and reuse existing
 * child views, hiding any extras instead of removing them. Judge rows send taps back to this
 * adapter's onClick, which updates the bean's correct flags and rebinds the whole list.
 */
package net.fenrezo.xuelets.fastwork.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.fastwork.model.AnswerCardItemBean;
import net.fenrezo.xuelets.fastwork.view.AnswerCardFillOptionView;
import net.fenrezo.xuelets.fastwork.view.AnswerCardSelectOptionView;
import net.fenrezo.xuelets.homework.R;

public class AnswerCardEditAdapter extends XLBaseAdapter<AnswerCardItemBean, XLBaseViewHolder> implements View.OnClickListener {
    /**
     * Select rows hide the add-option button once they reach 8 options. Fill rows hide it at 20.
     * TYPE_SELECT_OPS_DEF and TYPE_FILL_OPS_MIN set the threshold for the flag handed to each
     * option view.
     */
    public static final int TYPE_SELECT_OPS_MAX = 8;
    public static final int TYPE_SELECT_OPS_DEF = 3;
    public static final int TYPE_SELECT_OPS_MIN = 3;

    public static final int TYPE_FILL_OPS_MAX = 20;
    public static final int TYPE_FILL_OPS_MIN = 1;

    /**
     * These values serve three purposes: view-type keys registered in the constructor, switch keys
     * in convert and labels chosen in getItemDesc.
     */
    public static final int ITEM_TYPE_SELECT = 0; //选择题item type
    public static final int ITEM_TYPE_JUDGE = 1; //判断题item type
    public static final int ITEM_TYPE_FILL = 2; //填空题item type
    public static final int ITEM_TYPE_SUBJECT = 3; //主观题item type

    /**
     * The ids used by the binders (tv_new_option, layout_option_container,
     * layout_option_correct/incorrect, tv_index, iv_close, layout_ques_type, tv_ques_type_desc)
     * must exist in the matching registered layout.
     */
    public AnswerCardEditAdapter(List<AnswerCardItemBean> data) {
        super(data);
        registerMultiItem(ITEM_TYPE_SELECT, R.layout.hw_item_edit_answer_card_select);
        registerMultiItem(ITEM_TYPE_JUDGE, R.layout.hw_item_edit_answer_card_judge);
        registerMultiItem(ITEM_TYPE_FILL, R.layout.hw_item_edit_answer_card_fill);
        registerMultiItem(ITEM_TYPE_SUBJECT, R.layout.hw_item_edit_answer_card_subject);
    }

    /**
     * An unrecognised type falls back to the subjective layout. For example, a bean with type 7 is
     * inflated with hw_item_edit_answer_card_subject.
     */
    @Override
    protected int getItemType(AnswerCardItemBean item) {
        switch (item.getItemType()) {
            case ITEM_TYPE_SELECT:
            case ITEM_TYPE_JUDGE:
            case ITEM_TYPE_FILL:
            case ITEM_TYPE_SUBJECT:
                return item.getItemType();
        }
        return ITEM_TYPE_SUBJECT;
    }

    /**
     * Dispatches on the bean's raw type, so a type outside 0–3 gets no binder call here.
     */
    @Override
    protected void convert(XLBaseViewHolder holder, AnswerCardItemBean item) {
        switch (item.getItemType()) {
            case ITEM_TYPE_SELECT:
                convertSelect(holder, item);
                break;
            case ITEM_TYPE_JUDGE:
                convertJudge(holder, item);
                break;
            case ITEM_TYPE_FILL:
                convertFill(holder, item);
                break;
            case ITEM_TYPE_SUBJECT:
                convertSubject(holder, item);
                break;
        }
    }

    /**
     * Binds the header first, then builds or reuses one option view per option in the bean.
     */
    private void convertSelect(XLBaseViewHolder holder, AnswerCardItemBean item) {
        convertHeader(holder, item);
        // Runs before the option list is read, so the sizes below come from the bean after
        // repairItem.
        AnswerCardItemBean.repairItem(item);

        int newItemSize = item.getOptionList().size();
        // Below 8 options the add button is shown, and its click is registered on the holder so
        // the adapter's child-click listener receives it.
        if (newItemSize >= TYPE_SELECT_OPS_MAX) {
            holder.getView(R.id.tv_new_option).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.tv_new_option).setVisibility(View.VISIBLE);
            UIUtils.trySetRippleBg(new View[]{holder.getView(R.id.tv_new_option)});
            holder.addOnClickListener(R.id.tv_new_option);
        }

        AnswerCardSelectOptionView optionView;
        ViewGroup container = (ViewGroup) holder.getView(R.id.layout_option_container);
        int containerSize = container.getChildCount();
        // This loop only appends views and never removes any. With 2 children and 5 options, 3
        // option views are appended and containerSize becomes 5, so the hiding loop below still
        // covers every child.
        for (int i = containerSize; i < newItemSize; i++) {
            optionView = new AnswerCardSelectOptionView(holder.itemView.getContext());
            optionView.setAdapter(this);
            container.addView(optionView);
            containerSize++;
        }

        // The flag is true when the bean has 3 or fewer options. For example, 3 options give true
        // and 4 give false.
        boolean canDelete = newItemSize <= TYPE_SELECT_OPS_DEF;
        int i;
        // Children 0 to n-1 are shown and bound to option i. The index carries into the next loop,
        // so 6 children and 4 options leave children 4 and 5 hidden.
        for (i = 0; i < newItemSize; i++) {
            optionView = (AnswerCardSelectOptionView) container.getChildAt(i);
            optionView.setVisibility(View.VISIBLE);
            optionView.setItemBean(item, i, canDelete);
        }
        for (; i < containerSize; i++) {
            container.getChildAt(i).setVisibility(View.GONE);
        }
    }

    /**
     * Both judge targets carry the bean as their tag, so onClick finds the tapped row without a
     * position lookup. Their listeners point straight at this adapter instead of going through the
     * holder.
     */
    private void convertJudge(XLBaseViewHolder holder, AnswerCardItemBean item) {
        convertHeader(holder, item);
        View judgeCorrect = holder.getView(R.id.layout_option_correct);
        View judgeIncorrect = holder.getView(R.id.layout_option_incorrect);
        judgeCorrect.setOnClickListener(this);
        judgeCorrect.setTag(item);
        judgeIncorrect.setOnClickListener(this);
        judgeIncorrect.setTag(item);

        // Option 0 backs the "correct" choice and option 1 the "incorrect" one, so the list must
        // hold at least two entries after repairItem.
        AnswerCardItemBean.repairItem(item);
        judgeCorrect.setSelected(item.getOptionList().get(0).isCorrect());
        judgeIncorrect.setSelected(item.getOptionList().get(1).isCorrect());
    }

    /**
     * Follows the same grow, reuse and hide scheme as convertSelect, with a cap of 20 options and
     * a flag threshold of 1.
     */
    private void convertFill(XLBaseViewHolder holder, AnswerCardItemBean item) {
        convertHeader(holder, item);
        AnswerCardItemBean.repairItem(item);

        int newItemSize = item.getOptionList().size();
        if (newItemSize >= TYPE_FILL_OPS_MAX) {
            holder.getView(R.id.tv_new_option).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.tv_new_option).setVisibility(View.VISIBLE);
            UIUtils.trySetRippleBg(new View[]{holder.getView(R.id.tv_new_option)});
            holder.addOnClickListener(R.id.tv_new_option);
        }

        AnswerCardFillOptionView optionView;
        ViewGroup container = (ViewGroup) holder.getView(R.id.layout_option_container);
        int containerSize = container.getChildCount();
        for (int i = containerSize; i < newItemSize; i++) {
            optionView = new AnswerCardFillOptionView(holder.itemView.getContext());
            optionView.setAdapter(this);
            container.addView(optionView);
            containerSize++;
        }

        // With a threshold of 1, the flag is true only when the bean has at most one blank.
        boolean canDelete = newItemSize <= TYPE_FILL_OPS_MIN;
        int i = 0;
        for (; i < newItemSize; i++) {
            optionView = (AnswerCardFillOptionView) container.getChildAt(i);
            optionView.setVisibility(View.VISIBLE);
            optionView.setItemBean(item, i, canDelete);
        }
        for (; i < containerSize; i++) {
            container.getChildAt(i).setVisibility(View.GONE);
        }
    }

    /**
     * Subjective rows have no options, so only the header is bound.
     */
    private void convertSubject(XLBaseViewHolder holder, AnswerCardItemBean item) {
        convertHeader(holder, item);
    }

    /**
     * The number comes from the bean's position in the data list via indexOf, which matches by
     * equals. The third bean shows "3.", two equal beans both show the earlier one's number, and a
     * bean not in the list shows "0.".
     */
    private void convertHeader(XLBaseViewHolder holder, AnswerCardItemBean item) {
        int index = getData().indexOf(item);
        holder.setText(R.id.tv_index, (index + 1) + ".");
        holder.addOnClickListener(R.id.iv_close);
        holder.addOnClickListener(R.id.layout_ques_type);
        holder.setText(R.id.tv_ques_type_desc, getItemDesc(item.getItemType()));
    }

    /**
     * clearJudgeCorrect runs before the tapped option (0 for correct, 1 for incorrect) is set to
     * true. notifyDataSetChanged then rebinds every row, and convertJudge reads the new selected
     * states from the bean.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_option_correct) {
            AnswerCardItemBean itemBean = (AnswerCardItemBean) v.getTag();
            itemBean.clearJudgeCorrect();
            itemBean.getOptionList().get(0).setCorrect(true);
            notifyDataSetChanged();
        } else if (v.getId() == R.id.layout_option_incorrect) {
            AnswerCardItemBean itemBean = (AnswerCardItemBean) v.getTag();
            itemBean.clearJudgeCorrect();
            itemBean.getOptionList().get(1).setCorrect(true);
            notifyDataSetChanged();
        }
    }

    /**
     * Supplies the type label in each row header. Any type other than the four known ones yields
     * an empty string.
     */
    public static String getItemDesc(int type) {
        switch (type) {
            case ITEM_TYPE_SELECT:
                return "选择题";
            case ITEM_TYPE_JUDGE:
                return "判断题";
            case ITEM_TYPE_FILL:
                return "填空题";
            case ITEM_TYPE_SUBJECT:
                return "主观题";
        }
        return "";
    }
}
