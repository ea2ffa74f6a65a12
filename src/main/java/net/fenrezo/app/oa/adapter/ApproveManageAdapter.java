/*
 * Shows the approval-management menu as section headers (type 0) and tappable entries (type 1),
 * each with its own layout. The view type comes straight from the entity's mType field. Binding is
 * handed to the entity's own convert method, which receives this adapter and the holder. The two
 * public convert methods below fill the header and entry layouts.
 */
package net.fenrezo.app.oa.adapter;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.ApproveManageItemDTO;

public class ApproveManageAdapter extends XLBaseAdapter<ApproveManageItemDTO, XLBaseViewHolder> {

    public ApproveManageAdapter() {
        registerMultiItem(0, R.layout.oa_approvemanage_item_header);
        registerMultiItem(1, R.layout.oa_approvemanage_item);
    }

    @Override
    protected int getItemType(ApproveManageItemDTO entity) {
        return entity.mType;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, ApproveManageItemDTO item) {
        item.convert(this, helper);
    }

    public void convertHeader(XLBaseViewHolder helper, ApproveManageItemDTO.Header item) {
        helper.setText(R.id.tv_oaApprove_multiTitle, item.mText);
    }

    /**
     * Each entry gets an icon, a label and an attempt at a ripple background on the whole row.
     */
    public void convertItem(XLBaseViewHolder helper, ApproveManageItemDTO.Item item) {
        helper.bindImage(R.id.iv_oaApprove_type, item.mDrawableRes);
        helper.setText(R.id.tv_oaApprove_title, item.mText);
        UIUtils.trySetRippleBg(helper.itemView);
    }
}
