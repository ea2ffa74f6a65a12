/*
 * Fills one cloud-record row per item: the title, the creation time as month-day hour:minute, and
 * the signed amount, coloured by its sign.
 */
package net.fenrezo.xuelets.app.user.personinfo.adapter;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_CloudDetailList;

/**
 * One cloud record a row: what it was for, when, and the clouds got (+, green) or used (-, red).
 */
public class CloudDetailAdapter extends XLBaseAdapter<RE_CloudDetailList.CloudDetailDTO, XLBaseViewHolder> {

    public CloudDetailAdapter() {
        super(R.layout.us_item_cloud_detail);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, RE_CloudDetailList.CloudDetailDTO item) {
        // Zero counts as a gain, so a record of 0 shows as "+0" in the gain colour.
        boolean isGet = item.integral >= 0;
        // A negative integral already carries its minus sign when concatenated, so only gains need
        // a "+": 5 shows as "+5" and -3 as "-3".
        holder.setText(R.id.tv_cloudDetail_title, item.title)
                .setText(R.id.tv_cloudDetail_time, DateTimeUtil.longToDateStr(item.createTime, "MM-dd HH:mm"))
                .setText(R.id.tv_cloudDetail_count, (isGet ? "+" : "") + item.integral)
                .setTextColor(R.id.tv_cloudDetail_count, mContext.getResources().getColor(isGet ? R.color.color40d026 : R.color.colorff5722));
    }
}
