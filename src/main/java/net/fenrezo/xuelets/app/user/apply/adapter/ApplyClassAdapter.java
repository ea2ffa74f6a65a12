/*
 * Binds each pending class-join request to a row of the layout given to the constructor: student,
 * class, reason, and application time formatted to the minute. It also registers the agree and
 * reject buttons for the adapter's child-click handling.
 */
package net.fenrezo.xuelets.app.user.apply.adapter;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.apply.model.RE_GetJoinClassRecord;

/**
 * One class-join request a row, with its agree and reject buttons.
 */
public class ApplyClassAdapter extends XLBaseAdapter<RE_GetJoinClassRecord.WrapperBean, XLBaseViewHolder> {

    public ApplyClassAdapter() {
        super(R.layout.us_item_apply_class);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, RE_GetJoinClassRecord.WrapperBean item) {
        // Only the two buttons get click registration; the request id they need stays in the item,
        // not in the row views.
        holder.setText(R.id.tv_applyClass_name, item.studentName)
                .setText(R.id.tv_applyClass_className, item.className)
                .setText(R.id.tv_applyClass_reason, item.applyReason)
                .setText(R.id.tv_applyClass_time, DateTimeUtil.longToDateStr(item.applyTime, "yyyy-MM-dd HH:mm"))
                .addOnClickListener(R.id.tv_applyClass_agree)
                .addOnClickListener(R.id.tv_applyClass_reject);
    }
}
