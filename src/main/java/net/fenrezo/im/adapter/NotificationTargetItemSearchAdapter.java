/*
 * Draws search results of the target picker from ITargetItemModel items, one row each, with an
 * icon, a name and a check mark. The selection state comes from the shared TargetRepository, not
 * from the item itself.
 */
package net.fenrezo.im.adapter;

import android.text.TextUtils;
import android.view.View;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.im.R;
import net.fenrezo.im.util.notification.target.ITargetItemModel;
import net.fenrezo.im.util.notification.target.repo.TargetRepository;

/**
 * Search results of the target picker: people, schools or groups, each with its selection mark.
 */
public class NotificationTargetItemSearchAdapter extends XLBaseAdapter<ITargetItemModel, XLBaseViewHolder> {

    public NotificationTargetItemSearchAdapter() {
        super(R.layout.im_item_notification_target_person);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, ITargetItemModel itemModel) {
        // A row without an icon hides the avatar view entirely rather than showing a placeholder.
        if (TextUtils.isEmpty(itemModel.getIcon())) {
            holder.setVisibility(R.id.iv_avatar, View.GONE);
        } else {
            holder.setVisibility(R.id.iv_avatar, View.VISIBLE);
            holder.bindImage(R.id.iv_avatar, itemModel.getIcon(), ImageManager.getCommonProvider().getOrangeAvatarOption());
        }
        holder.setText(R.id.tv_name, itemModel.getName());
        // The remark line is always hidden in search results.
        holder.setVisibility(R.id.tv_remark, View.GONE);
        // The repository is asked each time a row is bound, so the marks follow a change in
        // selection only once the rows are bound again.
        if (TargetRepository.getInstance().getTargetSelectedRepo().isSelect(itemModel)) {
            holder.setImageResource(R.id.iv_check_status, R.mipmap.check_blue_right);
        } else {
            holder.setImageResource(R.id.iv_check_status, R.mipmap.check_white_square);
        }
    }
}
