/*
 * Lists students' answers to one objective question on an answer card. A row with a title becomes
 * the question header. A row whose finishStatus is zero uses the base not-done layout. The rest
 * render as fill-blank or choice cards, depending on the wrapper's itemType. setWrapper must be
 * called before answered rows are typed or bound, because both the type check and the card views
 * read mWrapperBean.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.text.TextUtils;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.RE_V3GetQuestionAnswerDetail;
import net.fenrezo.xuelets.homework.model.StuWorkDetailDTO;
import net.fenrezo.xuelets.homework.view.card.CardHeaderObjView;
import net.fenrezo.xuelets.homework.view.card.CardViewBase;

public class CardCheckObjAdapter extends BaseQuestionAnswerAdapter {

    public final static int FILL_BLANK = 10;//填空题
    public final static int SELECTION = 11;//选择题
    private RE_V3GetQuestionAnswerDetail.WrapperBean mWrapperBean;
    private String order;
    private String mQueType;

    public CardCheckObjAdapter(List<StuWorkDetailDTO> data) {
        super(data);
        registerMultiItem(TYPE_HEADER, R.layout.item_card_obj_question_header);
        registerMultiItem(FILL_BLANK, R.layout.item_card_check_fill_blank);
        registerMultiItem(SELECTION, R.layout.item_card_selection_view);
        registerMultiItem(TYPE_NORMAL_UNDO, R.layout.item_card_obj_question_undo);
    }

    public void setWrapper(RE_V3GetQuestionAnswerDetail.WrapperBean wrapper) {
        this.mWrapperBean = wrapper;
    }

    @Override
    public void setWorkId(String workId) {
        this.mWorkId = workId;
    }

    public void setQuestionType(String queType) {
        this.mQueType = queType;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, StuWorkDetailDTO item) {
        switch (getItemType(item)) {
            case TYPE_NORMAL_UNDO:
                super.convert(helper, item);
                break;
            case TYPE_HEADER:
                // Casts the row root to the header view type, which assumes the header layout's
                // root is a CardHeaderObjView; the default branch assumes a CardViewBase the same
                // way.
                CardHeaderObjView headerObjView = (CardHeaderObjView) helper.itemView;
                headerObjView.setListener(mListener);
                headerObjView.isChecked = isChecked;
                // The header also receives its adapter position and the order string set through
                // setOrder.
                headerObjView.bindData(item, mWrapperBean, helper.getAdapterPosition(), order);
                break;
            default:
                CardViewBase cardView = (CardViewBase) helper.itemView;
                cardView.bindData(item, mWrapperBean, mWorkId);
                break;
        }
    }

    @Override
    protected int getItemType(StuWorkDetailDTO item) {
        // Example: a row with tittle set is a header even when unfinished; an untitled row with
        // finishStatus zero is undo; otherwise itemType 3 gives FILL_BLANK and any other value
        // gives SELECTION.
        if (!TextUtils.isEmpty(item.tittle)) {
            return TYPE_HEADER;
        } else {
            if (CommonUtil.isZero(item.finishStatus)) {
                //undo
                return TYPE_NORMAL_UNDO;
            }
            return mWrapperBean.itemType == 3 ? FILL_BLANK : SELECTION;
        }
    }
}
