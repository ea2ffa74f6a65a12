/*
 * Renders one attendance record per row of a work calendar timeline. checkDurationType 1 marks a
 * morning check: it hides the connecting top line and uses a blue dot, while any other value gets
 * the line and a green dot. A status icon is chosen from checkStatus unless
 * setHideStatusIcon(true) was called. The title shows either a no-record message or the check
 * time, followed by the location.
 */
package net.fenrezo.app.oa.adapter;

import android.view.View;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.WorkCheckStatusEntity;

public class WorkCalendarAdapter extends XLBaseAdapter<WorkCheckStatusEntity, XLBaseViewHolder> {
    /**
     * The setter does not refresh any rows, so existing rows keep their old icons until the
     * adapter is notified.
     */
    private boolean mHideStatusIcon;

    public WorkCalendarAdapter() {
        super(R.layout.work_calendar_item);
    }

    public void setHideStatusIcon(boolean hideStatusIcon) {
        this.mHideStatusIcon = hideStatusIcon;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, WorkCheckStatusEntity item) {
        boolean amChecked = item.checkDurationType == 1;
        holder.setVisibility(R.id.view_oaCalendarItem_topLine, amChecked ? View.GONE : View.VISIBLE);

        holder.setBackgroundRes(R.id.view_oaCalendarItem_dot, amChecked ? R.drawable.oa_dot_00b0ff_tow_layer : R.drawable.oa_dot_4acf60_tow_layer);
        // A hidden-icon flag or status 1 both hide the icon before any lookup is done.
        if (mHideStatusIcon || item.checkStatus == 1) {
            holder.setVisibility(R.id.iv_calendarItem_status, View.GONE);
        } else {

            // For statuses other than 0 and 2, resId stays 0 and the icon is hidden.
            int resId = 0;
            switch (item.checkStatus) {
                case 0:
                    resId = R.mipmap.oa_check_status_not_check;
                    break;
                case 1:
                    break;
                // Status 2 picks its icon by time of day. A morning record shows the late icon;
                // any other record shows the early-leave icon, so checkDurationType 2 with
                // checkStatus 2 gives oa_check_status_early_left.
                case 2: {
                    if (item.checkDurationType == 1) {
                        resId = R.mipmap.oa_check_status_late;
                    } else {
                        resId = R.mipmap.oa_check_status_early_left;
                    }
                }
                break;
            }

            if (resId != 0) {
                holder.setVisibility(R.id.iv_calendarItem_status, View.VISIBLE);
                holder.setImageResource(R.id.iv_calendarItem_status, resId);
            } else {
                holder.setVisibility(R.id.iv_calendarItem_status, View.GONE);
            }

        }
        // Status 0 has no check time or location, so the location block is hidden. Every other
        // status formats checkTime as hours and minutes, and the title starts with the morning or
        // afternoon prefix chosen by amChecked.
        if (item.checkStatus == 0) {
            holder.setText(R.id.tv_calendarItem_title, "没有打卡记录");
            holder.setVisibility(R.id.ll_calendarItem_locationContainer, View.GONE);
        } else {
            holder.setVisibility(R.id.ll_calendarItem_locationContainer, View.VISIBLE);
            holder.setText(R.id.tv_calendarItem_title, String.format("%s班打卡时间%s", amChecked ? "上" : "下", DateTimeUtil.toHourMinsTime(item.checkTime)));
            holder.setText(R.id.tv_calendarItem_location, item.locationInfo);
        }
    }
}
