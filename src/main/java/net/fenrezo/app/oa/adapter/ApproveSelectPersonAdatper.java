package net.fenrezo.app.oa.adapter;

import android.widget.CheckBox;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.IApproveSelectPersonItem;

/**
 * The people to pick approvers, CCs or log receivers from: avatar, name and role, with a check
 * box when more than one may be picked. A disabled person (an earlier receiver) shows greyed.
 */
public class ApproveSelectPersonAdatper extends XLBaseAdapter<IApproveSelectPersonItem, XLBaseViewHolder> {
    private final boolean mSingleSelect;

    public ApproveSelectPersonAdatper(boolean singleSelect) {
        super(R.layout.oa_item_approve_select_person);
        mSingleSelect = singleSelect;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, IApproveSelectPersonItem item) {
        holder.bindImage(R.id.iv_oaSelectPerson_avatar, item.getIcon(), ImageManager.getCommonProvider().getOrangeAvatarOption());
        holder.setText(R.id.tv_oaSelectPerson_name, item.getUserName());
        holder.setText(R.id.tv_oaSelectPerson_role, item.getRole());
        CheckBox checkBox = holder.getView(R.id.cb_oaSelectPerson_check);
        checkBox.setVisibility(mSingleSelect ? android.view.View.GONE : android.view.View.VISIBLE);
        checkBox.setChecked(item.isSelected());
        checkBox.setEnabled(item.isEnable());
        holder.itemView.setAlpha(item.isEnable() ? 1f : 0.5f);
    }
}
