/*
 * Conversation screen that replaces the send-button handling. Non-blank text becomes a text
 * message, picks up any pending mentions, and is sent through RongIM; blank input is only logged.
 * Exceptions from the superclass's onDestroy are swallowed.
 */
package net.fenrezo.im.fragment;

import android.text.TextUtils;
import android.view.View;

import io.rong.common.RLog;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class RYChatFragment extends ConversationFragment {
    @Override
    public void onSendToggleClick(View v, String text) {

        // The trim check also rejects input that is only whitespace, such as "  ".
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {
            TextMessage textMessage = TextMessage.obtain(text);

            MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();

            if (mentionedInfo != null) {
                textMessage.setMentionedInfo(mentionedInfo);
            }

            Message message = Message.obtain(getTargetId(), getConversationType(), textMessage);

            // The third argument of sendMessage gets the target id in group conversations and the
            // current user id otherwise. No push content and no send callback are passed.
            String senderUserId = (getConversationType() == Conversation.ConversationType.GROUP) ? getTargetId() : RongIM.getInstance().getCurrentUserId();

            RongIM.getInstance().sendMessage(message, null, senderUserId, (IRongCallback.ISendMessageCallback) null);

        } else {
            RLog.e("ConversationFragment", "text content must not be null");
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Any exception from the framework's teardown is discarded, so destroying the screen
            // does not crash.
            super.onDestroy();
        } catch (Exception e) {

        }
    }
}
