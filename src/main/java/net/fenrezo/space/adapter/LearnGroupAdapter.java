/*
 * Binds each learn-group entry to an item_learn_group row. The row shows the group name, a
 * formatted child-count label and a name background tinted from the group's color string, and it
 * registers the more icon for child clicks.
 */
package net.fenrezo.space.adapter;

import android.graphics.Color;
import android.support.annotation.ColorInt;

import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.re.RE_LearnGroupList;

public class LearnGroupAdapter extends XLBaseAdapter<RE_LearnGroupList.WrapperBean.LearnGroupInfo, XLBaseViewHolder> {

    public LearnGroupAdapter() {
        super(R.layout.item_learn_group);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_LearnGroupList.WrapperBean.LearnGroupInfo item) {
        helper
                .setText(R.id.tv_name_learn_group, item.groupName)
                .setText(R.id.tv_count_learn_group, String.format("%s个小组", item.groupChildNum))
                .setBackgroundColor(R.id.tv_name_learn_group, parseColor(item.groupColor))
                .addOnClickListener(R.id.iv_more_learn_group);
    }

    /**
     * The color string comes from the data. Any exception while parsing it, such as from a
     * malformed or missing value, is logged and a fixed fallback color is returned, so binding the
     * row continues.
     */
    @ColorInt
    private int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            LogManager.e("ParseColor", e);
            return Color.parseColor("#0fd7d5");
        }
    }

}
