/*
 * Binds out-ticket entries to one layout: a title built from the student name, a circular avatar,
 * a two-line detail with the initiator and the allowed leave time, the creation time, and a status
 * line.
 */
package net.fenrezo.app.oa.adapter;

import android.text.Html;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.RE_GetOutTicketList;

public class OutTicketAdapter extends XLBaseAdapter<RE_GetOutTicketList.WrapperDTO,XLBaseViewHolder>{
    public OutTicketAdapter() {
        super(R.layout.oa_item_out_ticket);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_GetOutTicketList.WrapperDTO item) {
        helper.setText(R.id.tv_item_out_ticket_name, item.studentName + "的批条");

        helper.bindImage(R.id.iv_item_out_ticket_head,
                item.studentIcon, ImageManager.getCommonProvider().getCircleAvatarOption());

        helper.setText(R.id.tv_item_out_ticket_detail, String.format("批条发起人：%s\n允许出校时间：%s", item.sponner, item.getLeaveTimeStr()));

        helper.setText(R.id.tv_item_out_ticket_time,
                DateTimeUtil.longToDateStr(item.createTime, "yyyy-MM-dd HH:mm"));

        // A bStatus of 1 shows the left-school text together with the actual leave time.
        // Otherwise, 0 shows the not-yet-left text and any other value the withdrawn text, all
        // rendered through Html.fromHtml with fixed colors. Unlike GuardOutTicketAdapter, any
        // value other than 0 or 1 reads as withdrawn here.
        if (item.bStatus == 1) {
            helper.setText(R.id.tv_item_out_ticket_status,
                    Html.fromHtml(String.format("<font color = '#1AC151'>%s</font><small>（%s）</small>",
                            "已出校", DateTimeUtil.toYYYYMMddHHmm(item.realLeaveTime))));
        } else {
            helper.setText(R.id.tv_item_out_ticket_status,
                    Html.fromHtml(String.format("<font color = '#757575'>%s</font>",
                            item.bStatus == 0 ? "未出校" : "已撤回")));
        }
    }
}
