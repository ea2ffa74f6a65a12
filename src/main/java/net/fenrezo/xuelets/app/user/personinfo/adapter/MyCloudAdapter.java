/*
 * Binds each UserIntegralInfo into one row of a cloud-reward task list. The row shows the reward
 * count, the task name, a reward line and a period label, and its styling follows the task's
 * finish status. Only one of three status widgets is visible, chosen by that same status. Taps on
 * the row and on the collect button are registered as child clicks, so the screen that owns the
 * adapter receives them. The row for the last item in the data shows a bottom shadow in place of
 * the divider.
 */
package net.fenrezo.xuelets.app.user.personinfo.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.cloudflower.UserIntegralInfo;

public class MyCloudAdapter extends XLBaseAdapter<UserIntegralInfo, XLBaseViewHolder> {

    public MyCloudAdapter() {
        super(R.layout.us_item_my_cloud);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, UserIntegralInfo item) {

        holder.addOnClickListener(R.id.ll_myCloud_item)
                .addOnClickListener(R.id.tv_getCloud);
        holder.setText(R.id.tv_item_cloudCount, item.getTaskIntegral() + "")
                .setText(R.id.tv_item_cloudName, item.getTaskName())
                .setText(R.id.tv_item_cloudDesc, String.format("奖励：%d云朵", item.getTaskIntegral()));

        // indexOf compares with equals and returns the first match, so an item equal to an earlier
        // one gets the earlier index. It also scans the list once for every row that is bound.
        int position = getData().indexOf(item);
        if (position == getData().size() - 1) {
            holder.setVisibility(R.id.shadow_cloudBottom, View.VISIBLE);
            holder.setVisibility(R.id.split_myCloud, View.GONE);
        } else {
            holder.setVisibility(R.id.shadow_cloudBottom, View.GONE);
            holder.setVisibility(R.id.split_myCloud, View.VISIBLE);
        }

        TextView tv = holder.getView(R.id.tv_item_cloudName);
        // Only status 0 (unfinished) greys the count and uses the "undo" background; statuses 1
        // and 2 both get the finished background and the blue colour.
        if (item.getFinishStatus() == 0) {
            holder.setBackgroundRes(R.id.fr_cloudCount_container, R.mipmap.us_bg_my_cloud_undo);
            holder.setTextColor(R.id.tv_item_cloudCount, Color.parseColor("#a1a1a1"));
        } else {
            holder.setBackgroundRes(R.id.fr_cloudCount_container, R.mipmap.us_bg_my_cloud_finish);
            holder.setTextColor(R.id.tv_item_cloudCount, tv.getContext().getResources().getColor(R.color.color0084ff));
        }
        // The VIP icon appears only for a fixed task type of 1 when the logged-in user is a
        // student. Every other case clears the drawable, so a recycled row does not keep an
        // earlier row's icon.
        if (item.getFixedTaskType() == 1) {
            if (LoginManager.getInstance().isStudent()) {
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.us_ic_vip, 0);
            } else {
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        } else {
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // Period 1 means the current day and 2 the current week; any other value, including
        // unexpected ones, falls through to the current month.
        if (item.getTaskPeriod() == 1) {
            holder.setText(R.id.tv_item_cloudTime, String.format("任务时间：本日"));
        } else if (item.getTaskPeriod() == 2) {
            holder.setText(R.id.tv_item_cloudTime, String.format("任务时间：本周"));
        } else {
            holder.setText(R.id.tv_item_cloudTime, String.format("任务时间：本月"));
        }

        // 0: not finished, 1: finished but not collected, 2: collected
        switch (item.getFinishStatus()) {
            // Only an unfinished task shows its progress text. A status outside 0–2 matches no
            // case, so these three views keep whatever visibility the recycled row last had.
            case 0:
                holder.setVisibility(R.id.tv_getCloud, View.GONE);
                holder.setVisibility(R.id.iv_got_cloud, View.GONE);
                holder.setVisibility(R.id.tv_courseWareCount, View.VISIBLE);
                holder.setText(R.id.tv_courseWareCount, item.getProgress());
                break;
            case 1:
                holder.setVisibility(R.id.tv_getCloud, View.VISIBLE);
                holder.setVisibility(R.id.iv_got_cloud, View.GONE);
                holder.setVisibility(R.id.tv_courseWareCount, View.GONE);
                break;
            case 2:
                holder.setVisibility(R.id.tv_getCloud, View.GONE);
                holder.setVisibility(R.id.iv_got_cloud, View.VISIBLE);
                holder.setVisibility(R.id.tv_courseWareCount, View.GONE);
                break;

        }

    }

}
