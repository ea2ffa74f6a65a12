/*
 * Binds a mixed message feed into a RecyclerView, using one of four row layouts chosen by each
 * MessageList's pattern type. The constructor registers a layout for each type and builds the
 * circular avatar option that the avatar bindings share. getItemType maps an item to its type, and
 * convert switches on that same mapping to fill the matching views. Title and content lists pass
 * through HtmlFormatUtils before Html.fromHtml renders them, and times go through
 * DateTimeUtil.messageTimeFormat. Rows are recycled, so each branch sets the visibilities it
 * touches in both states rather than only the non-default one.
 */
package net.fenrezo.im.adapter;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.im.R;
import net.fenrezo.im.model.message.MessageContent;
import net.fenrezo.im.model.message.MessageList;
import net.fenrezo.im.model.message.MessageSummary;
import net.fenrezo.im.util.HtmlFormatUtils;

public class MessageAllAdapter extends XLBaseAdapter<MessageList, XLBaseViewHolder> {

    /**
     * These constants are compared against the integer form of getPatternType. Any other value
     * reaches the default case in convert and binds nothing.
     */
    private static final int TYPE_NOTIFICATION_MSG = 0;
    private static final int TYPE_SYSTEM_MSG = 1;
    private static final int TYPE_INTERACTIVE_CIRCLE = 2;
    private static final int TYPE_CHECK_ON_MSG = 3;

    /**
     * Shared by the avatar bindings in the notification and interactive-circle rows. It gives a
     * circular crop with a white border of 0 dp and shows the orange circle avatar while the image
     * loads.
     */
    private ImageOption mCircleOption = new ImageOption();

    public MessageAllAdapter() {
        mCircleOption.setFilterEnum(ImageOption.FilterEnum.Circle);
        mCircleOption.setBorderColor(Color.WHITE);
        mCircleOption.setBorderPX(DisplayUtil.dip2px(0f));
        mCircleOption.setLoadingDrawableId(R.mipmap.avatar_circle_orange);

        // Each type id is paired with its layout here. Each case in convert must look up only view
        // ids that exist in the layout registered for that type.
        registerMultiItem(TYPE_NOTIFICATION_MSG, R.layout.item_get_notification_msg);
        registerMultiItem(TYPE_SYSTEM_MSG, R.layout.item_homework_alert);
        registerMultiItem(TYPE_INTERACTIVE_CIRCLE, R.layout.item_interactive_circle);
        registerMultiItem(TYPE_CHECK_ON_MSG, R.layout.item_check_on_msg);
    }

