/*
 * Notification list row that uses double dispatch. target, onItemClick and delete each call back
 * into the converter or listener helper with this concrete type, so the MessageListDTO overload is
 * chosen without type checks.
 */
package net.fenrezo.im.model;

import android.support.annotation.NonNull;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.im.model.message.MessageContent;

public class MessageListDTO implements NotificationListConverts.NotificationListTarget {
    public int notifyId;
    public String recName;
    public String icon;
    public int recNum;
    public String name;
    public int recRead;
    public String recPer;
    public long timeLong;
    public String title;
    public List<MessageContent> content;
    public String unit;
    public boolean haveFile;

    @Override
    public void target(@NonNull NotificationListConverts.MessageListConvert convert, XLBaseViewHolder helper) {
        convert.convert(helper, this);
    }

    @Override
    public void onItemClick(@NonNull NotificationListConverts.ItemListenerHelper helper) {
        helper.onItemClickImpl(this);
    }

    @Override
    public void delete(@NonNull NotificationListConverts.ItemListenerHelper helper, String id) {
        // The id is compared with notifyId as text: notifyId 42 matches "42". Any other id is
        // ignored, so the same delete request can be offered to every row.
        if (CommonUtil.equals(id, String.valueOf(notifyId))) {
            helper.delete(this);
        }
    }
}
