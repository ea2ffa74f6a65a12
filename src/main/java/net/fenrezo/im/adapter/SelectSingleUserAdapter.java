/*
 * Binds contact users to rows showing a name and a circular avatar, with a first-character index
 * header above rows flagged isFirstChar unless headers are turned off.
 */
package net.fenrezo.im.adapter;

import android.view.View;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.im.R;
import net.fenrezo.im.model.contact.ContactUser;

/**
 * Description :选择单用户
 */

public class SelectSingleUserAdapter extends XLBaseAdapter<ContactUser, XLBaseViewHolder> {

    private boolean isShowFirstChar = true;

    public SelectSingleUserAdapter() {
        super(R.layout.im_item_select_single_user);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, ContactUser item) {
        holder.setText(R.id.tv_user_name, item.getUserName());
        holder.bindImage(R.id.iv_user_head, item.getUserIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());

        // Both conditions must hold. Otherwise the header is hidden, which also clears a header
        // left on a reused row.
        if (isShowFirstChar && item.isFirstChar()) {
            holder.setText(R.id.tv_first_char, item.getSpecialFirstChar());
            holder.setVisibility(R.id.tv_first_char, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_first_char, View.GONE);
        }

        holder.addOnClickListener(R.id.ll_user_main_item);
    }

    /**
     * Only stores the flag; rows already bound keep their header until the caller refreshes the
     * adapter.
     */
    public void setShowFirstChar(boolean showFirstChar) {
        isShowFirstChar = showFirstChar;
    }
}