    @Override
    protected int getItemType(MessageList item) {
        if (item != null) {
            // The pattern type is converted to int through ConvertUtil. A null item falls back to
            // the notification type.
            return ConvertUtil.toInt(item.getPatternType());
        }
        return TYPE_NOTIFICATION_MSG;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, MessageList item) {
        // Recomputes the type the same way the adapter chose the layout, so the case matches the
        // inflated views.
        switch (getItemType(item)) {
            case TYPE_NOTIFICATION_MSG:
                // 通知信息
                View view_get_notification_hint = holder.getView(R.id.view_get_notification_hint);
                ImageView iv_get_notification_clip = (ImageView) holder.getView(R.id.iv_get_notification_clip);
                ImageView iv_get_notification_head = (ImageView) holder.getView(R.id.iv_get_notification_head);
                TextView tv_get_notification_name = (TextView) holder.getView(R.id.tv_get_notification_name);
                TextView tv_get_notification_time = (TextView) holder.getView(R.id.tv_get_notification_time);
                TextView tv_get_notification_msg = (TextView) holder.getView(R.id.tv_get_notification_msg);
                //头像
                ImageManager.bindImage(iv_get_notification_head, item.getIcon(), mCircleOption);
                //未读消息的红点
                view_get_notification_hint.setVisibility(CommonUtil.isZero(item.getIsRead()) ? View.VISIBLE : View.GONE);
                //附件夹子
                iv_get_notification_clip.setVisibility(CommonUtil.isOne(item.getIsHaveAttachment()) ? View.VISIBLE : View.GONE);
                //标题
                tv_get_notification_name.setText(Html.fromHtml(HtmlFormatUtils.getListToHtml(item.getTitle())));
                //时间
                tv_get_notification_time.setText(DateTimeUtil.messageTimeFormat(item.getMessageTime()));
                //消息内容

                if (CommonUtil.isZero(item.getMessageType())) {
                    // A message type of zero clamps the content to one line. Other types get
                    // Integer.MAX_VALUE, so a recycled row that was clamped is unclamped again.
                    tv_get_notification_msg.setMaxLines(1);
                } else {
                    tv_get_notification_msg.setMaxLines(Integer.MAX_VALUE);
                }
                tv_get_notification_msg.setText(Html.fromHtml(HtmlFormatUtils.getListToHtml(item.getContent())));

                // The divider is hidden only on the last row.
                holder.setVisibility(R.id.view_notification_line,
                        getItemCount() - 1 == holder.getLayoutPosition() ? View.INVISIBLE : View.VISIBLE);
                break;


            case TYPE_SYSTEM_MSG:
                holder.setText(R.id.tv_system_notification_type, Html.fromHtml(HtmlFormatUtils.getListToHtml(item.getTitle())));
                holder.setText(R.id.tv_homework_hint_msg, Html.fromHtml(HtmlFormatUtils.getListToHtml(item.getContent())));
                holder.setText(R.id.tv_homework_hint_time, DateTimeUtil.messageTimeFormat(item.getMessageTime()));
                // formatSubjectName may split the subject name across two lines.
                holder.setText(R.id.tv_homework_object, formatSubjectName(item.getValue1()));
                holder.setText(R.id.tv_homework_object_content, item.getValue2());
                holder.setText(R.id.tv_homework_content, item.getValue3());
                // Uses the same last-row rule as the notification divider. INVISIBLE rather than
                // GONE keeps the row height unchanged.
                holder.setVisibility(R.id.view_homework_line, getItemCount() - 1 == holder.getLayoutPosition() ? View.INVISIBLE : View.VISIBLE);
                holder.setVisibility(R.id.view_system_notification_hint,
                        CommonUtil.isZero(item.getIsRead()) ? View.VISIBLE : View.GONE);
                break;
            case TYPE_INTERACTIVE_CIRCLE:
                /*
                 * 互动圈信息
                 */
                TextView iv_interactive_circle_msg = (TextView) holder.getView(R.id.iv_interactive_circle_msg);
                TextView tv_interactive_circle_content = (TextView) holder.getView(R.id.tv_interactive_circle_content);
                TextView tv_interactive_circle_title = (TextView) holder.getView(R.id.tv_interactive_circle_title);
                TextView tv_interactive_circle_time = (TextView) holder.getView(R.id.tv_interactive_circle_time);
                ImageView iv_interactive_circle_icon = (ImageView) holder.getView(R.id.iv_interactive_circle_icon);
                ImageView iv_interactive_circle_thumb_up = (ImageView) holder.getView(R.id.iv_interactive_circle_thumb);
                ImageView iv_interactive_circle_image = (ImageView) holder.getView(R.id.iv_interactive_circle_pic);
                ImageView iv_interactive_circle_video = (ImageView) holder.getView(R.id.iv_interactive_circle_video);
                //是否有消息未被阅读
                View view_interactive_circle = holder.getView(R.id.view_interactive_circle_hint);
                view_interactive_circle.setVisibility(CommonUtil.isZero(item.getIsRead()) ? View.VISIBLE : View.GONE);
                ImageManager.bindImage(iv_interactive_circle_icon, item.getIcon(), mCircleOption);
                tv_interactive_circle_time.setText(DateTimeUtil.messageTimeFormat(item.getMessageTime()));
                tv_interactive_circle_title.setText(Html.fromHtml(HtmlFormatUtils.getListToHtml(item.getTitle())));

                // The title background comes from the first title element's backgroundColor. It
                // falls back to #ffffff when that color is blank or the list is empty, and the
                // else branch resets a recycled row to white.
                if (!CommonUtil.isEmpty(item.getTitle())) {
                    String bgColor = item.getTitle().get(0).getBackgroundColor();
                    tv_interactive_circle_title.setBackgroundColor(Color.parseColor(TextUtils.isEmpty(bgColor) ? "#ffffff" : bgColor));
                } else {
                    tv_interactive_circle_title.setBackgroundColor(Color.parseColor("#ffffff"));
                }

                ArrayList<MessageContent> contents = item.getContent();
                // The content background follows the same rule, using the first content element.
                if (!CommonUtil.isEmpty(contents)) {
                    String bgColor = contents.get(0).getBackgroundColor();
                    tv_interactive_circle_content.setBackgroundColor(Color.parseColor(TextUtils.isEmpty(bgColor) ? "#ffffff" : bgColor));
                } else {
                    tv_interactive_circle_content.setBackgroundColor(Color.parseColor("#ffffff"));
                }
                //个人点赞提醒
                if (contents != null && contents.size() == 1 && "点赞图标".equals(contents.get(0).getContext())) {
                    // A single content element whose text equals the fixed marker string is shown
                    // as the thumb-up icon instead of text. Any other content, including a null
                    // list, is rendered as HTML.
                    tv_interactive_circle_content.setVisibility(View.GONE);
                    iv_interactive_circle_thumb_up.setVisibility(View.VISIBLE);
                } else {
                    tv_interactive_circle_content.setVisibility(View.VISIBLE);
                    iv_interactive_circle_thumb_up.setVisibility(View.GONE);
                    tv_interactive_circle_content.setText(Html.fromHtml(HtmlFormatUtils.getListToHtml(contents)));
                }
                //互动圈消息摘要
                ArrayList<MessageSummary> messageSummaryList = item.getSummary();

                // Only the first summary element is used, and only when its fileType is non-empty.
                // Otherwise all three summary views are hidden.
                if (!CommonUtil.isEmpty(messageSummaryList) && !TextUtils.isEmpty(messageSummaryList.get(0).getFileType())) {
                    MessageSummary messageSummary = messageSummaryList.get(0);

                    // A fileType of "1" or "4" renders the summary as styled text; every other
                    // value renders it as an image.
                    if ("1".equals(messageSummary.getFileType()) || "4".equals(messageSummary.getFileType())) {

                        //圈子摘要为文本样式--->多个样式
                        //1. 是否置顶决定对齐方式
                        iv_interactive_circle_msg.setGravity(CommonUtil.isOne(messageSummary.getIsTop()) ? Gravity.NO_GRAVITY : Gravity.CENTER);
                        // An isTop of 1 keeps the default gravity; anything else centres the text.
                        // The text is wrapped in a font tag carrying the summary's color, so color
                        // #ff0000 with context hi becomes <font color='#ff0000'>hi</font>.
                        iv_interactive_circle_msg.setText(Html.fromHtml(String.format("<font color='%s'>%s</font>", messageSummary.getColor(), messageSummary.getContext())));
                        //2. 字体大小
                        iv_interactive_circle_msg.setTextSize(Float.parseFloat(messageSummary.getFontSize()));
                        // The font size above is parsed from its string as a float and applied in
                        // sp. The video and image views are then hidden so only the text shows.
                        iv_interactive_circle_video.setVisibility(View.GONE);
                        iv_interactive_circle_msg.setVisibility(View.VISIBLE);
                        iv_interactive_circle_image.setVisibility(View.GONE);

                    } else {
                        //圈子摘要为图片
                        iv_interactive_circle_video.setVisibility("2".equals(messageSummary.getFileType()) ? View.GONE : View.VISIBLE);
                        // The video marker shows for every image-style fileType except "2".
                        iv_interactive_circle_msg.setVisibility(View.GONE);
                        iv_interactive_circle_image.setVisibility(View.VISIBLE);
                        ImageManager.bindImage(iv_interactive_circle_image, messageSummary.getContext());
                    }

                } else {
                    //无圈子摘要
                    iv_interactive_circle_video.setVisibility(View.GONE);
                    iv_interactive_circle_msg.setVisibility(View.GONE);
                    iv_interactive_circle_image.setVisibility(View.GONE);
                }
                holder.setVisibility(R.id.view_interactive_line, getItemCount() - 1 == holder.getLayoutPosition() ? View.INVISIBLE : View.VISIBLE);
                break;
            case TYPE_CHECK_ON_MSG:
                // Check-on rows set no divider, only the unread dot, title, content and time.
                holder.setVisibility(R.id.view_check_on_msg_hint, CommonUtil.isZero(item.getIsRead()) ? View.VISIBLE : View.GONE);
                holder.setText(R.id.tv_check_on_msg_type, Html.fromHtml(HtmlFormatUtils.getListToHtml(item.getTitle())));
                holder.setText(R.id.tv_check_on_msg_content, Html.fromHtml(HtmlFormatUtils.getListToHtml(item.getContent())));
                holder.setText(R.id.tv_check_on_msg_time, DateTimeUtil.messageTimeFormat(item.getMessageTime()));
                break;
            default:
                break;
        }
    }

    /**
     * Inserts a line break after the first two characters of a 4- or 5-character name, so "ABCD"
     * becomes "AB\nCD" and "ABCDE" becomes "AB\nCDE". Names of other lengths are returned
     * unchanged, and an empty or null name yields null.
     */
    private String formatSubjectName(String subjectName) {
        if (TextUtils.isEmpty(subjectName)) {
            return null;
        }
        int len = subjectName.length();
        if (len == 4 || len == 5) {
            return String.format("%s%s%s", subjectName.substring(0, 2), "\n", subjectName.substring(2));
        } else {
            return subjectName;
        }
    }
}
