/*
 * Shows the chosen notification targets as removable rows. It hides the divider under the last row
 * and hides the avatar for non-person target types whose icon is empty.
 */
package net.fenrezo.im.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.im.R;
import net.fenrezo.im.util.notification.NotificationConstant;
import net.fenrezo.im.util.notification.target.ITargetItemModel;

public class NotificationTargetSelectedAdapter extends XLBaseAdapter<ITargetItemModel, XLBaseViewHolder> {
    private final int mTargeType;

    public NotificationTargetSelectedAdapter(@Nullable List<ITargetItemModel> data, int targeType) {
        super(R.layout.im_item_notification_target_selected, data);
        mTargeType = targeType;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, ITargetItemModel itemModel) {
        // Compares by reference with the final element, so only the row bound to that exact object
        // loses its split line.
        if (getData().get(getDataSize() - 1) == itemModel) {
            holder.setVisibility(R.id.split_line, View.GONE);
        } else {
            holder.setVisibility(R.id.split_line, View.VISIBLE);
        }

        if (!NotificationConstant.isTargetTypePerson(mTargeType) && TextUtils.isEmpty(itemModel.getIcon())) {
            holder.setVisibility(R.id.iv_avatar, View.GONE);
        } else {
            holder.setVisibility(R.id.iv_avatar, View.VISIBLE);
            holder.bindImage(R.id.iv_avatar, itemModel.getIcon(), ImageManager.getCommonProvider()
                    .getOrangeAvatarOption());
        }

        holder.setText(R.id.tv_name, itemModel.getName());

        // Delete taps are reported through the adapter's child-click listener; this adapter
        // removes nothing itself.
        holder.addOnClickListener(R.id.iv_delete);
    }
}
