/*
 * Binds statistics user beans to one row layout that shows an avatar, a name and a count, and
 * keeps one row highlighted. select clears the selected flag on every item in the data list, sets
 * it on the given bean, then refreshes every row. convert then paints the selected bean white and
 * the others transparent.
 */
package net.fenrezo.app.oa.adapter;

import java.util.Iterator;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.RE_GetStatisticsDetail;

public class StatisticsUserAdapter extends XLBaseAdapter<RE_GetStatisticsDetail.UserBean, XLBaseViewHolder> {

    public StatisticsUserAdapter() {
        super(R.layout.oa_item_statistics_user);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, RE_GetStatisticsDetail.UserBean item) {
        holder.bindImage(R.id.iv_statistics_user_head, item.userIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
        holder.setText(R.id.tv_statistics_user_name, item.userName);
        holder.setText(R.id.tv_statistics_user_num, String.valueOf(item.number));

        // The background is set on every bind, not only for the selected row, because a recycled
        // view would otherwise keep the white background of an earlier row.
        holder.itemView.setBackgroundResource(item.selected ? android.R.color.white : android.R.color.transparent);
    }

    public void select(RE_GetStatisticsDetail.UserBean bean) {
        Iterator<RE_GetStatisticsDetail.UserBean> iterator = getData().iterator();
        while (iterator.hasNext()) {
            iterator.next().selected = false;
        }
        bean.selected = true;
        notifyDataSetChanged();
    }
}
