/*
 * Builds a filter grid of section titles and checkable option chips from IdNameModel data, where
 * getType() picks TYPE_HEAD or TYPE_ITEM. Each chip shows isCheck() in both its checked state and
 * its text color. Taps on the checkbox are reported through the adapter's child-click listener.
 * Nothing in this adapter changes the model's check flag itself.
 */
package net.fenrezo.app.oa.adapter;

import android.view.ViewGroup;
import android.widget.CheckBox;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.IdNameModel;

public class ButtonGridViewAdapter extends XLBaseAdapter<IdNameModel, XLBaseViewHolder> {
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_HEAD = 1;

    /**
     * Both margins are converted from dp once, when the class loads.
     */
    private static final int FIRST_HEAD_MARGIN_TOP = DisplayUtil.dip2px(16);
    private static final int OTHER_HEAD_MARGIN_TOP = DisplayUtil.dip2px(40);

    public ButtonGridViewAdapter() {
        registerMultiItem(TYPE_HEAD, R.layout.oa_approvelist_itemfliterhead);
        registerMultiItem(TYPE_ITEM, R.layout.oa_approvelist_itemfilter);
    }

    @Override
    protected int getItemType(IdNameModel data) {
        return data.getType();
    }

    @Override
    protected void convert(XLBaseViewHolder helper, IdNameModel item) {
        // Dispatches on the holder's view type, which came from getItemType. A model type other
        // than 0 or 1 binds nothing.
        int itemType = helper.getItemViewType();
        switch (itemType) {
            case TYPE_HEAD:
                initHead(helper, item);
                break;
            case TYPE_ITEM:
                initItem(helper, item);
                break;
        }
    }


    private void initItem(XLBaseViewHolder helper, IdNameModel item) {
        CheckBox subjectCb = helper.getView(R.id.cb_subject);
        subjectCb.setText(item.getName());
        //设置选中状态
        subjectCb.setChecked(item.isCheck());
        //设置文字颜色
        refreshTextColor(subjectCb, item.isCheck());

        // Checkbox taps go to the adapter's child-click listener. A rebind is what brings the
        // chip's color in line with the model again.
        helper.addOnClickListener(R.id.cb_subject);
    }

    private void initHead(XLBaseViewHolder helper, IdNameModel item) {

        //第一个头部使用较小的上边距，其余头部使用较大的上边距
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) helper.getView(R.id.tv_homework_screen_class).getLayoutParams();
        // Set on every bind because a recycled head may move between the first position and a
        // later one. Position 0 gets 16dp, and any other position gets 40dp.
        params.topMargin = helper.getAdapterPosition() == 0 ? FIRST_HEAD_MARGIN_TOP : OTHER_HEAD_MARGIN_TOP;

        helper.setText(R.id.tv_homework_screen_class, item.getTitle());
    }

    /**
     * 每次点击 都刷新选中的 文字颜色
     */
    private void refreshTextColor(CheckBox subjectCb, boolean isCheck) {
        //选中 文字=白色 ，未选中 文字=黑色
        int identifier = isCheck ? R.color.white : R.color.color212121;
        subjectCb.setTextColor(mContext.getResources().getColor(identifier));
    }
}
