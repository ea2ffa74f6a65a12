package net.fenrezo.im.adapter;

import android.graphics.Color;
import android.text.Html;
import android.view.View;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.im.R;
import net.fenrezo.im.model.message.MessageList;
import net.fenrezo.im.util.HtmlFormatUtils;

public class SendNotificationAdapter extends XLBaseAdapter<MessageList, XLBaseViewHolder> {
    /**
     * One image option is shared by every row. It is set up once here: a circle crop with a
     * loading placeholder.
     */
    private ImageOption mCircleOption = new ImageOption();

    public SendNotificationAdapter() {
        super(R.layout.item_notification_msg);

        mCircleOption.setFilterEnum(ImageOption.FilterEnum.Circle);
        mCircleOption.setBorderColor(Color.WHITE);

        mCircleOption.setBorderPX(DisplayUtil.dip2px(0));
        mCircleOption.setLoadingDrawableId(R.mipmap.avatar_circle_orange);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, MessageList messageList) {
        helper.bindImage(R.id.iv_notification_head, messageList.getIcon(), mCircleOption);
        // The attachment clip shows only when the attachment flag is one.
        helper.setVisibility(R.id.iv_notification_clip, CommonUtil.isOne(messageList.getIsHaveAttachment()) ? View.VISIBLE : View.GONE);
        helper.setText(R.id.tv_notification_time, DateTimeUtil.messageTimeFormat(messageList.getMessageTime()));
        // The title and content may carry markup. They are formatted first and then rendered as
        // styled text, not shown as raw tags.
        helper.setText(R.id.tv_notification_name, Html.fromHtml(HtmlFormatUtils.getListToHtml(messageList.getTitle())));
        helper.setText(R.id.tv_notification_msg, Html.fromHtml(HtmlFormatUtils.getListToHtml(messageList.getContent())));
        helper.setVisibility(R.id.view_notification_line, getItemCount() - 1 == helper.getLayoutPosition() ? View.INVISIBLE : View.VISIBLE);
    }
}
