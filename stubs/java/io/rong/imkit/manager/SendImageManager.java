// Stand-in for RongCloud IM 2.x: sends picked images one after another as image messages.
package io.rong.imkit.manager;

import android.net.Uri;

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.message.ImageMessage;
import io.rong.imlib.model.Conversation;

public class SendImageManager {
    private static final SendImageManager INSTANCE = new SendImageManager();

    public static SendImageManager getInstance() {
        return INSTANCE;
    }

    public void sendImages(Conversation.ConversationType conversationType, String targetId, List<Uri> imageList, boolean isFull) {
        for (Uri uri : imageList) {
            RongIM.getInstance().sendImageMessage(conversationType, targetId, ImageMessage.obtain(uri, uri, isFull), null, null, null);
        }
    }

    /** Images are sent at once here, so none is ever waiting to be cancelled. */
    public void cancelSendingImage(Conversation.ConversationType conversationType, String targetId, int messageId) {
    }
}
