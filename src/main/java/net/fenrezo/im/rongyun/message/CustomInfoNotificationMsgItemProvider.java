package net.fenrezo.im.rongyun.message;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.message.InformationNotificationMessage;

import net.fenrezo.im.R;

/**
 * Draws an information notification (for example a recalled message) as a centred grey line.
 */
@ProviderTag(messageContent = InformationNotificationMessage.class, showPortrait = false, showProgress = false, centerInHorizontal = true)
public class CustomInfoNotificationMsgItemProvider extends IContainerItemProvider.MessageProvider<InformationNotificationMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.im_item_notification_message, group, false);
    }

    @Override
    public void bindView(View v, int position, InformationNotificationMessage content, UIMessage message) {
        TextView textView = (TextView) v.findViewById(R.id.tv_notification_message);
        textView.setText(getText(content));
    }

    @Override
    public Spannable getContentSummary(InformationNotificationMessage data) {
        return new SpannableString(getText(data));
    }

    @Override
    public void onItemClick(View view, int position, InformationNotificationMessage content, UIMessage message) {
    }

    private static String getText(InformationNotificationMessage message) {
        return message == null || TextUtils.isEmpty(message.getMessage()) ? "" : message.getMessage();
    }
}
