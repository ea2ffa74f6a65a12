/*
 * Binds each supplementary book to one row of the choice list, showing its name and a circle mark.
 * The mark is read from isDef every time a row is bound, so a change made through setIsDef shows
 * once that row is bound again.
 */
package net.fenrezo.xuelets.jiaofuwork.adapter;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.jiaofuwork.model.RE_GetSupplementaryBooks;

/**
 * The supplementary books to choose from; a chosen one (isDef "1") shows checked.
 */
public class JiaoFuBookSelectAdapter extends XLBaseAdapter<RE_GetSupplementaryBooks.GetSupplementaryBooksDTO, XLBaseViewHolder> {

    public JiaoFuBookSelectAdapter() {
        // Every row is built from this one layout, handed to the base adapter.
        super(R.layout.hw_item_jiaofu_book_select);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_GetSupplementaryBooks.GetSupplementaryBooksDTO item) {
        helper.setText(R.id.tv_jiaoFuBook_name, item.bookName);
        // A blue circle appears only when CommonUtil.isOne accepts isDef; any other value gives
        // the gray circle.
        helper.setImageResource(R.id.iv_jiaoFuBook_check,
                CommonUtil.isOne(item.isDef) ? R.mipmap.hw_icon_circle_blue : R.mipmap.hw_icon_circle_gray);
    }
}
