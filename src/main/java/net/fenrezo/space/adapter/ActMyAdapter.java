/*
 * Binds each activity bean to an item_circle_act card. The card shows an image, the topic, a
 * formatted start time, the address and the user description. A status label then follows from two
 * flags checked in order. If the activity is stale it shows as ended whatever the join state.
 * Otherwise the isJoin value picks not joined ("0"), joined ("1") or pending review ("2"). Views
 * are recycled, so each branch sets its own icon, text and color.
 */
package net.fenrezo.space.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_ActivityBean;

public class ActMyAdapter extends XLBaseAdapter<M_ActivityBean, XLBaseViewHolder> {

    public ActMyAdapter() {
        super(R.layout.item_circle_act);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, M_ActivityBean item) {
        // The cast assumes the row sits in a RecyclerView. Every bind sets 10dp side margins, a
        // 20dp bottom margin and no top margin.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.setMargins(DisplayUtil.dip2px(10),
                0,
                DisplayUtil.dip2px(10),
                DisplayUtil.dip2px(20));
        holder.itemView.setLayoutParams(layoutParams);

        holder.itemView.setBackgroundColor(Color.WHITE);
        // Clearing the drawable when there is no picture keeps a recycled row from showing the
        // image of an earlier activity.
        if (!TextUtils.isEmpty(item.getPicture())) {
            holder.bindImage(R.id.iv_act, item.getPicture());
        } else {
            ((ImageView) holder.getView(R.id.iv_act)).setImageDrawable(null);
        }
        holder.setText(R.id.tv_act_topic, item.getTopic());
        // The start time is a long, formatted as year, month and day plus hour and minute.
        holder.setText(R.id.tv_act_time, DateTimeUtil.longToDateStr(item.getStartTime(), "yyyy年MM月dd日 HH:mm"));

        // An empty address is shown as a fixed placeholder word rather than a blank line.
        holder.setText(R.id.tv_act_address, TextUtils.isEmpty(item.getAddress()) ? "无" : item.getAddress());
        holder.setText(R.id.tv_act_join, item.getUserDescription());
        TextView mTvCheckDetail = holder.getView(R.id.tv_check_detail);
        mTvCheckDetail.setGravity(Gravity.LEFT);
        // Staleness is checked first, so an ended activity shows the end icon and grey text even
        // if the user joined it.
        if (CommonUtil.isOne(item.getStale())) {
            mTvCheckDetail.setCompoundDrawablePadding(DisplayUtil.dip2px(8));
            mTvCheckDetail.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_act_end, 0, 0, 0);
            mTvCheckDetail.setText("已结束");
            mTvCheckDetail.setTextColor(mContext.getResources().getColor(R.color.color757575));
        } else {
            // Not joined has no icon and uses the blue color, so this branch clears any icon left
            // on a recycled view.
            if (CommonUtil.isZero(item.getIsJoin())) {
                mTvCheckDetail.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mTvCheckDetail.setText("未参加");
                mTvCheckDetail.setTextColor(mContext.getResources().getColor(R.color.color1567f0));
            } else {
                // Both joined states share the grey color and the 8dp icon padding, so these are
                // set once before choosing the icon.
                mTvCheckDetail.setTextColor(mContext.getResources().getColor(R.color.color757575));
                mTvCheckDetail.setCompoundDrawablePadding(DisplayUtil.dip2px(8));
                if (CommonUtil.isOne(item.getIsJoin())) {
                    mTvCheckDetail.setText("已参加");
                    mTvCheckDetail.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_work_status_right, 0, 0, 0);
                } else if (TextUtils.equals("2", item.getIsJoin())) {
                    mTvCheckDetail.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_grey_clock, 0, 0, 0);
                    mTvCheckDetail.setText("待审核");
                }
            }

        }

    }

}
