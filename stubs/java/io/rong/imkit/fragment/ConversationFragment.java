// Stand-in for RongCloud IM 2.x (ConversationFragment): one conversation's screen. It lists the
// stand-in's messages of the conversation (through the app's item providers where registered),
// marks them read while shown, and sends the typed text through onSendToggleClick.
package io.rong.imkit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.rong.common.RLog;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class ConversationFragment extends Fragment {
    private Uri uri;
    private String targetId;
    private Conversation.ConversationType conversationType;
    private RongExtension extension;
    private final List<UIMessage> items = new ArrayList<>();
    private final MessageAdapter adapter = new MessageAdapter();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                reload();
            } else {
                handler.post(this);
            }
        }
    };

    /** rong://{package}/conversation/{type}?targetId={id} */
    public void setUri(Uri uri) {
        this.uri = uri;
        targetId = uri.getQueryParameter("targetId");
        conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
    }

    public Uri getUri() {
        return uri;
    }

    public String getTargetId() {
        return targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public RongExtension getRongExtension() {
        return extension;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(getContext());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemClicked(view, position);
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        extension = new RongExtension(getContext(), this);
        root.addView(extension);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIM.addMessageWatcher(refresh);
        reload();
    }

    @Override
    public void onPause() {
        RongIM.removeMessageWatcher(refresh);
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (extension != null) {
            extension.onActivityPluginResult(requestCode, resultCode, data);
        }
    }

    /** The send button: text that is not blank goes out as a text message. */
    public void onSendToggleClick(View v, String text) {
        if (text == null || text.trim().isEmpty()) {
            RLog.e("ConversationFragment", "text content must not be null");
            return;
        }
        RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, TextMessage.obtain(text)), null, null,
                (IRongCallback.ISendMessageCallback) null);
    }

    /** The messages shown, oldest first. */
    public List<UIMessage> getMessages() {
        return items;
    }

    private void reload() {
        if (targetId == null) {
            return;
        }
        RongIMClient client = RongIMClient.getInstance();
        items.clear();
        // Every refresh reloads the whole history of the conversation. The real fragment loads
        // messages in pages as the user scrolls up.
        for (Message message : client.getHistoryMessages(conversationType, targetId)) {
            items.add(UIMessage.obtain(message));
        }
        if (isResumed()) {
            client.clearMessagesUnreadStatus(conversationType, targetId);
        }
        adapter.notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    private void onItemClicked(View view, int position) {
        UIMessage item = items.get(position);
        RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
        if (listener != null && listener.onMessageClick(getContext(), view, item.getMessage())) {
            return;
        }
        IContainerItemProvider.MessageProvider provider = providerOf(item.getContent());
        if (provider != null) {
            provider.onItemClick(view, position, item.getContent(), item);
        }
    }

    private static IContainerItemProvider.MessageProvider providerOf(MessageContent content) {
        return content == null ? null : RongIM.getMessageTemplate(content.getClass());
    }

    /** The line a message without an item provider shows. */
    static String summary(MessageContent content) {
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        } else if (content instanceof ImageMessage) {
            return "[图片]";
        } else if (content instanceof VoiceMessage) {
            return "[语音]";
        } else if (content instanceof FileMessage) {
            return "[文件] " + ((FileMessage) content).getName();
        } else if (content instanceof InformationNotificationMessage) {
            return ((InformationNotificationMessage) content).getMessage();
        } else if (content instanceof GroupNotificationMessage) {
            return ((GroupNotificationMessage) content).getMessage();
        }
        return content == null ? "" : content.getClass().getSimpleName();
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return items.get(position).getMessageId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UIMessage item = items.get(position);
            IContainerItemProvider.MessageProvider provider = providerOf(item.getContent());
            if (provider != null) {
                // A fresh view is built for every row, and convertView is never reused, unlike a
                // normal list adapter.
                View view = provider.newView(parent.getContext(), parent);
                provider.bindView(view, position, item);
                return view;
            }
            TextView view = new TextView(parent.getContext());
            view.setText(summary(item.getContent()));
            // A message with no provider becomes a bare text row aligned by direction. It has no
            // portrait, name or bubble, all of which the real kit shows.
            view.setGravity(item.getMessageDirection() == Message.MessageDirection.SEND ? android.view.Gravity.END : android.view.Gravity.START);
            return view;
        }
    }
}
