/*
 * Shows chat members in a grid and appends tool entries after them: a delete button only when
 * isHolder is set, and an add button in every case, so the add button is always the last item. The
 * constructor and clearAndAddAll both add these ContactTools entries to the data list itself.
 * convert picks a layout by the item's type. Tool entries get a fixed icon, a pressable background
 * and no name. Real members get their avatar loaded asynchronously, and the callbacks check the
 * view's tag so a result only lands on a view that still shows the same member.
 */
package net.fenrezo.im.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.im.R;
import net.fenrezo.im.model.contact.ContactTools;
import net.fenrezo.im.model.contact.ContactUser;

public class ChatMangerListAdapter extends CommonAdapter<ContactUser> {

    // Tool item types: delete-member and add-member buttons
    private static final int TYPE_DEL = 10801;
    private static final int TYPE_ADD = 10802;

    /**
     * Kept after construction so clearAndAddAll can append the same tool entries the constructor
     * did.
     */
    private boolean isHolder;

    /**
     * The tool entries are added with data.add on the list passed in, so the caller's list gains
     * one or two extra ContactTools items.
     */
    public ChatMangerListAdapter(Context context, List<ContactUser> data, int resId, boolean isHolder) {
        super(context, data, resId);
        this.isHolder = isHolder;
        if (isHolder) {
            data.add(new ContactTools(TYPE_DEL));
            data.add(new ContactTools(TYPE_ADD));
        } else {
            data.add(new ContactTools(TYPE_ADD));
        }
    }

    /**
     * The clear also drops the earlier tool entries, so they are appended again after the new
     * members. Without this the add and delete buttons would disappear after a reload.
     */
    public void clearAndAddAll(List<ContactUser> dataList) {
        mDataList.clear();
        mDataList.addAll(dataList);
        if (isHolder) {
            mDataList.add(new ContactTools(TYPE_DEL));
            mDataList.add(new ContactTools(TYPE_ADD));
        } else {
            mDataList.add(new ContactTools(TYPE_ADD));
        }
        notifyDataSetChanged();
    }

    @Override
    public void convert(ViewHolder holder, final ContactUser contactUser) {
        final ImageView imageView = (ImageView) holder.getView(R.id.iv_member_head);
        // The bound item is stored as the tag so the asynchronous image callbacks below can detect
        // a recycled view.
        imageView.setTag(contactUser);
        switch (contactUser.getType()) {
            case TYPE_DEL:
                holder.setImageResource(R.id.iv_member_head, R.mipmap.ic_member_delete);
                holder.setVisible(R.id.tv_member_name, View.GONE);
                // Tool entries use a selector background for press feedback, which the default
                // branch later resets.
                imageView.setBackgroundResource(R.drawable.selector_white_gray);
                break;
            case TYPE_ADD:
                holder.setImageResource(R.id.iv_member_head, R.mipmap.ic_member_plus);
                holder.setVisible(R.id.tv_member_name, View.GONE);
                imageView.setBackgroundResource(R.drawable.selector_white_gray);
                break;
            default:
                holder.setVisible(R.id.tv_member_name, true);
                // The avatar arrives later through the callback; until then the ImageView keeps
                // whatever it showed before.
                ImageManager.loadDrawable(mContext, contactUser.getUserIcon(), new ILoadingCallback() {
                    @Override
                    public void onSuccess(Drawable drawable, Bitmap bitmap) {
                        // The view may have been recycled for another item meanwhile
                        if (imageView.getTag() != contactUser) {
                            return;
                        }
                        imageView.setImageDrawable(drawable);
                    }

                    @Override
                    public void onFail() {
                        // The same recycling check as onSuccess applies here; a failed load falls
                        // back to the default orange avatar.
                        if (imageView.getTag() != contactUser) {
                            return;
                        }
                        imageView.setImageResource(R.mipmap.avatar_circle_orange);
                    }
                });
                // The name is written only when it is non-empty.
                if (!TextUtils.isEmpty(contactUser.getUserName())) {
                    holder.setText(R.id.tv_member_name, contactUser.getUserName());
                }
                // Clears the selector background that a tool entry may have left on this recycled
                // view.
                holder.getView(R.id.iv_member_head).setBackgroundColor(Color.TRANSPARENT);
                break;
        }
    }
}
