/*
 * Lists the users who have read a notification, using one layout for the whole list chosen from
 * the send type given at construction. A send type of 5 gives every row the school layout with
 * only a name. Any other value uses the student layout with a circular avatar and a name.
 */
package net.fenrezo.im.adapter;

import android.text.TextUtils;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.im.R;
import net.fenrezo.im.model.ReadUserList;

public class NotificationReadListAdapter extends XLBaseAdapter<ReadUserList.UserListBean, XLBaseViewHolder> {

    private static final int TYPE_STUDENT = 0;
    private static final int TYPE_SCHOOL = 1;

    private final int mSendType;

    public NotificationReadListAdapter(int sendType) {
        registerMultiItem(TYPE_STUDENT, R.layout.im_item_notification_read_list);
        registerMultiItem(TYPE_SCHOOL, R.layout.im_item_notification_read_list_school);
        mSendType = sendType;
    }

    @Override
    protected int getItemType(ReadUserList.UserListBean item) {
        // The type depends only on mSendType and never on the item, so all rows share one layout.
        return isNotifySchool() ? TYPE_SCHOOL : TYPE_STUDENT;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, ReadUserList.UserListBean item) {
        if (getItemType(item) == TYPE_SCHOOL) {
            //发送通知给学校，特殊处理
            helper.setText(R.id.tv_name, !TextUtils.isEmpty(item.getUserName()) ? item.getUserName() : "");
        } else {
            helper.bindImage(R.id.iv_avatar, item.getUserIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
            helper.setText(R.id.tv_name, !TextUtils.isEmpty(item.getUserName()) ? item.getUserName() : "");
        }
    }

    public boolean isNotifySchool() {
        return mSendType == 5;
    }
}
