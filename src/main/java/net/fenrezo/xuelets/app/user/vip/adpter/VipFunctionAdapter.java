package net.fenrezo.xuelets.app.user.vip.adpter;

import net.fenrezo.android.common.vip.ServiceDetailListDTO;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.app.user.R;

/**
 * The member services of the VIP centre: icon, name and description a row; a tap opens its intro.
 */
public class VipFunctionAdapter extends XLBaseAdapter<ServiceDetailListDTO.VipFunctionDTO, XLBaseViewHolder> {

    public VipFunctionAdapter() {
        super(R.layout.us_item_vip_function);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, ServiceDetailListDTO.VipFunctionDTO item) {
        holder.bindImage(R.id.iv_vipFunction_icon, item.picIcon);
        holder.setText(R.id.tv_vipFunction_title, item.topContent)
                .setText(R.id.tv_vipFunction_content, item.content);
    }
}
