/*
 * Binds conversation rows in the message list. The row icon depends on the message type: fixed
 * icons for the two group kinds and a circle-cropped remote image for everything else. Each row
 * also shows an unread dot, an HTML-formatted title and preview, a formatted time and a
 * do-not-disturb icon. The last row swaps its divider for a shadow.
 */
package net.fenrezo.im.adapter;

import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.im.R;
import net.fenrezo.im.model.message.MessageList;
import net.fenrezo.im.util.HtmlFormatUtils;

public class IndexMsgAdapter extends XLBaseAdapter<MessageList, XLBaseViewHolder> {

    /**
     * A shared image option for every row's remote icon: circle-cropped, a white border of 0 px,
     * and the orange avatar shown while loading. Both constructors configure it the same way.
     */
    private ImageOption circleOption = new ImageOption();
    private boolean mIsShare;

    public IndexMsgAdapter() {
        super(R.layout.item_message);
        circleOption.setFilterEnum(ImageOption.FilterEnum.Circle);
        circleOption.setBorderColor(Color.WHITE);
        circleOption.setBorderPX(DisplayUtil.dip2px(0));
        circleOption.setLoadingDrawableId(R.mipmap.avatar_circle_orange);
    }

    public IndexMsgAdapter(ArrayList<MessageList> data) {
        super(R.layout.item_message, data);
        circleOption.setFilterEnum(ImageOption.FilterEnum.Circle);
        circleOption.setBorderColor(Color.WHITE);
        circleOption.setBorderPX(DisplayUtil.dip2px(0));
        circleOption.setLoadingDrawableId(R.mipmap.avatar_circle_orange);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, MessageList item) {
        // "6": group chat, "7": parent group chat
        if ("6".equals(item.getMessageType())) {
            helper.setImageResource(R.id.iv_message_icon, R.mipmap.icon_other_group_chat);
        } else if ("7".equals(item.getMessageType())) {
            helper.setImageResource(R.id.iv_message_icon, R.mipmap.icon_parent_group_chat_default);
        } else {
            // Every other message type loads its icon from item.getIcon() through the circle
            // option.
            ImageView ivIcon = (ImageView) helper.getView(R.id.iv_message_icon);
            ImageManager.bindImage(ivIcon, item.getIcon(), circleOption);
        }

        // The unread dot is visible when getIsRead() is zero and hidden for any other value.
        helper.setVisibility(R.id.view_message_hint, CommonUtil.isZero(item.getIsRead()) ? View.VISIBLE : View.GONE);
        // The title and preview go through HtmlFormatUtils and are then rendered by Html.fromHtml,
        // so markup in them shows as styled text.
        helper.setText(R.id.tv_message_name, Html.fromHtml(HtmlFormatUtils.getListToHtml(item.getTitle())));
        helper.setText(R.id.tv_message_msg, Html.fromHtml(HtmlFormatUtils.getListToHtml(item.getContent())));
        helper.setText(R.id.tv_message_time, DateTimeUtil.messageTimeFormat(item.getMessageTime()));

        // The bell icon marks conversations whose notification status is DO_NOT_DISTURB.
        helper.setVisibility(R.id.iv_message_alarm,
                item.getNotificationStatus() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB
                        ? View.VISIBLE : View.GONE);

        // A row counts as last when its layout position is getItemCount() - 1. The last row hides
        // the divider and shows the shadow; all other rows do the opposite.
        boolean isLast = (helper.getLayoutPosition() == getItemCount() - 1);
        helper.setVisibility(R.id.divider_message, isLast ? View.GONE : View.VISIBLE);
        helper.setVisibility(R.id.shadow_message, isLast ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the share flag.
     */
    public void setShare(boolean share) {
        mIsShare = share;
    }
}
