/*
 * Binds out-ticket entries to a single layout. Each row shows the name, class, creation time,
 * initiator and allowed leave time, a status line chosen from bStatus, and an optional face avatar
 * and allow button. The avatar and the allow button are registered as child click views, so taps
 * on them reach the hosting screen through the adapter's child-click handling rather than the row
 * click.
 */
package net.fenrezo.app.oa.adapter;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.RE_GetOutTicketList;

public class GuardOutTicketAdapter extends XLBaseAdapter<RE_GetOutTicketList.WrapperDTO, XLBaseViewHolder> {

    private ImageOption imageOption = new ImageOption();

    public GuardOutTicketAdapter() {
        super(R.layout.oa_item_guard_out_ticket);
        imageOption.setErrorDrawableId(R.mipmap.oa_face_default);
        imageOption.setLoadingDrawableId(R.mipmap.oa_face_default);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_GetOutTicketList.WrapperDTO item) {
        helper.setText(R.id.tv_guard_out_ticket_name, item.studentName);
        helper.setText(R.id.tv_guard_out_ticket_class, item.className);
        helper.setText(R.id.tv_guard_out_ticket_time, DateTimeUtil.toYYYYMMddHHmm(item.createTime));
        helper.setText(R.id.tv_guard_out_ticket_creator, "批条发起人：" + item.sponner);
        helper.setText(R.id.tv_guard_out_ticket_allow_time, "允许出校时间：" + item.getLeaveTimeStr());
        // A bStatus of 1 renders the status as HTML, with colored text followed by the handler and
        // the actual leave time in small type. A bStatus of 2 shows the withdrawn text. Any other
        // value, including 0, falls through to the not-yet-left text.
        if (item.bStatus == 1) {
            helper.setText(R.id.tv_guard_out_ticket_status, Html.fromHtml(String.format("<font color = '#1AC151'>%s</font><small> (处理人:%s  %s)</small>", "已出校", item.manager, DateTimeUtil.toYYYYMMddHHmm(item.realLeaveTime))));
        } else if (item.bStatus == 2) {
            helper.setText(R.id.tv_guard_out_ticket_status, "已撤回");
        } else {
            helper.setText(R.id.tv_guard_out_ticket_status, "未出校");
        }
        ImageView avatarImage = helper.getView(R.id.iv_guard_out_ticket_head);
        // Visibility is set in both branches because the holder is recycled, and otherwise a row
        // could keep the avatar state of a previous item.
        if (CommonUtil.isOne(item.isFaceAttend)) {
            avatarImage.setVisibility(View.VISIBLE);
            helper.bindImage(R.id.iv_guard_out_ticket_head, item.facePath, imageOption);
            helper.addOnClickListener(R.id.iv_guard_out_ticket_head);
        } else {
            avatarImage.setVisibility(View.GONE);
        }
        // The allow view is only shown and clickable when isAllowLeave passes CommonUtil.isOne;
        // otherwise it is hidden, so no tap can reach it.
        if (CommonUtil.isOne(item.isAllowLeave)) {
            helper.setVisibility(R.id.tv_guard_out_ticket_allow, View.VISIBLE);
            helper.addOnClickListener(R.id.tv_guard_out_ticket_allow);
        } else {
            helper.setVisibility(R.id.tv_guard_out_ticket_allow, View.GONE);
        }
    }


}
