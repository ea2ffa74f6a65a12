package net.fenrezo.xuelets.app.user.transfer;

import android.view.View;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.transfer.model.TransferMenuDTO;

/**
 * The menu of a feature landing page: one card a row with its icon, title and description, white
 * or transparent as its modelType says, and an unread count where it has one.
 */
public class TransferMenuAdapter extends XLBaseAdapter<TransferMenuDTO, XLBaseViewHolder> {

    public TransferMenuAdapter() {
        super(R.layout.us_item_transfer_menu);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, TransferMenuDTO item) {
        holder.setBackgroundRes(R.id.ll_transferMenu_card, item.modelType == TransferMenuDTO.MODEL_TYPE_CARD_TRANSPARENT
                ? R.drawable.us_bg_transfer_menu_transparent : R.drawable.us_bg_transfer_menu_white);
        holder.setBackgroundRes(R.id.iv_transferMenu_icon, item.iconBgRes);
        holder.setImageResource(R.id.iv_transferMenu_icon, item.iconImgRes);
        holder.setText(R.id.tv_transferMenu_title, item.title)
                .setText(R.id.tv_transferMenu_describe, item.describe);
        holder.setVisibility(R.id.tv_transferMenu_unread, item.unReadNum > 0 ? View.VISIBLE : View.GONE);
        holder.setText(R.id.tv_transferMenu_unread, String.valueOf(item.unReadNum));
    }
}
