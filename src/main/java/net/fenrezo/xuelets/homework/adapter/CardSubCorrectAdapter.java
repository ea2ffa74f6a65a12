/*
 * Lists students' answers to one subjective card question for correction. A titled row is a plain
 * text header, and an untitled row with finishStatus zero uses the base not-done layout. The
 * remaining rows bind to a CardSubView, which receives the order string and work id but no
 * wrapper.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.StuWorkDetailDTO;
import net.fenrezo.xuelets.homework.view.card.CardSubView;

public class CardSubCorrectAdapter extends BaseQuestionAnswerAdapter {
    private String order;
    /**
     * Hides the inherited isChecked: writes made through this class's type don't change the field
     * declared in BaseQuestionAnswerAdapter.
     */
    public boolean isChecked;

    public CardSubCorrectAdapter(List<StuWorkDetailDTO> data) {
        super(data);
        registerMultiItem(TYPE_NORMAL, R.layout.item_sub_card_question_answer_detail);
        registerMultiItem(TYPE_NORMAL_UNDO, R.layout.item_card_obj_question_undo);
        registerMultiItem(TYPE_HEADER, R.layout.header_card_sub_question_answer_detail);
    }


    public void setOrder(String order) {
        this.order = order;
    }


    @Override
    protected int getItemType(StuWorkDetailDTO item) {
        if (!TextUtils.isEmpty(item.tittle)) {
            //header
            return TYPE_HEADER;
        } else {
            if (CommonUtil.isZero(item.finishStatus)) {
                //undo
                return TYPE_NORMAL_UNDO;
            }
        }
        return TYPE_NORMAL;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, StuWorkDetailDTO item) {
        switch (getItemType(item)) {
            case TYPE_HEADER:
                // The header layout's root is cast straight to TextView.
                TextView textView = (TextView) helper.itemView;
                textView.setText(item.tittle);
                break;
            case TYPE_NORMAL_UNDO:
                super.convert(helper, item);
                break;
            default:
                CardSubView subView = (CardSubView) helper.itemView;
                subView.setOrder(order);
                // Passes null for the wrapper, unlike the objective-card adapter.
                subView.bindData(item, null, mWorkId);
                break;
        }
    }
   
    
}
