/*
 * Fills one en_item_english_evaluation row for each M_Type. The layout id goes to the superclass
 * constructor. convert sends the small image URL to the icon view and the ek name and description
 * to the two text views, and reads nothing else from the item.
 */
package net.fenrezo.ensentol.adapter;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.ensentol.R;
import net.fenrezo.ensentol.model.M_Type;

/**
 * Rows of the spoken English list: each type's icon, name and description.
 */
public class EnglishEvaluationListAdapter extends XLBaseAdapter<M_Type, XLBaseViewHolder> {

    public EnglishEvaluationListAdapter() {
        super(R.layout.en_item_english_evaluation);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, M_Type item) {
        holder.bindImage(R.id.iv_evaluation_icon, item.getSmallUrl());
        holder.setText(R.id.tv_evaluation_name, item.getEkName());
        holder.setText(R.id.tv_evaluation_desc, item.getEkDesc());
    }
}
