/*
 * Visitor-style interfaces for a list that holds two row types, MessageListDTO and MessageList.
 * Each row implements NotificationListTarget and calls whichever overload on MessageListConvert or
 * ItemListenerHelper matches its own type, so binding and click handling need no instanceof
 * checks.
 */
package net.fenrezo.im.model;

import android.support.annotation.NonNull;

import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.im.model.message.MessageList;

public interface NotificationListConverts {
    interface MessageListConvert {
        void convert(XLBaseViewHolder holder, @NonNull MessageListDTO item);

        void convert(XLBaseViewHolder holder, @NonNull MessageList item);
    }

    interface NotificationListTarget {
        void target(@NonNull MessageListConvert convert, XLBaseViewHolder holder);

        void onItemClick(@NonNull ItemListenerHelper helper);

        void delete(@NonNull ItemListenerHelper helper, String id);
    }

    interface ItemListenerHelper {
        void onItemClickImpl(@NonNull MessageListDTO item);

        void onItemClickImpl(@NonNull MessageList item);

        /**
         * Takes the general row type, because a row calls it only after it has matched the id
         * itself.
         */
        void delete(@NonNull NotificationListTarget item);
    }
}
