package io.rong.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** Messages sent and received in one chat show in the conversation list with its unread count. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {
    @Test
    public void sentAndReceivedMessagesShowInTheListWithTheirUnreadCount() {
        RongIM.init(RuntimeEnvironment.getApplication());
        final List<Message> received = new ArrayList<>();
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageWrapperListener() {
            @Override
            public boolean onReceived(Message message, int left, boolean hasPackage, boolean offline) {
                received.add(message);
                return true;
            }
        });
        final String[] connected = new String[1];
        RongIM.connect("u1:secret", new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onSuccess(String userId) {
                connected[0] = userId;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        assertEquals("u1", connected[0]);

        Message sent = Message.obtain("u2", Conversation.ConversationType.PRIVATE, TextMessage.obtain("hello"));
        RongIM.getInstance().sendMessage(sent, null, null, (IRongCallback.ISendMessageCallback) null);
        assertEquals(Message.SentStatus.SENT, sent.getSentStatus());

        Message reply = Message.obtain("u2", Conversation.ConversationType.PRIVATE, TextMessage.obtain("hi"));
        reply.setSenderUserId("u2");
        RongIMClient.deliver(reply);
        Message other = Message.obtain("g1", Conversation.ConversationType.GROUP, TextMessage.obtain("all"));
        other.setSenderUserId("u3");
        RongIMClient.deliver(other);
        assertEquals(2, received.size());

        final List<Conversation> list = new ArrayList<>();
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                list.addAll(conversations);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        }, Conversation.ConversationType.PRIVATE);
        assertEquals(1, list.size());
        Conversation chat = list.get(0);
        assertEquals("u2", chat.getTargetId());
        assertEquals(1, chat.getUnreadMessageCount());
        assertSame(reply.getContent(), chat.getLatestMessage());
        assertEquals(2, RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "u2").size());

        assertTrue(RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, "u2"));
        assertEquals(0, chat.getUnreadMessageCount());
        assertEquals(1, RongIM.getInstance().getTotalUnreadCount());
        RongIM.getInstance().logout();
    }
}
