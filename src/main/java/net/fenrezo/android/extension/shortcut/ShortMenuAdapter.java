/*
 * Renders shortcut menu items in three layouts chosen by each item's type: 0 big, 1 small and 2
 * split. Big and small rows share the same binding and differ only in the placeholder image shown
 * while loading or on error. Split rows skip binding entirely. Each icon is bound to the red-point
 * key that XLShortMenuManager returns for the item's shortcut id.
 */
package net.fenrezo.android.extension.shortcut;

import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.redpoint.RedPointImageView;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.R;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;

public class ShortMenuAdapter extends XLBaseAdapter<XLShortMenuManager.MenuItem, XLBaseViewHolder> {

    private ImageOption mBigOption;
    private ImageOption mSmallOption;

    /**
     * Package-private, so only code in this package can create the adapter.
     */
    ShortMenuAdapter() {
        registerMultiItem(0, R.layout.ext_item_short_menu_big);
        registerMultiItem(1, R.layout.ext_item_short_menu_small);
        registerMultiItem(2, R.layout.ext_item_short_menu_split);
        mBigOption = new ImageOption();
        mBigOption.setLoadingDrawableId(R.mipmap.ext_ic_short_menu_def_big);
        mBigOption.setErrorDrawableId(R.mipmap.ext_ic_short_menu_def_big);
        mSmallOption = new ImageOption();
        mSmallOption.setLoadingDrawableId(R.mipmap.ext_ic_short_menu_def_small);
        mSmallOption.setErrorDrawableId(R.mipmap.ext_ic_short_menu_def_small);
    }

    @Override
    protected int getItemType(XLShortMenuManager.MenuItem item) {
        // The item's own type selects one of the layouts registered in the constructor, which
        // registers only types 0 to 2.
        return item.type;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, XLShortMenuManager.MenuItem item) {
        // Split rows (type 2) skip all of the binding below.
        if (getItemType(item) == 2) {
            return;
        }

        UIUtils.trySetRippleBg(new View[]{helper.itemView});
        RedPointImageView iconImageView = helper.getView(R.id.iv_icon);
        TextView nameTextView = helper.getView(R.id.tv_name);

        // Type 0 gets the big placeholders, and every other non-split type, including 1, gets the
        // small ones.
        ImageOption imageOption = getItemType(item) == 0 ? mBigOption : mSmallOption;
        ImageManager.bindImage(iconImageView, item.getIcon(), imageOption);

        nameTextView.setText(item.getName());
        iconImageView.bind(XLShortMenuManager.getInstance().getRedPointKey(item.getShortCutId()));
    }
}
