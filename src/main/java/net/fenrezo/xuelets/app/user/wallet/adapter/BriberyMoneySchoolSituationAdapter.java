/*
 * Lists who opened the school's red envelope: a round avatar, name, open time, amount, and a
 * best-luck mark taken from each item's isBestLuck flag.
 */
package net.fenrezo.xuelets.app.user.wallet.adapter;

import android.view.View;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.wallet.model.M_BriberySchoolSituation;

/**
 * Who opened the school's red envelope, with the "best luck" mark on the largest share.
 */
public class BriberyMoneySchoolSituationAdapter extends XLBaseAdapter<M_BriberySchoolSituation, XLBaseViewHolder> {

    public BriberyMoneySchoolSituationAdapter() {
        super(R.layout.us_item_bribery_school_situation);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, M_BriberySchoolSituation item) {
        // The circle avatar option from the common image provider crops each user icon round.
        holder.bindImage(R.id.iv_bribery_icon, item.userIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
        // The pattern MM-dd HH:mm gives month-day and 24-hour time, for example 03-07 14:05. %.2f
        // always prints two decimals, so 1.5 shows as 1.50 before the currency sign.
        holder.setText(R.id.tv_bribery_name, item.userName)
                .setText(R.id.tv_bribery_time, DateTimeUtil.longToDateStr(item.openTime, "MM-dd HH:mm"))
                .setText(R.id.tv_bribery_amount, String.format("%.2f元", item.amount));
        // Both branches are needed because holders are recycled. Setting only VISIBLE would leave
        // the mark on a row reused for someone else.
        holder.setVisibility(R.id.tv_bribery_bestLuck, item.isBestLuck ? View.VISIBLE : View.GONE);
    }
}
