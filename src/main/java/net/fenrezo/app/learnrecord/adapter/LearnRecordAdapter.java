/*
 * Shows the learning-record home page as a list whose rows bind themselves. Five numeric type
 * codes from LearnRecordBaseModel.getType() are paired with layouts. Binding is handed to the
 * row's root view when that view implements LearnRecordIndexViewImp.
 */
package net.fenrezo.app.learnrecord.adapter;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.imp.LearnRecordIndexViewImp;
import net.fenrezo.app.learnrecord.model.local.LearnRecordBaseModel;

public class LearnRecordAdapter extends XLBaseAdapter<LearnRecordBaseModel, XLBaseViewHolder> {

    public LearnRecordAdapter() {
        registerMultiItem(126, R.layout.item_view_learn_action);
        registerMultiItem(123, R.layout.item_view_learn_class_rank);
        registerMultiItem(124, R.layout.item_view_learn_class_performance);
        registerMultiItem(125, R.layout.item_view_learn_class_rank_week);
        registerMultiItem(127, R.layout.item_view_learn_knowledge);
    }

    @Override
    protected int getItemType(LearnRecordBaseModel learnTime) {
        return learnTime.getType();
    }

    @Override
    protected void convert(XLBaseViewHolder viewHolder, LearnRecordBaseModel data) {
        // A row whose root view does not implement LearnRecordIndexViewImp is left unbound.
        if (viewHolder.itemView instanceof LearnRecordIndexViewImp) {
            ((LearnRecordIndexViewImp) viewHolder.itemView).bindData(data);
        }
    }
}
