/*
 * Lists notification targets, either people or classes, with a check mark per row and an optional
 * select-all label. Every selection lives in the shared TargetRepository selected repo rather than
 * in the adapter. Row taps go through reverseSelect and select-all taps through clickSelectAll.
 * Both update the repo, refresh rows, then call checkSelectAllStatus, which asks the repo for a
 * three-way status over the current data, sets the label icon and caches the result for the next
 * select-all tap. The two nested subclasses differ only in row layout and binding.
 */
package net.fenrezo.im.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.im.R;
import net.fenrezo.im.model.NotificationTargetGroupDTO;
import net.fenrezo.im.model.NotificationTargetItemDTO;
import net.fenrezo.im.util.notification.NotificationConstant;
import net.fenrezo.im.util.notification.target.ITargetItemModel;
import net.fenrezo.im.util.notification.target.repo.TargetRepository;

public abstract class NotificationTargetItemAdapter<T extends ITargetItemModel> extends XLBaseAdapter<T, XLBaseViewHolder> {

    /**
     * Label whose left drawable shows the select-all state. While it is null, checkSelectAllStatus
     * returns early and the cached status is never updated.
     */
    private TextView mTvSelectAll;
    /**
     * Last status read from the repo by checkSelectAllStatus, which can be true, false or null.
     */
    private Boolean mAllSelectStatus = false;

    /**
     * Private, so only the nested PersonAdapter and ClassAdapter can extend it, since Java lets
     * nested classes reach private members of the enclosing class.
     */
    private NotificationTargetItemAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    public void setTvSelectAll(TextView tvSelectAll) {
        mTvSelectAll = tvSelectAll;
    }

    /**
     * Only a cached true clears the whole page. False or null selects every row in the data, so a
     * tap while the status is null selects all.
     */
    public void clickSelectAll() {
        //全选/全不选
        if (mAllSelectStatus != null && mAllSelectStatus) {
            //全部选中时，点击则全不选
            TargetRepository.getInstance()
                    .getTargetSelectedRepo()
                    .unSelect(getData());
        } else {
            TargetRepository.getInstance()
                    .getTargetSelectedRepo()
                    .select(getData());
        }
        notifyDataSetChanged();
        checkSelectAllStatus();
    }

    /**
     * Toggles one target in the repo, redraws just its row with notifyActualItemChanged, then
     * refreshes the select-all label.
     */
    public void reverseSelect(@NonNull ITargetItemModel itemModel, int position) {
        if (isSelect(itemModel)) {
            TargetRepository.getInstance()
                    .getTargetSelectedRepo()
                    .unSelect(itemModel);
        } else {
            TargetRepository.getInstance()
                    .getTargetSelectedRepo()
                    .select(itemModel);
        }
        notifyActualItemChanged(position);
        checkSelectAllStatus();
    }

    public void checkSelectAllStatus() {
        if (mTvSelectAll == null) {
            return;
        }
        Boolean select = TargetRepository.getInstance()
                .getTargetSelectedRepo()
                .checkSelectStatus(getData());
        int iconId;
        // Null, true and false from the repo each map to a different icon.
        if (select == null) {
            iconId = R.mipmap.check_blue_square;
        } else if (select) {
            iconId = R.mipmap.check_blue_right;
        } else {
            iconId = R.mipmap.check_white_square;
        }
        mTvSelectAll.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        //store select all status
        mAllSelectStatus = select;
    }

    boolean isSelect(@NonNull ITargetItemModel itemModel) {
        return TargetRepository.getInstance().getTargetSelectedRepo().isSelect(itemModel);
    }

    public static class PersonAdapter extends NotificationTargetItemAdapter<NotificationTargetItemDTO> {

        private int mTargetType;

        public PersonAdapter(int targetType) {
            super(R.layout.im_item_notification_target_person);
            mTargetType = targetType;
        }

        @Override
        protected void convert(XLBaseViewHolder holder, NotificationTargetItemDTO itemModel) {
            // For non-person target types, a row without an icon hides the avatar. Person types
            // always show it, loading the icon with the orange avatar option.
            if (!NotificationConstant.isTargetTypePerson(mTargetType) && TextUtils.isEmpty(itemModel.icon)) {
                holder.setVisibility(R.id.iv_avatar, View.GONE);
            } else {
                holder.setVisibility(R.id.iv_avatar, View.VISIBLE);
                holder.bindImage(R.id.iv_avatar, itemModel.icon, ImageManager.getCommonProvider()
                        .getOrangeAvatarOption());
            }

            // The name goes through StringUtil.ellipsize with a limit of 10.
            holder.setText(R.id.tv_name, StringUtil.ellipsize(itemModel.name, 10));

            if (TextUtils.isEmpty(itemModel.remark)) {
                holder.setVisibility(R.id.tv_remark, View.GONE);
            } else {
                holder.setVisibility(R.id.tv_remark, View.VISIBLE);
                holder.setText(R.id.tv_remark, itemModel.remark);
            }
            // The row check icon reads the same repo selection that checkSelectAllStatus uses, so
            // rows and label agree after each refresh.
            if (isSelect(itemModel)) {
                holder.setImageResource(R.id.iv_check_status, R.mipmap.check_blue_right);
            } else {
                holder.setImageResource(R.id.iv_check_status, R.mipmap.check_white_square);
            }
        }
    }

    public static class ClassAdapter extends NotificationTargetItemAdapter<NotificationTargetGroupDTO> {

        public ClassAdapter() {
            super(R.layout.im_item_notification_target_class);
        }

        @Override
        protected void convert(XLBaseViewHolder holder, NotificationTargetGroupDTO itemModel) {
            holder.setText(R.id.tv_name, itemModel.groupName);
            holder.setText(R.id.tv_count, itemModel.count);
            if (isSelect(itemModel)) {
                holder.setImageResource(R.id.iv_check_status, R.mipmap.check_blue_right);
            } else {
                holder.setImageResource(R.id.iv_check_status, R.mipmap.check_white_square);
            }
        }
    }
}
