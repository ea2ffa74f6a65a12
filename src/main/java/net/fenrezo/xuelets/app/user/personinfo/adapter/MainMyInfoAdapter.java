/*
 * Binds the rows of a my-info menu: text with a left icon, a "new" badge driven by red-point
 * helpers, and a separator chosen by group. The row whose id is "13" is handled on its own. Its
 * badge only rebinds an existing red-point helper and never creates one. setVip stores the values
 * it is given and refreshes that one row.
 */
package net.fenrezo.xuelets.app.user.personinfo.adapter;

import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.redpoint.RedPointViewHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.MainMyInfoHelper;

public class MainMyInfoAdapter extends XLBaseAdapter<MainMyInfoHelper.Item, XLBaseViewHolder> {

    /**
     * Nullable, and it starts as null until setVip is called.
     */
    private Boolean mIsVip = null;
    private int mVipLeftDays = 0;

    public MainMyInfoAdapter() {
        super(R.layout.user_item_main_my_info);
    }

    public void setVip(Boolean isVip, int vipLeftDays) {
        mIsVip = isVip;
        // Negative day counts are clamped, so -3 is stored as 0.
        mVipLeftDays = Math.max(0, vipLeftDays);
        // Only the first row matching isVipCenter is refreshed, and the loop stops there.
        for (int i = 0; i < getDataSize(); i++) {
            if (isVipCenter(getData().get(i))) {
                notifyActualItemChanged(i);
                break;
            }
        }
    }

    @Override
    protected void convert(XLBaseViewHolder holder, MainMyInfoHelper.Item item) {
        UIUtils.trySetRippleBg(holder.getView(R.id.rl_item_container));
        TextView tvName = holder.getView(R.id.tv_name);
        tvName.setText(item.desc);
        tvName.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);

        TextView tvNew = holder.getView(R.id.tv_new);
        // The badge starts hidden on every bind, and only a red-point helper can show it again.
        tvNew.setVisibility(View.GONE);
        if (isVipCenter(item)) {
            // tryGet may return null, and then the badge stays hidden.
            RedPointViewHelper redPointViewHelper = RedPointViewHelper.tryGet(tvNew);
            if (redPointViewHelper != null) {
                redPointViewHelper.bind();
            }
        } else {
            // Other rows always get a helper, bound to the item's red-point keys, with the fixed
            // background and text set.
            RedPointViewHelper.get(tvNew).bind(item.getRedPointKeys());
            tvNew.setBackgroundResource(R.drawable.user_bg_main_my_info_new);
            tvNew.setText("new");
        }

        // split line inside a group, block between groups, nothing after the last item
        int position = getData().indexOf(item);
        if (position >= 0 && position < getDataSize()) {
            View viewSplitLine = holder.getView(R.id.view_split_line);
            View viewBlock = holder.getView(R.id.view_block);
            // With groups [1, 1, 2], row 0 gets a split line, row 1 gets a block and row 2 gets
            // neither.
            if (position == getDataSize() - 1) {
                viewSplitLine.setVisibility(View.GONE);
                viewBlock.setVisibility(View.GONE);
            } else if (item.group == getData().get(position + 1).group) {
                viewSplitLine.setVisibility(View.VISIBLE);
                viewBlock.setVisibility(View.GONE);
            } else {
                viewSplitLine.setVisibility(View.GONE);
                viewBlock.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean isVipCenter(MainMyInfoHelper.Item item) {
        // Rows are matched by the id "13" using CommonUtil.equals, and a null item never matches.
        return item != null && CommonUtil.equals(item.id, "13");
    }
}
