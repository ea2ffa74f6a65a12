package net.fenrezo.im.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.im.R;
import net.fenrezo.im.model.ReadUserList;

public class NotificationDetailReadAdapter extends XLBaseAdapter<ReadUserList.UserListBean, XLBaseViewHolder> {
    public static final int TYPE_SCHOOL = 0;
    public static final int TYPE_NORMAL = 1;

    private int mType;

    /**
     * The send type is fixed at construction, so every row gets the same item type and layout.
     */
    public NotificationDetailReadAdapter(int type) {
        registerMultiItem(TYPE_SCHOOL, R.layout.item_read_user_school);
        registerMultiItem(TYPE_NORMAL, R.layout.item_read_user);
        mType = type;
    }

    @Override
    protected int getItemType(ReadUserList.UserListBean data) {
        // send type 5 is the school-wide notification
        return mType == 5 ? TYPE_SCHOOL : TYPE_NORMAL;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, ReadUserList.UserListBean data) {
        TextView userNameTV = holder.getView(R.id.tv_username);
        userNameTV.setText(data.getUserName());
        // A null or empty user name is shown as an empty string.
        holder.setText(R.id.tv_username, TextUtils.isEmpty(data.getUserName()) ? "" : data.getUserName());

        // School-wide rows bind only the name. The avatar and role are bound just for normal rows.
        if (getItemType(data) != TYPE_SCHOOL) {
            holder.bindImage(R.id.iv_user_head,
                    data.getUserIcon(),
                    ImageManager.getCommonProvider().getCircleAvatarOption());

            holder.setText(R.id.tv_user_role, TextUtils.isEmpty(data.getRoleName()) ? "" : data.getRoleName());
        }
    }
}
