/*
 * Binds self-evaluation rows and uses the entity's type code to choose between a plain row (1) and
 * a row that also carries a course heading (2). Each row shows a subtitle and a description. The
 * adapter-wide evaluation state decides whether the done/not-done marker block appears at all, and
 * the entity's result picks which marker is shown.
 */
package net.fenrezo.xuelets.qualitywork.adapter;

import android.view.View;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.model.EvalMyselfInfoEntity;

public class EvalMyselfListAdapter extends XLBaseAdapter<EvalMyselfInfoEntity, XLBaseViewHolder> {

    /**
     * Shared by every row: state 1 hides the marker container on all rows and any other value
     * shows it; a change reaches rows only when they are next bound.
     */
    public int mEvalState;

    public EvalMyselfListAdapter() {
        registerMultiItem(2, R.layout.hw_item_evalue_myself_list_title);
        registerMultiItem(1, R.layout.hw_item_evalue_myself_list);
    }

    public void setEvalState(int evalState) {
        mEvalState = evalState;
    }

    @Override
    protected int getItemType(EvalMyselfInfoEntity item) {
        return item.getType();
    }

    @Override
    protected void convert(XLBaseViewHolder helper, EvalMyselfInfoEntity item) {
        helper.setText(R.id.tv_evalueMyself_subtitle, item.getTitle());
        helper.setText(R.id.tv_evalueMyself_content, item.getDesc());

        if (getItemType(item) == 2) {
            helper.setText(R.id.tv_evalueMyself_title, item.getCourse());
        }

        // Visibility is set in both branches because a recycled holder keeps whatever visibility
        // its previous item left.
        if (mEvalState == 1) {
            helper.setVisibility(R.id.fl_evalueMyself_Container, View.GONE);
        } else {
            helper.setVisibility(R.id.fl_evalueMyself_Container, View.VISIBLE);
            // Only result 1 counts as done; 0 or any other code shows the not-done marker.
            if (item.getResult() == 1) {
                helper.setVisibility(R.id.tv_evalueMyself_Done, View.VISIBLE);
                helper.setVisibility(R.id.tv_evalueMyself_notDone, View.GONE);
            } else {
                helper.setVisibility(R.id.tv_evalueMyself_Done, View.GONE);
                helper.setVisibility(R.id.tv_evalueMyself_notDone, View.VISIBLE);
            }
        }
    }


}
