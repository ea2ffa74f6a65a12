/*
 * Renders a filter grid of IdNameModel entries, and each model's own getType picks one of three
 * rows: a section heading, a checkable button or a disabled button. Selectable and disabled rows
 * share the button layout and differ only in binding. A selectable row mirrors the model's check
 * state in both the box and its text colour. A disabled row always shows unchecked in grey. Both
 * register a click on the checkbox, so clicks from either reach the adapter's listener.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.widget.CheckBox;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.IdNameModel;

public class ButtonGridViewAdapter extends XLBaseAdapter<IdNameModel, XLBaseViewHolder> {


    public static final int TYPE_HEAD = 1;
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_UNABLE = 2;

    public ButtonGridViewAdapter() {
        registerMultiItem(TYPE_HEAD, R.layout.item_homework_fliter_head);
        registerMultiItem(TYPE_ITEM, R.layout.subject_check_button);
        registerMultiItem(TYPE_UNABLE, R.layout.subject_check_button);
    }

    @Override
    protected int getItemType(IdNameModel item) {
        return item.getType();
    }

    @Override
    protected void convert(XLBaseViewHolder helper, IdNameModel item) {
        // View types other than the three constants bind nothing.
        switch (helper.getItemViewType()) {
            case TYPE_HEAD:
                initHead(helper, item);
                break;
            case TYPE_ITEM:
                initItem(helper, item);
                break;
            case TYPE_UNABLE:
                initUnableItem(helper, item);
                break;

        }
    }

    private void initItem(XLBaseViewHolder helper, IdNameModel item) {

        CheckBox checkBox = ((CheckBox) helper.getView(R.id.cb_subject));
        checkBox.setText(item.getName());
        checkBox.setChecked(item.isCheck());
        refreshTextColor(checkBox, item.isCheck());
        // Registers the checkbox for the adapter's click callback; the next bind resets the box
        // from item.isCheck().
        helper.addOnClickListener(R.id.cb_subject);
    }


    private void initUnableItem(XLBaseViewHolder helper, IdNameModel item) {

        CheckBox checkBox = ((CheckBox) helper.getView(R.id.cb_subject));
        checkBox.setText(item.getName());
        checkBox.setChecked(false);
        // Ignores the model's check flag entirely, so a disabled entry never looks selected.
        checkBox.setTextColor(mContext.getResources().getColor(R.color.color_a8a8a8));
        helper.addOnClickListener(R.id.cb_subject);
    }

    private void initHead(XLBaseViewHolder helper, IdNameModel item) {

        helper.setText(R.id.tv_homework_screen_class, item.getTitle());
    }

    private void refreshTextColor(CheckBox checkBox, boolean isCheck) {
        // Checked text is white; unchecked text uses color212121.
        int colorId = isCheck ? R.color.white : R.color.color212121;
        checkBox.setTextColor(mContext.getResources().getColor(colorId));
    }

}
